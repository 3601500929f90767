/*
 * Lets the user pick a default trip reason, stored in TripPref_ as a 1-based index from 1 to 9
 * into the trip_default_reason_options_list string array. init() reads that index, shows the
 * matching reason name in the summary and selects the matching entry. When the index is out of
 * range, it shows "Private" and selects nothing. The change listener turns the chosen value back
 * into a 1-based index, saves it and rebuilds the summary from the text captured before any status
 * was added.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import ie.solrono.client.profile.ProfileClient
import ie.solrono.driverintelligence.R
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.TripPref_

class DefaultTripReasonListPreference : ColourListPreference {

    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context) : super(context)

    private lateinit var tripPref : TripPref_
    private lateinit var originalSummary : String

    companion object {
        private val logger = LoggerFactory.getLogger(ProfileClient::class.java)
    }

    @Throws(PackageManager.NameNotFoundException::class)
    override fun init() {
        originalSummary = summary.toString()
        tripPref = TripPref_(context)

        logger.info("Default reason is ${tripPref.defaultTripReason().get()}")

        // A stored 0 or anything above 9 shows Private; for example, a stored 3 reads reasons[2]
        // and selects entry 2.
        val reasonName = if (tripPref.defaultTripReason().get() < 1
                || tripPref.defaultTripReason().get() > 9) {
            "Private"
        } else {
            val packageManager = context.packageManager
            // Looking up resources by package name can throw PackageManager.NameNotFoundException,
            // which is why init() and the constructors declare it.
            val resources = packageManager.getResourcesForApplication("ie.solrono.driverintelligence")

            var reasons = resources.getStringArray(R.array.trip_default_reason_options_list)

            reasons[tripPref.defaultTripReason().get() - 1]
        }

        summary = "${summary}\nCurrently ${reasonName}"

        if (tripPref.defaultTripReason().get() in 1..9) {
            setValueIndex(tripPref.defaultTripReason().get() - 1)
        }

        // Store the chosen reason as a 1-based index and refresh the summary
        setOnPreferenceChangeListener { _, newValue ->

            val newIndex = findIndexOfValue(newValue.toString())

            // findIndexOfValue returns -1 for an unknown value, which stores 0 and so shows
            // Private below.
            tripPref.edit().defaultTripReason().put(newIndex + 1).apply()

            val reasonName2 = if (tripPref.defaultTripReason().get() < 1
                    || tripPref.defaultTripReason().get() > 9) {
                "Private"
            } else {
                val packageManager = context.packageManager
                val resources = packageManager.getResourcesForApplication("ie.solrono.driverintelligence")

                var reasons = resources.getStringArray(R.array.trip_default_reason_options_list)

                reasons[tripPref.defaultTripReason().get() - 1]
            }

            // Built from originalSummary, so repeated changes replace the status line rather than
            // adding another.
            summary = "${originalSummary}\nCurrently ${reasonName2}"

            setValueIndex(newIndex)

            true
        }
    }
}
