/*
 * Integer codes naming the login method, where 0 means none.
 */
package com.norletor.mahak.core.data.model

object AuthType {
    const val NONE = 0
    const val GOOGLE = 1
    const val FACEBOOK = 2
    const val USERNAME = 3
    const val MOBILE = 4
}
