/*
 * Holds the status fields shared by response models and derives success or suspension from them.
 */
package ie.solrono.client.models.responses

import com.google.gson.annotations.SerializedName

import java.io.Serializable

open class BaseResponse(
    val result: String? = null,

    @SerializedName("RESPONSE_CODE")
    val responseCode: String? = null,

    val errorString: String? = null

) : Serializable {

    fun isSuccessful() : Boolean {
        // When RESPONSE_CODE is present it decides alone: success only if it equals "ok", ignoring
        // case. When it is absent, result must be non-null and not "failure".
        if((responseCode == null || responseCode.equals("ok", true))
            && (responseCode != null || (result != null && !result.equals("failure", true)))
        ) {
            return true
        }
        return false
    }

    fun isSuspended() : Boolean {
        // A present code must be "failure"; otherwise result must be "failure", and a null result
        // fails this. Either way, only errorString "API_SUSPENDED" counts.
        if((responseCode == null || responseCode.equals("failure", true))
            && (responseCode != null || result.equals("failure", true))
            ) {
            return errorString == "API_SUSPENDED"
        }
        return false
    }
}
