/*
 * Declares an empty abstract base type with no fields or methods.
 */
package com.norletor.mahak.view.message.editor;

public abstract class MessageEditor {
}
