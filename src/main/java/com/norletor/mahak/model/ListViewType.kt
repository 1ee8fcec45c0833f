/*
 * Two list layouts, each tied to a fixed integer code.
 */
package com.norletor.mahak.model

enum class ListViewType(val value: Int) {
    LINEAR(0), GRID(1)
}
