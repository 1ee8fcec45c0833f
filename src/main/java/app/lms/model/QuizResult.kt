/*
 * Carries the outcome of a quiz as one serializable status string, such as success.
 */
package app.lms.model

import kotlinx.serialization.SerialName
import kotlinx.serialization.Serializable

@Serializable
@SerialName("com.norletor.mahak.module.lms.model.QuizResult")
data class QuizResult(val status:String){
    companion object{
        private val success= QuizResult("success")
    }
}
