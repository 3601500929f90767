/*
 * Shows and edits the stored settings-announcements flag as a two-entry list and keeps the summary
 * text in step with it. init reads the flag once, selects entry 1 for enabled or entry 0 for
 * disabled, and installs a change listener. The listener writes false at once. When the user moves
 * from disabled to value "1", the listener leaves the write to a disclaimer dialog, and the
 * dialog's buttons store the final answer. originalSummary and settingsPref are set in init and
 * must be set before the listener or the dialog runs.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.app.AlertDialog
import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.webkit.WebView
import ie.solrono.preferences.SettingsPref_

class SettingsAnnouncementEnabledPreference : ColourListPreference {

    /**
     * Holds the summary text from before init added a status line, so each later update replaces
     * the status line instead of adding another.
     */
    private lateinit var originalSummary:String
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
        originalSummary = summary.toString()
        settingsPref = SettingsPref_(context)
        val announcement = settingsPref.settingsAnnouncementsEnabled().get()
        if (announcement){
            summary = "$summary \nCurrently Enabled"
            setValueIndex(1)
        }else{ // false
            summary = "$summary \nCurrently Disabled"
            setValueIndex(0)
        }

        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, o ->
            val disabledChosen = o.toString() == "0"
            if (disabledChosen){
                settingsPref.edit().settingsAnnouncementsEnabled().put(false).apply()
                summary = "$originalSummary\nCurrently Disabled"
            }else
                if (o.toString() == "1"){
                    val settingsAnnouncementsEnabled: Boolean = settingsPref!!.settingsAnnouncementsEnabled().get()
                    // enabling from a disabled state requires the disclaimer to be accepted
                    if (!settingsAnnouncementsEnabled){
                        displayAudioDisclaimer()
                    }else{
                        settingsPref.edit().settingsAnnouncementsEnabled().put(true).apply()
                    }
                }
            // The listener always accepts the change, so choosing "1" selects Enabled before the
            // disclaimer is answered; the Disagree button undoes that by selecting entry 0 again.
            true
        }

    }

    private fun displayAudioDisclaimer() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Disclaimer")
        val wv = WebView(context)
        val mimeType = "text/html"
        val encoding = "utf-8"
        // The disclaimer text goes into the HTML body without escaping, so the WebView renders any
        // markup it contains.
        val data: String = String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", disclaimer)
        wv.loadData(data, mimeType, encoding)
        wv.setVerticalScrollBarEnabled(true)
        builder.setPositiveButton("Agree") { dialog, which ->
            settingsPref.edit().settingsAnnouncementsEnabled().put(true).apply()


            summary = "$originalSummary\nCurrently Enabled"
            dialog.dismiss()
        }
        builder.setNegativeButton("Disagree") { dialog, which ->
            settingsPref.edit().settingsAnnouncementsEnabled().put(false).apply()
            setValueIndex(0)
            dialog.dismiss()
        }
        val dialog: android.app.AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        // Neither a back press nor a touch outside closes the dialog, so the flag is only written
        // through Agree or Disagree.
        dialog.setCancelable(false)
        dialog.setView(wv)
        dialog.show()
    }

}
