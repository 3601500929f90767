/*
 * Drives the on/off list for the phoneActiveCheck flag in SettingsPref_, with index 0 for off and
 * 1 for on. init shows the stored state in the summary and the list, then listens for changes. Off
 * is stored at once. On from a stored false opens a non-cancelable dialog that shows
 * thisDisclaimer in a WebView; Confirm stores true and marks the summary enabled, and Cancel
 * stores false. Turning on when the flag is already true just stores true again.
 */
package ie.solrono.driverintelligence.settings.preferences.listpreferences

import android.annotation.SuppressLint
import android.app.AlertDialog
import android.content.Context
import android.content.pm.PackageManager
import android.util.AttributeSet
import android.webkit.WebView
import ie.solrono.preferences.SettingsPref_

class PhoneActivityFeedbackPreference : ColourListPreference {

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
   * Captured before the state suffix is added, so later updates replace the suffix rather than
   * append to it.
   */
  private lateinit var originalSummary: String
  private lateinit var settingsPref: SettingsPref_

  override fun init() {
    originalSummary = summary.toString()
    settingsPref = SettingsPref_(context)

    if (settingsPref.phoneActiveCheck().get()) {
      this.summary = "${summary} \nCurrently Enabled"
      this.setValueIndex(1)
    } else {
      this.summary = "${summary} \nCurrently Disabled"
      this.setValueIndex(0)
    }

    this.setOnPreferenceChangeListener { preference, newValue ->
      when {
        newValue.toString() == "0"
        -> {
          settingsPref.edit().phoneActiveCheck().put(false).apply()
          this.summary = "${originalSummary}" + " \nCurrently Disabled"
        }
        newValue.toString() == "1"
        -> {
          // The stored flag is still false on this path because nothing has written true yet; the
          // dialog's Confirm button does that.
          if (!settingsPref.phoneActiveCheck().get()) {
            displayDisclaimer()
          } else {
            settingsPref.edit().phoneActiveCheck().put(true).apply()
          }
        }
      }
      // The list value is accepted at once; Cancel in the dialog sets it back to disabled.
      true
    }
  }

  private fun displayDisclaimer() {
    val dialog: AlertDialog
    val alertDialogBuilder = AlertDialog.Builder(context)
    alertDialogBuilder.setTitle("Phone Activity Feedback")
    val webView = WebView(context)
    // thisDisclaimer is inserted into the body through %s as it stands, so it is rendered as HTML.
    val content: String = String.format(
      "<html><body style=\"text-align:justify\"> %s </body></Html>", thisDisclaimer
    )
    webView.loadData(content, "text/html", "utf-8")
    webView.isVerticalScrollBarEnabled = true
    alertDialogBuilder.setPositiveButton("Confirm") { dialog, _ ->
      settingsPref.edit().phoneActiveCheck().put(true).apply()
      this.summary = "${originalSummary}" + " \nCurrently Enabled"
      dialog.dismiss()
    }
    alertDialogBuilder.setNegativeButton("Cancel") { dialog, _ ->
      settingsPref.edit().phoneActiveCheck().put(false).apply()
      // Moving the list to index 0 undoes the value the listener already accepted, keeping the
      // list and the stored flag in step.
      this.setValueIndex(0)
      dialog.dismiss()
    }
    dialog = alertDialogBuilder.create()
    dialog.setCanceledOnTouchOutside(false)
    dialog.setCancelable(false)
    dialog.setView(webView)
    dialog.show()
  }
}
