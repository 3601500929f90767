/*
 * Drives a list preference that picks the audio coaching sensitivity: index 0 means off, and
 * indexes 1 to 3 map to coaching offsets of 0.1, 0.05 and 0. On construction, init() reads the
 * audio flag, the coaching flag and the offset from SettingsPref_, selects the matching entry and
 * adds the current state to the summary. A change listener writes the new offset back. While
 * coaching is still off, it leaves the write to a disclaimer dialog: Agree saves the setting and
 * Disagree resets the choice to off.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.preference.Preference
import android.util.AttributeSet
import android.webkit.WebView
import ie.solrono.preferences.SettingsPref_

class CoachingAnnouncementListPreference : ColourListPreference {

    /**
     * Both fields are lateinit with no initializer because init() runs inside the superclass
     * constructor, before this class's own property initializers; an initializer would overwrite
     * what init() had set.
     */
    private lateinit var settingsPref : SettingsPref_
    private lateinit var originalSummary : String

    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    @Throws(PackageManager.NameNotFoundException::class)
    public constructor(context: Context) : super(context)

    override fun init() {
        // Captured before any status text is added, so later summaries are rebuilt from this base
        // instead of stacking status lines on each other.
        originalSummary = summary.toString()
        settingsPref = SettingsPref_(context)
        val audioEnabled = settingsPref.audioEnabled().get()
        val coachingEnabled = settingsPref.coachingEnabled().get()
        val coachingOffset = settingsPref.coachingOffsetGs().get()
        // Audio being off overrides the coaching flags, so the list shows off even when coaching
        // is stored as enabled.
        if (!audioEnabled) {
            setValueIndex(0)
            summary = "${summary} \nCurrently Disabled"
        } else {
            //Any offset other than 0, 0.05 or 0.1 is shown as disabled.
            if (coachingEnabled && coachingOffset == 0.1f){
                setValueIndex(1)
                summary = "${summary} \nCurrently Enabled to Low Sensitivity"
            }
            else if (coachingEnabled && coachingOffset == 0.05f){
                setValueIndex(2)
                summary = "${summary} \nCurrently Enabled to Medium Sensitivity"
            }
            else if (coachingEnabled && coachingOffset == 0f){
                setValueIndex(3)
                summary = "${summary} \nCurrently Enabled to High Sensitivity"
            }
            else {
                setValueIndex(0)
                summary = "${summary} \n Currently Disabled"
            }
        }

        // Choosing "0" disables coaching at once. Choosing "1", "2" or "3" maps to offset 0.1,
        // 0.05 or 0; for example "2" gives 0.05 and, with coaching already on, saves it and shows
        // Medium. Any other value leaves the offset at 0 and reads as High. The listener returns
        // true on every path, so the list keeps the new value even while the disclaimer is still
        // open.
        setOnPreferenceChangeListener{ _: Preference, newValue: Any ->
            var coachingOffset = 0f
            if (newValue.toString() == "0") {
                settingsPref.edit().coachingEnabled().put(false).coachingOffsetGs().put(0f).apply()
                summary = "${originalSummary} \nCurrently Disabled"
                true
            } else {
                if (newValue.toString() == "1") {
                    coachingOffset = 0.1f
                }
                else if (newValue.toString() == "2") {
                    coachingOffset = 0.05f
                }
                else if (newValue.toString() == "3") {
                    coachingOffset = 0f
                }
                //make sure the user has read the disclaimer and agreed to it before
                //they change from the default disabled state.
                if (!settingsPref.coachingEnabled().get()) {
                    displayAudioDisclaimer(coachingOffset)
                } else {
                    // Saving also turns audio on, because init() treats audio off as coaching off.
                    settingsPref.edit().audioEnabled().put(true).coachingEnabled().put(true)
                            .coachingOffsetGs().put(coachingOffset).apply()
                    if (coachingOffset == 0.1f) {
                        summary = "${originalSummary} \nCurrently Enabled to Low Sensitivity"
                    }
                    else if (coachingOffset == 0.05f) {
                        summary = "${originalSummary} \nCurrently Enabled to Medium Sensitivity"
                    }
                    else {
                        summary = "${originalSummary} \nCurrently Enabled to High Sensitivity"
                    }
                }
                true
            }
        }
    }

    /**
     * The dialog can't be closed by back or by an outside tap, so it closes only through Agree or
     * Disagree. coachingOffset is the value picked in the list, and it is saved only on Agree.
     */
    private fun displayAudioDisclaimer(coachingOffset : Float) {
        // Set up the builder for an "Agree or Disagree" dialog
        val builder = AlertDialog.Builder(context)
        builder.setTitle("Disclaimer")

        // Set up the web view for showing the disclaimer text
        val disclaimerView = WebView(context)

        // Wrap the disclaimer text in justified HTML and load it
        val disclaimer = String.format(
                "<html><body style=\"text-align:justify\"> %s </body></Html>",
                disclaimer
        )
        disclaimerView.loadData(disclaimer, "text/html", "utf-8")
        disclaimerView.isVerticalScrollBarEnabled = true

        // Agreeing enables audio and coaching at the chosen sensitivity
        builder.setPositiveButton("Agree") { dialog, _ ->
            settingsPref.edit().audioEnabled().put(true).coachingEnabled().put(true)
                    .coachingOffsetGs().put(coachingOffset).apply()
            dialog.dismiss()
            if (coachingOffset == 0.1f) {
                summary = "${originalSummary} \nCurrently Enabled to Low Sensitivity"
            }
            else if (coachingOffset == 0.05f) {
                summary = "${originalSummary} \nCurrently Enabled to Medium Sensitivity"
            }
            else {
                summary = "${originalSummary} \nCurrently Enabled to High Sensitivity"
            }
        }

        // Disagreeing disables coaching and resets the selection
        builder.setNegativeButton("Disagree") { dialog, _ ->
            settingsPref.edit().coachingEnabled().put(false).apply()
            // Moves the selection back to off, since the listener has already accepted the picked
            // entry; the summary and the stored offset are left as they were.
            setValueIndex(0)
            dialog.dismiss()
        }

        // Create the dialog ready for viewing and set not be cancelled unless Agree or Disagree
        // has been chosen
        val dialog = builder.create()
        dialog.setCanceledOnTouchOutside(false)
        dialog.setCancelable(false)
        dialog.setView(disclaimerView)
        dialog.show()
    }
}
