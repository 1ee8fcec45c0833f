/*
 * Holds date separators and messages in one sealed type, so display code branches over both cases.
 */
package com.norletor.mahak.model.message

import date.JalaliDate

// لیست ترکیبی برای نمایش
sealed class MessageUIModel {
    class Separator(val persianDate: JalaliDate) : MessageUIModel()
    class MessageUI(
        val message: Message,
        val isMyMessage: Boolean
    ) : MessageUIModel()
}
