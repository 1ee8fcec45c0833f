/*
 * Hosts the donation bottom sheet. It creates a BasePaymentViewModel for the DONATE action's id,
 * with every other Paymentable field null, and gives it to the sheet UI. Finishing is routed
 * through the sheet's dismissal.
 */
package com.norletor.mahak.view.other.donate

import android.os.Bundle
import app.media.ThemedActivity
import com.norletor.mahak.model.Action
import com.norletor.mahak.module.payment.model.Paymentable
import payment.BasePaymentViewModel
import app.ui.StringRes

class SheetDonate : ThemedActivity() {

    private lateinit var viewModel: BasePaymentViewModel

    private lateinit var ui: SheetDonateUI

    companion object {}

    override fun resolveThemeRes(ageGroupId: Int) = StringRes.sheetDonateTheme

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)

        val subjectId = Action.DONATE.id.toString()
        viewModel = BasePaymentViewModel.get(this, Paymentable(subjectId, null, null, null, null))

        ui = SheetDonateUI(this, viewModel)
        setContentView(ui.createView())
    }

    /**
     * Delegates to the sheet's dismiss so the sheet handles closing instead of the activity
     * finishing at once.
     */
    override fun finishActivity() {
        ui.dismissSheet()
    }
}
