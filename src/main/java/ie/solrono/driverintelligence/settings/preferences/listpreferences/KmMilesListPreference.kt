/*
 * Shows a two-entry list preference for choosing km or miles, stored as "Km" or "Miles" in
 * TripPref_. init reads the stored unit to pick the starting index and summary line, then installs
 * a change listener. The listener writes the new unit, rebuilds this summary from the captured
 * original text, and rewrites the odometer preference's summary from the meter count in
 * SettingsPref_, converted to the chosen unit.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import ie.solrono.preferences.SettingsPref_
import ie.solrono.preferences.TripPref_

class KmMilesListPreference : ColourListPreference {

  @SuppressLint("NewApi")
  @Throws(PackageManager.NameNotFoundException::class)
  constructor(
    context: Context,
    attrs: AttributeSet,
    defStyleAttr: Int,
    defStyleRes: Int
  ) : super(context, attrs, defStyleAttr, defStyleRes)

  @Throws(PackageManager.NameNotFoundException::class)
  constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
    context,
    attrs,
    defStyleAttr
  )

  @Throws(PackageManager.NameNotFoundException::class)
  constructor(context: Context, attrs: AttributeSet) : super(
    context,
    attrs
  )

  @Throws(PackageManager.NameNotFoundException::class)
  constructor(context: Context) : super(context)

  private lateinit var tripPref: TripPref_
  /**
   * Summary text before any "Currently ..." suffix; the listener builds from it so suffixes never
   * stack.
   */
  private lateinit var originalSummary: String
  private lateinit var settingsPref: SettingsPref_

  override fun init() {
    originalSummary = summary.toString()
    tripPref = TripPref_(context)
    settingsPref = SettingsPref_(context)
    // The comparison ignores case, so the stored "Km" counts as km; any other stored value selects
    // index 1 and miles.
    if (tripPref.kmOrMiles().get().equals("km", true)) {
      this.summary = "${summary} \nCurrently km"
      this.setValueIndex(0)
    } else {
      this.setValueIndex(1)
      this.summary = "${summary} \nCurrently Miles"
    }

    this.setOnPreferenceChangeListener { preference, newValue ->
      if (newValue.toString() == "0") {
        if (!tripPref.kmOrMiles().get().equals("km", true)) {
          tripPref.edit().kmOrMiles().put("Km").apply()
          this.summary = "${originalSummary}\nCurrently km"
          findPreferenceInHierarchy("car_odometer_preference").summary =
            "${convertToKm(settingsPref.odometerInMeters().get())} Km"
        }
        return@setOnPreferenceChangeListener true
      }
      tripPref.edit().kmOrMiles().put("Miles").apply()
      this.summary = "${originalSummary}\nCurrently Miles"
      findPreferenceInHierarchy("car_odometer_preference").summary =
        "${convertToMiles(settingsPref.odometerInMeters().get())} Miles"
      true
    }
  }

  /**
   * Integer division truncates: 1999 gives 1 km.
   */
  private fun convertToKm(toConvert: Long): Long {
    return toConvert / 1000
  }

  /**
   * Rounds up after scaling: 1000 gives 0.621371, which is shown as 1 Miles.
   */
  private fun convertToMiles(toConvert: Long): Long {
    return Math.ceil(toConvert * 0.000621371).toLong()
  }
}
