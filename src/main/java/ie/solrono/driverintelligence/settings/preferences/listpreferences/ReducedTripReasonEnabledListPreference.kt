/*
 * Maps a two-entry list straight onto the reducedTripReasonMenuEnabled flag in SettingsPref_, with
 * index 0 off and 1 on. init shows the stored state, then the listener writes each choice at once
 * with no confirmation step. It rebuilds the summary from the text captured before the state line
 * was added.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.annotation.SuppressLint
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import ie.solrono.preferences.SettingsPref_

class ReducedTripReasonEnabledListPreference : ColourListPreference {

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

  private lateinit var originalSummary: String
  private lateinit var settingsPref: SettingsPref_

  override fun init() {
    originalSummary = summary.toString()
    settingsPref = SettingsPref_(context)

    // The stored flag chooses both the summary suffix and the starting index, so the list opens
    // matching what is saved.
    if (settingsPref.reducedTripReasonMenuEnabled().get()) {
      this.summary = "${summary} \nCurrently Enabled"
      this.setValueIndex(1)
    } else {
      this.summary = "${summary} \nCurrently Disabled"
      this.setValueIndex(0)
    }

    this.setOnPreferenceChangeListener { preference, newValue ->
      when {
        newValue.toString() == "0" -> {
          settingsPref.edit().reducedTripReasonMenuEnabled().put(false).apply()
          this.summary = "${originalSummary}" + " \nCurrently Disabled"
        }
        newValue.toString() == "1" -> {
          settingsPref.edit().reducedTripReasonMenuEnabled().put(true).apply()
          this.summary = "${originalSummary}" + " \nCurrently Enabled"
        }
      }
      true
    }
  }
}
