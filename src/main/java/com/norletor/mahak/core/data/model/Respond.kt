package com.norletor.mahak.core.data.model

/** The API's response envelope; one class with com.norletor.mahak.model.Respond. */
typealias Respond<T> = com.norletor.mahak.model.Respond<T>
