// Stand-in for org.readium.r2.shared.publication.Locator (readium is not served), written from the app's calls: a
// place in a publication (resource href and type, title, where in it, and the text around it), as JSON for the
// positions list.
package org.readium.r2.shared.publication

import org.json.JSONArray
import org.json.JSONObject

data class Locator(
    val href: String,
    val type: String,
    val title: String? = null,
    val locations: Locations = Locations(),
    val text: Text = Text()
) {
    data class Locations(
        val fragments: List<String> = emptyList(),
        val progression: Double? = null,
        val position: Int? = null,
        val totalProgression: Double? = null
    ) {
        fun toJSON() = JSONObject().apply {
            if (fragments.isNotEmpty()) put("fragments", JSONArray(fragments))
            putOpt("progression", progression)
            putOpt("position", position)
            putOpt("totalProgression", totalProgression)
        }
    }

    data class Text(
        val before: String? = null,
        val highlight: String? = null,
        val after: String? = null
    ) {
        fun toJSON() = JSONObject().apply {
            putOpt("before", before)
            putOpt("highlight", highlight)
            putOpt("after", after)
        }
    }

    fun toJSON() = JSONObject().apply {
        put("href", href)
        put("type", type)
        putOpt("title", title)
        put("locations", locations.toJSON())
        put("text", text.toJSON())
    }
}

/** The locators as a JSON array. */
fun List<Locator>.toJSON(): JSONArray = JSONArray(map { it.toJSON() })
