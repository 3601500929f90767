/*
 * Fetches the user's profile from the server and copies its settings into AndroidAnnotations
 * shared-preference wrappers, and stores score data the same way. profileRequest makes the
 * blocking network call, and the caller passes the parsed UserProfile to saveProfileProperties.
 * That method writes ATD status, Link100 credentials, trip defaults, user flags and device
 * settings. Missing flags are stored as false and missing optional settings fall back to fixed
 * defaults, while partial sub-objects overwrite only the fields they carry. Fleet device and
 * forced re-pair MAC addresses are stored twice: as given, and after conversion by
 * convertFromAndroidToSDKMACAddress.
 */
package ie.solrono.client.profile

import android.content.Context

import ie.solrono.client.manager.ClientManager
import ie.solrono.client.models.responses.ProfileResponse
import ie.solrono.client.models.responses.profile.AtdStatus
import ie.solrono.client.models.responses.profile.Link100Profile
import ie.solrono.client.models.responses.profile.Score
import ie.solrono.client.models.responses.profile.UserProfile
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.AtdStatusPref_
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.Link100Pref_
import ie.solrono.preferences.ScorePref_
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext
import org.androidannotations.annotations.sharedpreferences.Pref

import java.io.IOException
import java.util.Date

/**
 * The class is an AndroidAnnotations bean, so the generated subclass injects the Context, the
 * ClientManager and the pref fields below; the class must stay open for that subclass.
 */
@EBean
open class ProfileClient {

    companion object {
        private val logger = LoggerFactory.getLogger(ProfileClient::class.java)
    }

    @RootContext
    protected lateinit var context: Context

    @Bean
    internal lateinit var clientManager: ClientManager

    /**
     * profileRequest and saveProfileProperties also reassign these wrappers from context, and the
     * private update helpers read whatever instance the fields hold when they run.
     */
    @Pref
    internal lateinit var atdStatusPref: AtdStatusPref_
    @Pref
    internal lateinit var link100Pref: Link100Pref_
    @Pref
    internal lateinit var tripPref: TripPref_
    @Pref
    internal lateinit var user: UserPref_
    @Pref
    internal lateinit var scorePref: ScorePref_
    @Pref
    internal lateinit var devicePref: DevicePref_


    /**
     * Blocks the calling thread on the synchronous Retrofit call and returns the parsed body, or
     * null when the response has none, as with a non-success status; network failures propagate as
     * IOException.
     */
    @Throws(IOException::class)
    fun profileRequest(): ProfileResponse? {
        logger.info("Running profile request")
        devicePref = DevicePref_(context)
        scorePref = ScorePref_(context)
        atdStatusPref = AtdStatusPref_(context)
        link100Pref = Link100Pref_(context)
        tripPref = TripPref_(context)
        user = UserPref_(context)
        // The request is identified by the dan and imei values currently stored in UserPref_.
        return clientManager.solronoClient().getProfileInfo(user.dan().get(), user.imei().get()).execute().body()
    }

    /**
     * The pref wrappers are rebound first because the three update helpers called next use the
     * fields directly.
     */
    fun saveProfileProperties(userProfile: UserProfile) {
        logger.info("Storing profile")
        devicePref = DevicePref_(context)
        scorePref = ScorePref_(context)
        atdStatusPref = AtdStatusPref_(context)
        link100Pref = Link100Pref_(context)
        tripPref = TripPref_(context)
        user = UserPref_(context)

        updateAtdStatusProperties(userProfile.atdStatus)
        updateLink100Properties(userProfile.link100)
        updateTripProperties(userProfile)

        // A missing crash-notification flag is written as false rather than left unchanged, so a
        // profile without it turns the setting off; usePublicMaps and vehiclesEnabledForCompany
        // below follow the same rule.
        val crashNotification = userProfile.crashNotificationActive
        if (crashNotification != null) {
            user.crashNotificationEnabled().put(crashNotification)
        } else {
            user.crashNotificationEnabled().put(false)
        }
        logger.info("Crash notification : " + user.crashNotificationEnabled().get())

        val usePublicMaps = userProfile.usePublicMaps
        if (usePublicMaps != null) {
            user.usePublicMaps().put(usePublicMaps)
        } else {
            user.usePublicMaps().put(false)
        }

        val vehiclesEnabledForCompany = userProfile.vehiclesEnabledForCompany
        if (vehiclesEnabledForCompany != null) {
            user.vehiclesEnabledForCompany().put(vehiclesEnabledForCompany)
        } else {
            user.vehiclesEnabledForCompany().put(false)
        }


        // Null, zero and negative thresholds are all stored as 0 and only positive values pass
        // through, so 5 is stored as 5 and -3 as 0.
        val vehicleIndexReportTreshold = userProfile.vehicleCrashIndexReportThreshold
        if (vehicleIndexReportTreshold != null) {
            if (vehicleIndexReportTreshold.toInt() > 0) {
                devicePref.vehicleCrashIndexReportThreshold().put(vehicleIndexReportTreshold)
            } else {
                devicePref.vehicleCrashIndexReportThreshold().put(0)
            }
        } else {
            devicePref.vehicleCrashIndexReportThreshold().put(0)
        }
        logger.info("Vehicle Crash Index Report Treshold: " + devicePref.vehicleCrashIndexReportThreshold().get())


        logger.info("Fleet devices before : " + devicePref.fleetDevices().get()!!.size)
        val fleetDevices = userProfile.fleetDevices

        // The raw addresses are stored and the converted set is cleared in a first apply, then
        // each address is converted and the set is written with a second apply; for example
        // AA:BB:CC:DD:EE:F0 is kept raw and as AA:BB:CC:DD:EE:EF.
        if (fleetDevices != null) {
            val editor = devicePref.edit()
            editor.fleetDevicesAndroidMacAddress().put(fleetDevices)

            editor.fleetDevices().put(null)

            editor.apply()
            val fleetDevicesSDK = mutableSetOf<String>()
            for (item in fleetDevices) {
                fleetDevicesSDK.add(convertFromAndroidToSDKMACAddress(item))
            }

            editor.fleetDevices().put(fleetDevicesSDK)
            editor.apply()

            logger.info("Fleet devices (SDK): " + devicePref.fleetDevices().get() + " and Fleet Devices (Android): " + devicePref.fleetDevicesAndroidMacAddress().get() + " isEmpty: " + devicePref.fleetDevices().get()!!.isEmpty())
        } else if (!devicePref.fleetDevices().get()!!.isEmpty()) {

            val editor = devicePref.edit()
            editor.fleetDevices().put(null)
            editor.fleetDevicesAndroidMacAddress().put(null)
            editor.apply()
        }

        // The 180-second default is written first and is replaced only by a profile value of at
        // least 30: 60 is stored as 60, while 20 or a missing value leaves 180.
        user.speedEventIntervalSecs().put(180L)
        val speedEventIntervalSecs = userProfile.speedEventIntervalSecs
        if (speedEventIntervalSecs != null) {
            if (speedEventIntervalSecs >= 30) {
                user.speedEventIntervalSecs().put(speedEventIntervalSecs)
            } else {
                logger.info("Speed event timer interval is too short : $speedEventIntervalSecs")
            }
        }

        // Both re-pair entries are reset before the optional value is set, using one editor and
        // one apply, so a profile without forceRepairToAndroidMACAddress removes any earlier
        // re-pair target.
        val editor = devicePref.edit()
        editor.forceRepairToSDKMACAddress().put("")
        editor.forceRepairToAndroidMACAddress().put("")
        val forceRepair = userProfile.forceRepairToAndroidMACAddress
        if (forceRepair != null) {
            editor.forceRepairToSDKMACAddress().put(convertFromAndroidToSDKMACAddress(forceRepair))
            editor.forceRepairToAndroidMACAddress().put(forceRepair)
        }
        editor.apply()

        logger.info("Forced Re-pair to SDK MAC: " + devicePref.forceRepairToSDKMACAddress().get() + " and OS MAC: " + devicePref.forceRepairToAndroidMACAddress().get())

        logger.info("Speed event Time interval (Sec): " + user.speedEventIntervalSecs().get())

        logger.info("Fleet devices: " + devicePref.fleetDevices().get()!!.size)
        logger.info("Use public maps : " + user.usePublicMaps().get())

        logger.info("Vehicles Enabled For Company : " + user.vehiclesEnabledForCompany().get())
    }

    /**
     * Only a present tripReasonEnabledFlag overwrites the stored one. defaultTripReasonSpecified
     * records 1 or 0 for whether the profile carried a default reason, and a missing reason leaves
     * the stored defaultTripReason in place.
     */
    private fun updateTripProperties(profile: UserProfile) {
        val editor = tripPref.edit()

        if (profile.tripReasonEnabledFlag != null) {
            editor.tripReasonEnabledFlag().put(profile.tripReasonEnabledFlag!!.toInt())
        }

        logger.info("profile default trip reason is " + profile.defaultTripReason)
        logger.info("current trip reason is " + tripPref.defaultTripReason().get())

        if (profile.defaultTripReason != null) {
            editor.defaultTripReason().put(profile.defaultTripReason!!.toInt())
            editor.defaultTripReasonSpecified().put(1)
        } else {
            editor.defaultTripReasonSpecified().put(0)
        }

        editor.apply()
    }

    /**
     * Unlike the profile path, this does not reassign scorePref from context, so it writes through
     * whatever instance the field currently holds.
     */
    fun saveScore(score: Score) {
        updateScoreProperties(score)
    }

    /**
     * A null status writes nothing; otherwise only the fields present in it overwrite stored
     * values, and absent fields keep their previous values.
     */
    private fun updateAtdStatusProperties(atdStatus: AtdStatus?) {
        if (atdStatus != null) {
            val editor = atdStatusPref.edit()
            if (atdStatus.active != null) {
                editor.active().put(atdStatus.active!!.toInt())
            }
            if (atdStatus.authorised != null) {
                editor.authorised().put(atdStatus.authorised!!.toInt())
            }
            editor.apply()
        }
    }

    /**
     * Uses the same partial-update rule as the ATD status: a null profile changes nothing, and
     * each credential is written only when present.
     */
    private fun updateLink100Properties(link100Profile: Link100Profile?) {
        if (link100Profile != null) {
            val editor = link100Pref.edit()
            if (link100Profile.activationKey != null) {
                editor.activationKey().put(link100Profile.activationKey!!)
            }
            if (link100Profile.userName != null) {
                editor.userName().put(link100Profile.userName!!)
            }
            if (link100Profile.password != null) {
                editor.password().put(link100Profile.password!!)
            }
            editor.apply()
        }
    }

    /**
     * The lookup time is captured on entry and stored whenever a score object is given, even if
     * all its fields are null; a null score records no lookup time.
     */
    private fun updateScoreProperties(score: Score?) {
        val now = Date()
        if (score != null) {
            val editor = scorePref.edit()
            if (score.colour != null) {
                editor.colour().put(score.colour!!.toInt())
            }
            if (score.driverScore != null) {
                editor.driverScore().put(score.driverScore!!.toInt())
            }
            if (score.scoreChange != null) {
                editor.scoreChange().put(score.scoreChange!!.toInt())
            }
            if (score.scoreChangePeriodDays != null) {
                editor.scoreChangePeriodDays().put(score.scoreChangePeriodDays!!.toInt())
            }
            if (score.performanceCompany != null) {
                editor.performanceCompany().put(score.performanceCompany!!.toInt())
            }
            if (score.performanceOverall != null) {
                editor.performanceOverall().put(score.performanceOverall!!.toInt())
            }
            editor.lastScoreLookupTimeInMs().put(now.time)
            editor.apply()
        }
    }

    // Decrements the hex value of the MAC address by one, borrowing from the left while a digit wraps from 0 to F
    private fun convertFromAndroidToSDKMACAddress(btMacAddressAndroid: String): String {

        val c = btMacAddressAndroid.toCharArray()

        var carry = true        // start by borrowing from the last hex digit
        var i = c.size - 1

        logger.info("MAC address of the BT devic $btMacAddressAndroid is ${String(c)} with length $i")
        // The loop walks leftwards and stops once a digit drops without wrapping. Non-hex
        // characters are copied back unchanged and do not stop the borrow, so 1A:00 becomes 19:FF:
        // each '0' wraps to 'F', the ':' is skipped, and 'A' becomes '9'.
        while (i >= 0 && carry) {
            var digit = c[i].toInt()

            if (digit in 97..102 || digit in 65..70 || digit in 48..57) {
                logger.info("Changing: " + digit.toChar())
                // Lowercase letters are uppercased only at the positions the loop visits, so
                // characters left of the stopping point keep their original case.
                if (digit in 97..102) {
                    digit = Character.toUpperCase(digit.toChar()).toInt()
                }

                // 'A' becomes '9' and ends the borrow, '0' wraps to 'F' and keeps borrowing, and
                // any other hex digit drops by one; an address made only of '0' digits comes out
                // all 'F'.
                if (digit == 65) {
                    digit = 57
                    carry = false
                } else if (digit == 48) {
                    digit = 70
                } else {
                    digit--
                    carry = false
                }
                logger.info("To: " + digit.toChar())
            }

            c[i] = digit.toChar()
            i--
        }

        logger.info("BT MAC address: " + btMacAddressAndroid + " changed to SDK MAC address " + String(c))

        return String(c)
    }
}
