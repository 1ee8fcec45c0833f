/*
 * Base fragment for pages that can charge the user: requirePayment either starts payment at once
 * or first sends the user through profile editing, and pays only when that edit reports an update.
 * Result launchers are registered by hand on the activity's result registry, so each new launcher
 * unregisters the one it replaces. All of them are unregistered in onDestroyView, along with
 * releasing the shared player and removing the page refresh receiver, which is registered again on
 * each onViewCreated.
 */
package com.norletor.mahak.view.page

import android.os.Bundle
import android.view.View
import androidx.activity.result.ActivityResultLauncher
import androidx.lifecycle.MutableLiveData
import base.BaseFragment
import com.norletor.mahak.core.ui.dialog.alert
import com.norletor.mahak.module.payment.model.Paymentable
import com.norletor.mahak.view.user.ActivityProfileEdit
import app.exoplayer.ForwardingExoPlayer
import app.data.ResourceIds

abstract class PaymentPageFragment : BaseFragment(), PageItemActions {
    private var paymentHandle: ActivityResultLauncher<com.norletor.mahak.model.Paymentable>? = null
    private var profileEditHandle: ActivityResultLauncher<Boolean>? = null
    private var refreshReceiver: PageRefreshReceiver? = null

    abstract fun notifyRefreshPage(senderId: Long, senderType: Long)

    private val livePlayer: MutableLiveData<ForwardingExoPlayer> = MutableLiveData()
    override fun getLivePlayer() = livePlayer

    private fun startPayment(paymentable: Paymentable, onActivityResult: (paymentResult: Boolean) -> Unit) {
        // A launcher registered by hand on the activity registry keeps its callback until it is
        // unregistered, so the previous payment launcher is removed before a new one replaces it.
        paymentHandle?.unregister()
        // The launcher lives on the model's Paymentable; the screens' module Paymentable is copied into one.
        val payment = with(paymentable) { com.norletor.mahak.model.Paymentable(productType, title, desc, pic, pricing, offCode, offPricing) }
        paymentHandle = payment.getPaymentLauncher(requireActivity().activityResultRegistry, onActivityResult)
        paymentHandle?.launch(payment)
    }

    protected fun requirePayment(
        needToCompletionProfile: Boolean, paymentable: Paymentable, onActivityResult: (paymentResult: Boolean) -> Unit
    ) {
        // When the profile is incomplete, payment waits for the profile editor; if the user
        // cancels or the editor returns without an update, onActivityResult is never called.
        if (needToCompletionProfile) alert {
            title(ResourceIds.PROFILE_INCOMPLETE_TITLE)
            message(ResourceIds.PROFILE_INCOMPLETE_MESSAGE)
            positiveButton(ResourceIds.COMPLETE_PROFILE) {
                profileEditHandle?.unregister()
                profileEditHandle = ActivityProfileEdit.register(requireActivity().activityResultRegistry) { profileUpdated ->
                    if (profileUpdated) startPayment(paymentable, onActivityResult)
                }
                profileEditHandle?.launch(false)
            }
            negativeButton(ResourceIds.CANCEL)
        }
        else startPayment(paymentable, onActivityResult)
    }

    override fun onDestroyView() {
        livePlayer.value?.release()
        paymentHandle?.unregister()
        profileEditHandle?.unregister()
        unregisterRefreshReceiver()
        super.onDestroyView()
    }

    override fun onViewCreated(view: View, savedInstanceState: Bundle?) {
        super.onViewCreated(view, savedInstanceState)
        registerRefreshReceiver()
    }

    private fun registerRefreshReceiver() {
        // Clearing first keeps a single receiver when the view is created again for the same
        // fragment instance.
        unregisterRefreshReceiver()
        refreshReceiver = PageRefreshReceiver.companion.register(requireContext()) { id, type ->
            notifyRefreshPage(id as Long, type as Long)
        }
    }

    private fun unregisterRefreshReceiver() {
        refreshReceiver?.let { receiver ->
            context?.unregisterReceiver(receiver)
        }
        refreshReceiver = null
    }
}
