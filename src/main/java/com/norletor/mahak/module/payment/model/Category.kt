package com.norletor.mahak.module.payment.model

/** A shop category with its optional parent, as CategoryQueries builds it from a joined row. */
data class Category(
    val id: Long,
    val name: String,
    val parent: Category? = null
)
