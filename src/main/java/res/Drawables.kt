package res

/** Drawable resource ids of the app's view screens, by role. */
object Drawables {
    @JvmField val close = R.drawable.ic_close
    @JvmField val headerStrip = R.drawable.work_set_strip
    @JvmField val icBack = R.drawable.ic_back
    @JvmField val icFile = R.drawable.ic_file
    @JvmField val icRate = R.drawable.ic_rate
    @JvmField val icRatePublish = R.drawable.ic_star
    @JvmField val icTypeNoPic = R.drawable.ic_work_type_no_pic
    @JvmField val icTypeOverPic = R.drawable.ic_work_type_overlay
    @JvmField val icTypeVoice = R.drawable.ic_work_type_voice
    @JvmField val icVoice = R.drawable.ic_voice
    @JvmField val icVoicePlay = R.drawable.ic_voice_play
    @JvmField val otherLoginIcon = R.drawable.ic_login
    @JvmField val overlayButtonBackground = R.drawable.bg_more
    @JvmField val overlayIcon = R.drawable.ic_play_circle
    @JvmField val pickerIcon = R.drawable.ic_picker_primary
    @JvmField val publishIcon = R.drawable.ic_upload
    @JvmField val rateIcon = R.drawable.ic_star2
    @JvmField val record = R.drawable.ic_voice_record
    @JvmField val selectableBackground = R.drawable.bg_rounded_rectangle_ripple_gray
    @JvmField val send = R.drawable.ic_send
    @JvmField val shareIcon = R.drawable.ic_share
    @JvmField val sheetBackground = R.drawable.bottom_sheet_background
    @JvmField val topBarShadow = R.drawable.toolbar_shadow
    @JvmField val unavailableIcon = R.drawable.ic_lock
}
