/*
 * Holds a user name, activation key, password and odometer reset threshold, all nullable.
 */
package ie.solrono.client.models.responses.profile

import com.google.gson.annotations.SerializedName

data class Link100Profile(
    @SerializedName("user_name")
    val userName:  String? = null,
    @SerializedName("activation_key")
    val activationKey:  String? = null,
    val password:  String? = null,
    val odometerResetDistanceThreshold:  Int? = null,
)
