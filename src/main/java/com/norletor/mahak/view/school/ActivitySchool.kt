/*
 * Hosts the school screen, which shows either one classroom or a list of classrooms in a single
 * fragment container, driven by a SchoolViewModel. onCreate builds the UI and prepares the list
 * fragment with the logo path from the launching intent. It then subscribes to the view model's
 * classroom list and fetch state. Each new list clears the back stack and swaps the container
 * content. Child fragments report clicks through the ClassroomListener callbacks, which push a
 * classroom fragment when the user has access and start a purchase flow when they do not. ui and
 * viewModel must be assigned in onCreate before any observer or callback uses them.
 */
package com.norletor.mahak.view.school

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.fragment.app.Fragment
import androidx.fragment.app.FragmentManager
import app.media.ThemedActivity
import com.norletor.mahak.R
import com.norletor.mahak.model.Action
import com.norletor.mahak.model.Classroom
import com.norletor.mahak.model.FetchState
import com.norletor.mahak.model.Paymentable
import com.norletor.mahak.module.payment.model.Pricing
import com.norletor.mahak.view.page.mng.ActivityPageEdit
import extensions.hideKeyboard
import extensions.startActivityWith
import listeners.ClassroomListener
import logging.Logger
import androidx.activity.result.ActivityResultLauncher
import schooldata.SchoolViewModel

class ActivitySchool : ThemedActivity() , ClassroomListener  {

    companion object {

        /**
         * Writes the same extra key that onCreate reads back; a null path reaches the list
         * fragment as null.
         */
        private fun putLogoPath(pathToLogo: String?, intent: Intent) {
            intent.putExtra("extra.LOGO_PATH", pathToLogo)
        }

        /**
         * The block runs with the Intent being built as its receiver, so the logo path travels as
         * an extra.
         */
        fun start(context: Context, pathToLogo: String? = null) {
            context.startActivityWith(ActivitySchool::class.java) { putLogoPath(pathToLogo, this) }
        }

    }

    private lateinit var ui         : ActivitySchoolUI
    private lateinit var viewModel  : SchoolViewModel
    private lateinit var fragmentPageClasses    : SchoolClassroomsFragment

    /**
     * Keeps the launcher from the latest purchase attempt so it can be unregistered before a new
     * one replaces it, and again once its result arrives.
     */
    private var paymentDialog : ActivityResultLauncher<*>? = null

    /**
     * Registered in a property initializer, so registration happens during construction, before
     * the activity starts, as result registration requires; a null classroom from the sheet ends
     * in openPageEdit doing nothing.
     */
    private val classroomCheckLauncher = SheetEnterClassroomCheck.registerLauncher(this) {
        openPageEdit(it)
    }

    /**
     * Adds rather than replaces, so the previous fragment stays underneath and Back returns to it;
     * the tag names the back-stack entry.
     */
    private fun pushFragment(fragment: Fragment, tag: String?) {
        hideKeyboard()
        supportFragmentManager.beginTransaction()
            .add(R.id.fragment_container, fragment)
            .addToBackStack(tag)
            .commit()
    }

    /**
     * Pops every back-stack entry, then removes all fragments still attached in one transaction,
     * including those added by replaceFragment outside the back stack.
     */
    private fun clearBackStack() {
        supportFragmentManager.popBackStack(null,FragmentManager.POP_BACK_STACK_INCLUSIVE)
        supportFragmentManager.fragments.also { fragments ->
            supportFragmentManager.beginTransaction().run {
                fragments.forEach { remove(it) }
                commit()
            }
        }
    }

    private fun openPageEdit(classroom: Classroom?) {
        if (classroom!=null) {
            ActivityPageEdit.start(this, classroom.id, classroom.classId)
        }
    }

    /**
     * Example: with access, classId 7 pushes a classroom fragment under the back-stack name
     * "PCLASS7".
     */
    override fun onClassroomClick(classroom: Classroom) {
        if (Pricing.hasAccess(classroom.pricing, viewModel.userData)) {
            pushFragment(
                SchoolClassroomFragment.newInstance(classroom.id, classroom.classId, classroom.pic,classroom.canEdit),
                "PCLASS" + classroom.classId
            )
        }
        else {
            // No access yet: offer the classroom for purchase.
            paymentDialog?.unregister()
            // getPaymentLauncher may return null, which leaves paymentDialog null and launches
            // nothing; otherwise the launcher is started at once with the same Paymentable as its
            // input.
            paymentDialog = Paymentable(
                Action.CLASSROOM.id.toString(),
                classroom.title,
                classroom.desc, classroom.icon,
                classroom.pricing
            ).let { p -> p.getPaymentLauncher(activityResultRegistry) {
                onPaymentResult(it)
            }?.apply { launch(p) } }
        }
    }


    override fun onCheckClassroom(classroom: Classroom) {
        classroomCheckLauncher.launch(classroom)
    }


    /**
     * The age group is ignored; every group gets AppThemeFa.
     */
    override fun resolveThemeRes(ageGroupId: Int): Int {
        return R.style.AppThemeFa
    }


    /**
     * The launcher is unregistered on any result, but only a true result asks the view model to
     * start the payment.
     */
    private fun onPaymentResult(result: Boolean) {
        paymentDialog?.unregister()
        if (result) {
            viewModel.startPayment()
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        hideStatusBarBackground(true)
        val pathToLogo = intent.getStringExtra("extra.LOGO_PATH")
        // ui is bound before the observers are attached because their callbacks write to it.
        ui = ActivitySchoolUI(this).bindView()
        // Built once and reused each time a list of two or more classrooms arrives.
        fragmentPageClasses = SchoolClassroomsFragment.newInstance(pathToLogo)


        viewModel = SchoolViewModel.FACTORY.create(this)
        viewModel.observePages(this, ::onLoadClassList)
        viewModel.observe(this, ::onChangedFetchState)
    }



    private fun onChangedFetchState(fetchState: FetchState){
        when (fetchState.status) {
            FetchState.Status.LOADING -> {
                ui.setLoading(true)
            }
            FetchState.Status.FINISHED,
            FetchState.Status.SUCCESS -> {
                ui.setLoading(false)
                // Emptiness is judged by attached fragments, not list size, so a zero-classroom
                // list, which leaves the container empty, shows the empty-store message.
                if (supportFragmentManager.fragments.isEmpty())
                    ui.showMessage(getString(R.string.this_store_is_empty_))
                else ui.hideMessage()
            }
            FetchState.Status.FAILED -> {
                ui.setLoading(false)
                if (!fetchState.message.isNullOrEmpty())
                    ui.showMessage(fetchState.message)
                else ui.hideMessage()
            }
            FetchState.Status.NO_CONNECTION -> {
                ui.setLoading(false)
                if (supportFragmentManager.fragments.isEmpty())
                    ui.showMessage(getString(R.string.there_is_no_connection_to_server))
                else ui.hideMessage()
            }
            else -> {
                ui.setLoading(false)
            }
        }
    }

    /**
     * Example: zero classrooms leave the container empty after clearing, one opens its classroom
     * fragment directly, and three show the shared list fragment.
     */
    private fun onLoadClassList(paths: List<Classroom>) {
        Logger.log("on load class list:${paths.size}")
        clearBackStack()
        when(paths.size) {
            0 -> {  }
            1 -> {
                val p = paths.first()
                replaceFragment(
                        SchoolClassroomFragment.newInstance(p.id, p.classId, p.pic, p.canEdit)
                )
            }
            else -> {
                replaceFragment(fragmentPageClasses)
            }
        }
    }

    /**
     * Not added to the back stack, so Back does not return to whatever this replaced.
     */
    private fun replaceFragment(fragment: Fragment) {
        supportFragmentManager
                .beginTransaction()
                .replace(R.id.fragment_container,fragment)
                .commit()
    }


}
