/*
 * Debug list preference that mirrors the boolean debugProfilePollEnabled setting. init selects
 * entry 1 when the flag is on and entry 0 when it is off, then installs a listener that writes the
 * flag back when the chosen value is "0" or "1".
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences.debug

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet

import ie.solrono.driverintelligence.settings.preferences.listpreferences.ColourListPreference
import ie.solrono.preferences.SettingsPref_

class DebugDisableProfileRequest : ColourListPreference {


    private lateinit var settingsPref: SettingsPref_

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(
        context: Context,
        attrs: AttributeSet,
        defStyleAttr: Int,
        defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun init() {


        // settingsPref is assigned here, before the change listener below can read it.
        settingsPref = SettingsPref_(context)
        val isDebugProfileRequest = settingsPref.debugProfilePollEnabled().get()

        if (isDebugProfileRequest) {
            setValueIndex(1)
        } else {
            setValueIndex(0)
        }

        onPreferenceChangeListener =
            Preference.OnPreferenceChangeListener { _, newValue ->

                if (newValue.toString() == "0") {

                    settingsPref.edit().debugProfilePollEnabled().put(false).apply()

                } else if (newValue.toString() == "1") {

                    settingsPref.edit().debugProfilePollEnabled().put(true).apply()

                }

                // Returning true lets the preference keep the new value. A value other than "0" or
                // "1" is kept too, but it leaves the stored flag unchanged.
                true
            }
    }

}
