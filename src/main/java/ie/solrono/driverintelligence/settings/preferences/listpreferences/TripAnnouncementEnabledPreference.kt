/*
 * Shows and edits the stored audioEnabled flag as a two-entry list whose summary reports the
 * current state. init reads the flag, selects entry 1 for enabled or entry 0 for disabled, and
 * installs a listener. Picking "0" stores false at once. Picking "1" from a disabled state opens a
 * disclaimer that cannot be cancelled and leaves the write to its Agree or Disagree button. The
 * disclaimer text comes from the file-level disclaimer variable, which the settings-announcement
 * preference also uses.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.app.AlertDialog
import android.content.Context
import android.preference.Preference
import android.util.AttributeSet
import android.webkit.WebView
import ie.solrono.preferences.SettingsPref_

class TripAnnouncementEnabledPreference : ColourListPreference {

    /**
     * Holds the summary from before a status line was added; each listener and dialog update
     * rebuilds from it, so status lines do not pile up.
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
        val audioEnabled = settingsPref.audioEnabled().get()
        if (audioEnabled){
            summary = "$summary \nCurrently Enabled"
            setValueIndex(1)
        }else{ // false
            setValueIndex(0)
            summary = "$summary \nCurrently Disabled"
        }

        onPreferenceChangeListener = Preference.OnPreferenceChangeListener { preference, o ->
            val disabledChosen = o.toString() == "0"
            if (disabledChosen){
                settingsPref.edit().audioEnabled().put(false).apply()
                summary = "$originalSummary\nCurrently Disabled"
            }else
            if (o.toString() == "1"){
                val tripAnnouncementEnabled: Boolean = settingsPref!!.audioEnabled().get()
                // enabling from a disabled state requires the disclaimer to be accepted
                if (!tripAnnouncementEnabled){
                    displayAudioDisclaimer()
                }else{
                    settingsPref.edit().audioEnabled().put(true).apply()
                }
            }
            true
        }

    }

    private fun displayAudioDisclaimer() {
        val builder: AlertDialog.Builder = AlertDialog.Builder(context)
        builder.setTitle("Disclaimer")
        val wv = WebView(context)
        val mimeType = "text/html"
        val encoding = "utf-8"
        val data: String = String.format("<html><body style=\"text-align:justify\"> %s </body></Html>", disclaimer)
        wv.loadData(data, mimeType, encoding)
        wv.setVerticalScrollBarEnabled(true)
        builder.setPositiveButton("Agree") { dialog, which ->
            settingsPref.edit().audioEnabled().put(true).apply()

            dialog.dismiss()
            summary = "$originalSummary\nCurrently Enabled"
        }
        builder.setNegativeButton("Disagree") { dialog, which ->
            settingsPref.edit().audioEnabled().put(false).apply()
            // Returns the list to Disabled, because the listener already accepted value "1" when
            // it returned true.
            setValueIndex(0)

            dialog.dismiss()
        }
        val dialog: android.app.AlertDialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setView(wv)
        dialog.show()
    }

}
