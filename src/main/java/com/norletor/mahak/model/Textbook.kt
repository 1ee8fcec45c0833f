/*
 * Serializable content item whose item type defaults to the textbook action id.
 */
package com.norletor.mahak.model

import kotlinx.serialization.Serializable

@Serializable
class Textbook : ContentBase() {
    /**
     * The action id is converted with toInt to fit this Int property.
     */
    override var itemType: Int = Action.LEARNING_TEXTBOOK.id.toInt()
}
