/*
 * Content subtype whose itemType is the CATEGORY action id converted with toInt().
 */
package com.norletor.mahak.model

class CategoryContent: Content() {
    override val itemType: Int = Action.CATEGORY.id.toInt()
}
