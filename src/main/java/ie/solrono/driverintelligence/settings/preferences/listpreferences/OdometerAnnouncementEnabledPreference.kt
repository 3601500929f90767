/*
 * Lets the user turn odometer announcements on or off through a two-entry list whose index 0 is
 * disabled and 1 is enabled, persisted in SettingsPref_. init sets the starting index and summary
 * from the stored flag and installs a listener. Turning off writes false at once. Turning on from
 * a stored false shows a disclaimer dialog: only its Agree button stores true and updates the
 * summary, while Disagree stores false and moves the list back to index 0.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.webkit.WebView
import ie.solrono.preferences.SettingsPref_

class OdometerAnnouncementEnabledPreference : ColourListPreference {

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

  /**
   * Summary as read before init adds a state line, reused by every later summary update.
   */
  private lateinit var originalSummary: String
  private lateinit var settingsPref: SettingsPref_

  override fun init() {
    originalSummary = summary.toString()
    settingsPref = SettingsPref_(context)

    if (settingsPref.odometerAnnouncementsEnabled().get()) {
      this.summary = "${summary} \nCurrently Enabled"
      this.setValueIndex(1)
    } else {
      this.summary = "${summary} \nCurrently Disabled"
      this.setValueIndex(0)
    }

    this.setOnPreferenceChangeListener { preference, newValue ->
      when {
        newValue.toString() ==
            "0"
        -> {
          settingsPref.edit().odometerAnnouncementsEnabled().put(false).apply()
          this.summary = "${originalSummary}\nCurrently Disabled"
        }
        newValue.toString() ==
            "1" -> {
          // The stored flag, not the list value, decides whether the disclaimer is needed; when it
          // is already true it is simply written again and the summary is left unchanged.
          if (!settingsPref.odometerAnnouncementsEnabled().get()) {
            displayAudioDisclaimer()
          } else {
            settingsPref.edit().odometerAnnouncementsEnabled().put(true).apply()
          }
        }
      }
      // Every change is accepted, so the list shows the new value while the dialog is still open.
      true
    }
  }

  private fun displayAudioDisclaimer() {
    val dialog: AlertDialog
    val alertDialogBuilder = AlertDialog.Builder(context)
    alertDialogBuilder.setTitle("Disclaimer")
    val webView = WebView(context)
    val content: String = String.format(
      "<html><body style=\"text-align:justify\"> %s </body></Html>",
      disclaimer
    )
    webView.loadData(content, "text/html", "utf-8")
    webView.isVerticalScrollBarEnabled = true
    alertDialogBuilder.setPositiveButton("Agree") { dialog, _ ->
      settingsPref.edit().odometerAnnouncementsEnabled().put(true).apply()
      this.summary = "${originalSummary}\nCurrently Enabled"
      dialog.dismiss()
    }
    alertDialogBuilder.setNegativeButton("Disagree") { dialog, _ ->
      settingsPref.edit().odometerAnnouncementsEnabled().put(false).apply()
      this.setValueIndex(0)
      dialog.dismiss()
    }
    dialog = alertDialogBuilder.create()
    // Together with setCancelable(false), this leaves the two buttons as the only way to close the
    // dialog, so the flag is always settled by Agree or Disagree.
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.setView(webView)
    dialog.show()
  }
}
