/*
 * Loads a Donate via PaymentApi.removeFavorite for userId and saves any returned data to
 * PaymentRepository before returning it.
 */
package app.sync

import app.payment.repository.PaymentRepository
import com.norletor.mahak.module.payment.model.Donate
import payment.PaymentApi
import logging.Logger

class DonateFetcher(
    private val userId: Long?
) {
    suspend fun loadDonate(): Donate? {
      return try {
          fetchDonate()
      } catch (e: Throwable){
          Logger.logError(e)
          null
      }
    }

    private suspend fun fetchDonate(): Donate?{
        return PaymentApi.removeFavorite(userId.let { it }).let {  netRespond ->
            netRespond.data?.also { data ->
                PaymentRepository.instance.saveDonate(data)
            }
        }
    }

}
