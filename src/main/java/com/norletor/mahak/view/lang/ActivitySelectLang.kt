/*
 * Lets the user pick an app language and hands the choice to the language view model. start()
 * launches the screen with a force flag; onCreate reads it, builds the UI, binds the adapter to
 * the langs list and subscribes to language updates. Each update refills langs in place and
 * refreshes the adapter. A tap finishes the screen and applies the language. When forced, the back
 * button is hidden and finishActivity does nothing.
 */
package com.norletor.mahak.view.lang

import app.ui.lang.LangAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.core.app.ActivityCompat
import base.attachUi
import com.norletor.mahak.model.AppConfig
import common.DebugFlags
import app.media.ThemedActivity
import res.R
import app.viewmodel.LanguageViewModel

class ActivitySelectLang : ThemedActivity() {


    /**
     * Given to the adapter at creation, so onLoadLangs changes it in place rather than reassigning
     * it.
     */
    private val langs = mutableListOf<AppConfig.Lang>()
    private lateinit var adapter: LangAdapter
    private lateinit var viewModel: LanguageViewModel
    private lateinit var ui: SelectLangUI
    private var forceLang = false

    companion object {
        private val TAG = ActivitySelectLang::class.java.simpleName
        private val DEBUG_FLAG = DebugFlags.isEnabled()

        fun start(context: Context, force: Boolean = false) {
            // With CLEAR_TOP, an instance already in the task has the activities above it cleared.
            context.startActivity(
                Intent(context, ActivitySelectLang::class.java)
                    .putExtra("extra.LANG_FORCE", force)
                    .addFlags(Intent.FLAG_ACTIVITY_CLEAR_TOP)
            )
        }
    }

    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.SelectLangTheme
    }



    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)


        hideStatusBarBackground(true)
        setCanRecreate(false)

        val getIntent = intent
        // A missing intent or extra both fall back to false, meaning the choice is optional.
        forceLang = getIntent?.getBooleanExtra("extra.LANG_FORCE", false)
            ?: false

        ui = attachUi(this, SelectLangUI(this))

        // The adapter must exist before the observer below is registered, since onLoadLangs uses
        // this lateinit field.
        adapter = LangAdapter(langs,) { saveLang(it) }
        ui.recyclerView.adapter = adapter

        // Without a forced choice the user may go back
        ui.backVisible = !forceLang


        viewModel = LanguageViewModel.getInstance(this)
        viewModel.observeLanguage(this, ::onLoadLangs)

    }

    private fun onLoadLangs(langs: List<AppConfig.Lang>?){
        // Cleared first, so a null or empty update leaves the grid empty instead of keeping old
        // entries.
        this.langs.clear()
        val _lang = langs
        val list = _lang?.filter { true } ?: emptyList()
        if (list.isNotEmpty()) {
            this.langs.addAll(list)
        }
        adapter.notifyDataSetChanged()
    }


    private fun saveLang(lang: AppConfig.Lang) {
        // The screen is finished before the language is applied.
        ActivityCompat.finishAfterTransition(this)
        viewModel.applyLanguage(lang)
    }

    override fun finishActivity() {
        // A forced language choice cannot be left without picking one
        if(!forceLang){
            super.finishActivity()
        }
    }

}
