/*
 * Shows the comments for one product on a Compose screen. start puts the product id into an
 * Intent, and onCreate reads it back under the same key, builds a CommentViewModel for that id and
 * passes it to the themed comment UI.
 */
package com.norletor.mahak.module.payment.ui.view.physical.comment

import android.content.Context
import android.content.Intent
import android.os.Bundle
import androidx.activity.compose.setContent
import androidx.activity.enableEdgeToEdge
import androidx.compose.material3.MaterialTheme
import androidx.compose.material3.Surface
import app.ui.BaseActivity
import physical.comment.PhysicalProductComments as physicalProductComments
import payment.CommentViewModel
import app.payment.theme.PaymentTheme as paymentTheme

/**
 * نمایش کامنت‌های یک محصول فیزیکی.
 */
class ActivityPhysicalProductComments : BaseActivity() {
    private lateinit var viewModel: CommentViewModel

    companion object {
        fun start(context: Context, productId: Long) {
            val intent = Intent(context, ActivityPhysicalProductComments::class.java).apply {
                // This key must match the string read in onCreate, or the id arrives as the
                // default.
                putExtra("extra.comment.PRODUCT_ID", productId)
            }
            context.startActivity(intent)
        }
    }

    override fun onCreate(savedInstanceState: Bundle?) {
        super.onCreate(savedInstanceState)
        enableEdgeToEdge()
        // If the extra is missing, for example when the activity is launched without start, the id
        // falls back to 0.
        val productId = intent.getLongExtra("extra.comment.PRODUCT_ID",0)

        // Must be assigned before setContent, because the composable reads this lateinit field.
        viewModel = CommentViewModel.create(this,productId)
        setContent {
            paymentTheme {
                Surface(color = MaterialTheme.colorScheme.background) {
                    physicalProductComments(viewModel = viewModel)
                }
            }
        }
    }
}
