// Stand-in for ir.afraapps.form.FormColors (not served), written from the app's calls: color resource ids of the form views.
package ir.afraapps.form

import com.norletor.mahak.R

object FormColors {
    val secondaryText: Int = R.color.secondary_text
}
