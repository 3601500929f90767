/*
 * Identifies a user by dan, imei and phone number, and Gson writes the phone number as msisdn.
 * toString replaces the data class form with a form-urlencoded string of the three fields, built
 * by encodeParameters and decoded back from UTF-8 bytes.
 */
package ie.solrono.client.models.info

import com.google.gson.annotations.Expose
import com.google.gson.annotations.SerializedName
import org.json.JSONObject
import java.io.UnsupportedEncodingException
import java.net.URLEncoder
import java.nio.charset.Charset

data class UserInfo(
        @Expose
        @SerializedName("dan")
        var dan: String? = null,
        @Expose
        @SerializedName("imei")
        var imei: String? = null,
        @Expose
        @SerializedName("msisdn")
        var phoneNumber: String? = null
) {

    /**
     * For example, dan "a b", a null imei and phone "1" give dan=a+b&imei=&msisdn=1&, which ends
     * with an ampersand.
     */
    override fun toString(): String {
        return String(encodeParameters("UTF-8"), Charset.forName("UTF-8")
        )
    }


    /**
     * Each key and value is URL-encoded with the named charset, and the result is returned as
     * bytes in that charset. If URLEncoder rejects the name, the error is rethrown as a
     * RuntimeException.
     */
    protected fun encodeParameters(paramsEncoding: String): ByteArray {
        val encodedParams = StringBuilder()
        try {
            // A null field is encoded as an empty value.
            encodedParams.append(URLEncoder.encode("dan", paramsEncoding))
                    .append('=')
                    .append(URLEncoder.encode(dan.orEmpty(), paramsEncoding))
                    .append('&')
                    .append(URLEncoder.encode("imei", paramsEncoding))
                    .append('=')
                    .append(URLEncoder.encode(imei.orEmpty(), paramsEncoding))
                    .append('&')
                    .append(URLEncoder.encode("msisdn", paramsEncoding))
                    .append('=')
                    .append(URLEncoder.encode(phoneNumber.orEmpty(), paramsEncoding))
                    .append('&')
            return encodedParams.toString().toByteArray(charset(paramsEncoding))
        } catch (uee: UnsupportedEncodingException) {
            throw RuntimeException("Encoding not supported: " + paramsEncoding, uee)
        }

    }

    /**
     * Converts params into an application/x-www-form-urlencoded encoded string.
     */
    private fun encodeParameters(params: JSONObject, paramsEncoding: String): ByteArray {
        // The keys are taken in the object's own iteration order. Each value is converted with
        // toString and appended as key=value&, so an empty object gives an empty array.
        val encodedParams = StringBuilder()
        try {
            val keys = params.keys()
            while (keys.hasNext()) {
                val key = keys.next()
                encodedParams.append(URLEncoder.encode(key, paramsEncoding))
                encodedParams.append('=')
                encodedParams.append(URLEncoder.encode(params.get(key).toString(), paramsEncoding))
                encodedParams.append('&')
            }
            return encodedParams.toString().toByteArray(charset(paramsEncoding))
        } catch (uee: UnsupportedEncodingException) {
            throw RuntimeException("Encoding not supported: " + paramsEncoding, uee)
        }

    }
}
