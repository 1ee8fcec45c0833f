package views

import android.widget.ImageView

/** Shows the drawable resource [iconRes]. */
fun ImageView.setIcon(iconRes: Int) = setImageResource(iconRes)
