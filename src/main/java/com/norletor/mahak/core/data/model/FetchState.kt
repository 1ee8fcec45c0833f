/*
 * States of a data fetch; Error carries an optional title and message.
 */
package com.norletor.mahak.core.data.model

sealed class FetchState {
    class Idle : FetchState()
    class NoConnection : FetchState()
    class Error(val title: String?, val message: String?) : FetchState()
    class Success : FetchState()
    class Loading : FetchState()
}
