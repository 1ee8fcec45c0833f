package app.network

import app.database.migrations.DataRepository
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.runBlocking

/** ApiSession.isLoggedIn: blocks until the stored accounts are read; true when it is not a guest. */
fun hasUserAccount(): Boolean = runBlocking(Dispatchers.IO) {
    DataRepository.findAllAccounts()?.isGuest == false
}
