/*
 * Preference row that shows and edits the Bluetooth scan-off sleep, stored in milliseconds in
 * DevicePref_ but shown and entered in whole seconds. init builds the summary and installs a click
 * listener that opens a dialog with a numeric input. Save converts seconds to milliseconds,
 * rejects anything under one second, stores it and rebuilds the summary from the saved base text.
 */
package ie.solrono.driverintelligence.settings.preferences

import android.app.AlertDialog
import android.content.Context
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast

import ie.solrono.driverintelligence.R
import ie.solrono.preferences.DevicePref_

class AbuScanWaitPreference : ColourPreference {
	/**
	 * Summary as given in XML, before the "Currently" suffix, so every save rebuilds from it
	 * instead of appending again.
	 */
	private lateinit var originalSummary: String

	/*
	* These constructors are required to make this object compatible with usage within the Android preferences system
	* and in particular, when referenced from within a screen description XML file.
	*/
	constructor(ctxt: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(ctxt, attrs, defStyleAttr, defStyleRes)
	constructor(ctxt: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctxt, attrs, defStyleAttr)
	constructor(ctxt: Context, attrs: AttributeSet) : super(ctxt, attrs)
	constructor(ctxt: Context) : super(ctxt)

	override fun init() {
		originalSummary = summary.toString()
		// Integer division truncates, so a stored 30000 shows "Currently 30 seconds" and 1500
		// shows 1.
		summary = summary.toString() + " \nCurrently " + (DevicePref_(context).scanOffSleepInMs().get() / 1000).toString() + " seconds"
		// Returning false leaves the click unhandled, so the default preference click handling
		// still runs.
		onPreferenceClickListener = OnPreferenceClickListener {
			showOdometerPopup()
			false
		}
	}

	private fun showOdometerPopup() {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		inflater.inflate(R.layout.simple_popup_layout, null, false).findViewById<View>(R.id.popupLayout)!!.visibility = View.GONE

		val abuScanWaitInput = buildAbuScanWaitInput()
		// The title shows the value stored when the dialog opens, in whole seconds.
		val builder = getBuilder(abuScanWaitInput, "BT Scan Inactive Duration: " + (DevicePref_(context).scanOffSleepInMs().get() / 1000).toString() + " seconds")
		builder.setMessage("Duration that Bluetooth (BT) scanning is inactive between a BT scan ending and the next BT scan starting. Longer durations " +
				"will reduce battery consumption but may result in a noticeable delay in detecting the start of a journey in your vehicle. Please enter and " +
				"save the desired duration in seconds below. Durations of more than 60 seconds may result in cases where ALLY does not capture periods of " +
				"driving at the very start of some journeys whereas durations of less than 15 seconds may result in significant battery consumption due to " +
				"the Bluetooth scanning process used to detected when you enter your vehicle.")
		setOdometerDialogButtons(builder, abuScanWaitInput)
		val alertDialog = builder.show()
		alertDialog.setCanceledOnTouchOutside(false)
		// Outside taps and back do not close the dialog; only Save or Cancel dismiss it.
		alertDialog.setCancelable(false)
		alertDialog.show()
	}

	private fun getBuilder(view: View, title: CharSequence): AlertDialog.Builder {
		return AlertDialog.Builder(context)
				.setView(view)
				.setTitle(title)
	}

	private fun buildAbuScanWaitInput(): EditText {

		val resultAbuScanWaitInput = EditText(context)

		resultAbuScanWaitInput.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
		// Numeric keyboard only; the text is still parsed with toLongOrNull on save.
		resultAbuScanWaitInput.inputType = InputType.TYPE_CLASS_NUMBER
		return resultAbuScanWaitInput
	}

	private fun setOdometerDialogButtons(builder: AlertDialog.Builder, input: EditText) {
		builder.setPositiveButton("Save") { dialog, id ->
			val inputVal = input.text.toString().toLongOrNull()
			if (inputVal != null) {
				val value = inputVal
				// Logs through EventUploadPreference's companion logger.
				EventUploadPreference.logger.info("Original summary $originalSummary")
				val valueNew: Long = value * 1000
				// Input 0 gives 0 ms and is rejected with a toast; input 20 gives 20000 ms and is
				// stored.
				if (valueNew < 1000) {
					Toast.makeText(context, "The minimum duration allowed is 1 second.", Toast.LENGTH_LONG).show()
				} else {
					(DevicePref_(context).edit().scanOffSleepInMs().put(valueNew) as DevicePref_.DevicePrefEditor_).apply()
					// Re-reads the stored value so the summary matches what was saved, for example
					// "Currently 20 seconds".
					summary = originalSummary + " \nCurrently " + ((DevicePref_(context).scanOffSleepInMs().get()) / 1000).toString() + " seconds"
				}
			}
			dialog.dismiss()
		}
		builder.setNegativeButton("Cancel") { dialog, id ->
			dialog.dismiss()
		}
	}
}
