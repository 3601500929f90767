/*
 * Holds a user profile parsed from JSON by Gson, grouping driver, company, device, trip and
 * crash-reporting settings; every property is nullable and defaults to null, so a key missing from
 * the payload leaves its property null.
 */
package ie.solrono.client.models.responses.profile

import com.google.gson.annotations.SerializedName

/**
 * When reading JSON, Gson fills atdStatus from either the "atdStatus" or the "atd" key, and it
 * writes only "atdStatus" when serialising; every other property uses a key matching its own name.
 */
data class UserProfile(val link100: Link100Profile? = null,
                       @SerializedName(value = "atdStatus", alternate = ["atd"])
                       val atdStatus: AtdStatus? = null,
                       val deviceType: Int? = null,
                       val driverName: String? = null,
                       val companyName: String? = null,
                       val departmentName: String? = null,
                       val crashNotificationActive: Boolean? = null,
                       val defaultTripReason: Int? = null,
                       val tripReasonEnabledFlag: Int? = null,
                       val usePublicMaps: Boolean? = null,
                       val fleetDevices: Set<String>? = null,
                       val vehicleCrashIndexReportThreshold: Int? = null,
                       val speedEventIntervalSecs: Long? = null,
                       val forceRepairToAndroidMACAddress: String? = null,
                       val vehiclesEnabledForCompany: Boolean? = null)
