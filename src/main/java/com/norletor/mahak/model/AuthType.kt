/*
 * Int codes naming the sign-in method, with 0 meaning none.
 */
package com.norletor.mahak.model

object AuthType {
    const val NONE = 0
    const val GOOGLE = 1
    const val FACEBOOK = 2
    const val USERNAME = 3
    const val MOBILE = 4
}
