/*
 * Shows wallet bills in a paged list. onCreate applies the theme, builds the UI and attaches a
 * BillingPagingAdapter whose load-state listener drives the UI's loading and empty flags. It then
 * passes whatever PrimaryViewModel's runCommand delivers to the adapter as paging data. start
 * opens the screen from any context.
 */
package com.norletor.mahak.module.payment.ui.view.wallet.billing

import adapters.BillingPagingAdapter
import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.paging.LoadState
import com.norletor.mahak.module.payment.model.MarketPurchaseInfo
import payment.myket.BillingActivity
import app.ui.extensions.isEmptyResult as hasNoItems
import theme.Styles
import payment.PrimaryViewModel

class ActivityWalletBilling : BillingActivity() {
	private lateinit var ui: ActivityWalletBillingUI
	private lateinit var viewModel: PrimaryViewModel
	private lateinit var adapter: BillingPagingAdapter
	
	override fun onBillingSetupError(error: Throwable) {
	
	}
	
	override fun onConsumeError(error: Throwable) {
	
	}
	
	override fun onPurchaseError(error: Throwable) {
	
	}
	
	override fun onPurchaseSuccess(info: MarketPurchaseInfo) {
	
	}
	
	override fun onPurchaseCanceled() {
	
	}
	
	override fun onConsumeSuccess(info: MarketPurchaseInfo) {
	
	}
	
	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		
		// Set before the UI is built so its views pick up Styles.appTheme.
		setTheme(themeResId)
		
		ui = ActivityWalletBillingUI(this).bindView()
		
		adapter = BillingPagingAdapter()
		
		// Both flags also require an empty adapter, so a refresh that runs while rows are on
		// screen keeps the list visible; for example, a Loading refresh with 10 rows leaves
		// loading false.
		adapter.addLoadStateListener { loadState ->
			val isEmpty = adapter.isEmpty()
			
			ui.loading = loadState.refresh is LoadState.Loading && isEmpty
			
			ui.empty = loadState.hasNoItems && isEmpty
		}
		
		ui.listView.adapter = adapter
		
		viewModel = PrimaryViewModel.get(this)
		
		// The delivered value is cast to PagingData of WalletBill without checking its type
		// argument.
		viewModel.runCommand { @Suppress("UNCHECKED_CAST") adapter.submitData(it as androidx.paging.PagingData<com.norletor.mahak.module.payment.model.WalletBill>) }
		
	}
	
	private val themeResId: Int
		@JvmName("appThemeResId") get() {
			return Styles.appTheme
		}
	
	companion object {
		/**
		 * Launches with a plain intent that carries no extras.
		 */
		fun start(context: Context) {
			context.startActivity(
				Intent(context, ActivityWalletBilling::class.java)
			)
		}
	}
}
