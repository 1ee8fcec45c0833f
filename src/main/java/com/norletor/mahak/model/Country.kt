/*
 * Loads the country list from the bundled countries.json asset, using the shared ApiSession JSON
 * settings, and returns an empty list instead of failing.
 */
package com.norletor.mahak.model

import app.helpers.AppUtils
import app.network.ApiSession
import kotlinx.serialization.Serializable
import kotlinx.serialization.builtins.ListSerializer

@Serializable
data class Country(
    val code: String,
    val name: String,
    val ordering: Int
) {
    companion object{
        fun getDefaultData(): List<Country>{
            return try {
                val txt = AppUtils.readAssetText("countries.json")
                // A null text skips decoding and gives an empty list.
                if (txt != null) {
                    ApiSession.json.decodeFromString<List<Country>>(ListSerializer(serializer()), txt)
                }else{
                    ArrayList()
                }
            }catch (ex: Exception){
                ex.printStackTrace()
                ArrayList()
            }
        }
    }
}
