/*
 * Preference row that shows and edits the end-of-trip delay, stored in seconds in TripPref_. init
 * appends the current value to the summary and installs a click listener that opens a numeric
 * input dialog. Save accepts only values of at least one second, stores them unchanged and
 * rebuilds the summary from the saved base text.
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
import ie.solrono.preferences.TripPref_

class EndOfTripDelayPreference : ColourPreference {
	/**
	 * Base summary from XML, kept so each save replaces the "Currently" line rather than adding
	 * another.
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
		// Only values above 1 get "seconds": 5 gives "Currently 5 seconds", while 1 and 0 both
		// give "second".
		if (TripPref_(context).endOfTripDelay().get() > 1) {
			summary = summary.toString() + "\nCurrently " + TripPref_(context).endOfTripDelay().get().toString() + " seconds"
		} else {
			summary = summary.toString() + "\nCurrently " + TripPref_(context).endOfTripDelay().get().toString() + " second"
		}
		// Returning false leaves the click unhandled, so default preference click handling
		// continues.
		onPreferenceClickListener = OnPreferenceClickListener {
			showOdometerPopup()
			false
		}
	}

	private fun showOdometerPopup() {
		val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater

		inflater.inflate(R.layout.simple_popup_layout, null, false).findViewById<View>(R.id.popupLayout)!!.visibility = View.GONE

		val endOfTripDelayInput = buildEndOfTripDelayInput()
		// The title shows the raw stored number with no unit.
		val builder = getBuilder(endOfTripDelayInput, "End Of Trip Delay: " + TripPref_(context).endOfTripDelay().get().toString())
		builder.setMessage("Please confirm the length of time in seconds to wait for the end of trip to be triggered")
		setOdometerDialogButtons(builder, endOfTripDelayInput)
		val alertDialog = builder.show()
		alertDialog.setCanceledOnTouchOutside(false)
		// Only Save or Cancel can close the dialog; outside taps and back are ignored.
		alertDialog.setCancelable(false)
		alertDialog.show()
	}

	private fun getBuilder(view: View, title: CharSequence): AlertDialog.Builder {
		return AlertDialog.Builder(context)
				.setView(view)
				.setTitle(title)
	}

	private fun buildEndOfTripDelayInput(): EditText {

		val resultHomeOdometerInput = EditText(context)

		resultHomeOdometerInput.layoutParams = LinearLayout.LayoutParams(
				LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
		// Digits-only keyboard; the text is still parsed with toLongOrNull when saved.
		resultHomeOdometerInput.inputType = InputType.TYPE_CLASS_NUMBER
		return resultHomeOdometerInput
	}

	private fun setOdometerDialogButtons(builder: AlertDialog.Builder, input: EditText) {
		builder.setPositiveButton("Save") { dialog, id ->
			val inputVal = input.text.toString().toLongOrNull()
			// Empty or non-numeric input is null, so nothing is stored and the dialog closes.
			if (inputVal != null) {
				val summaryValue = inputVal
				// 0 is rejected with a toast; unlike the scan wait preference, no unit conversion
				// is done.
				if (summaryValue < 1) {
					Toast.makeText(context, "The entered delay must be at least 1 second.", Toast.LENGTH_LONG).show()
				} else {
					(TripPref_(context).edit().endOfTripDelay().put(summaryValue) as TripPref_.TripPrefEditor_).apply()
					// Same plural rule as init: 3 gives "Currently 3 seconds", 1 gives "Currently
					// 1 second".
					if (summaryValue > 1) {
						summary = originalSummary + "\nCurrently " + TripPref_(context).endOfTripDelay().get().toString() + " seconds"
					} else {
						summary = originalSummary + "\nCurrently " + TripPref_(context).endOfTripDelay().get().toString() + " second"
					}
				}
			}
			dialog.dismiss()
		}
		builder.setNegativeButton("Cancel") { dialog, id ->
			dialog.dismiss()
		}
	}
}
