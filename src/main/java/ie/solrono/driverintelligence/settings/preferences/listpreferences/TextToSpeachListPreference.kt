/*
 * Binds the list's selection to the stored audioLocale setting, which holds an entry position
 * rather than an entry value. init selects the stored position, and the listener turns each newly
 * chosen value back into its position with findIndexOfValue before saving it.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import ie.solrono.preferences.SettingsPref_

class TextToSpeachListPreference : ColourListPreference {

    private lateinit var settingsPref: SettingsPref_

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(
        context,
        attrs,
        defStyleAttr,
        defStyleRes
    )

    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(
        context,
        attrs,
        defStyleAttr
    )

    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)

    constructor(context: Context) : super(context)

    override fun init() {
        settingsPref = SettingsPref_(context)
        setValueIndex(settingsPref.audioLocale().get())
        // findIndexOfValue returns -1 for a value that is not among the entry values, and that -1
        // would then be stored.
        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, o ->

            settingsPref.edit().audioLocale().put(findIndexOfValue(o.toString())).apply()

            true
        }

    }

}
