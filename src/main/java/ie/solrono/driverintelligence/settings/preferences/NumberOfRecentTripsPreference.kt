/*
 * Lets the user choose how many recent trips to request, from 10 to 50, through a numeric dialog
 * that opens when the preference is clicked. init saves the summary text as it stands and then
 * appends the count read from numberOfTripsToRequest in TripPref_. The click listener calls
 * showNumberOfTripsPopup, which wraps a number-only EditText in an AlertDialog via getBuilder and
 * wires Save and Cancel through setNumberOfTripsDialogButtons. Save writes an in-range value back
 * and rebuilds the summary from originalSummary, so init must have run before any Save.
 */
package ie.solrono.driverintelligence.settings.preferences

import android.app.AlertDialog
import android.content.Context
import android.preference.Preference
import android.text.InputType
import android.util.AttributeSet
import android.view.LayoutInflater
import android.view.View
import android.widget.EditText
import android.widget.LinearLayout
import android.widget.Toast
import ie.solrono.driverintelligence.R
import ie.solrono.preferences.TripPref_

class NumberOfRecentTripsPreference : ColourPreference {
    /**
     * Summary text before the count line is appended; keeping it lets each update replace the
     * count line instead of stacking another one.
     */
    private lateinit var originalSummary: String
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context) : super(context)

    override fun init() {
        originalSummary = summary.toString()
        // With a summary of "Trips to download" and a stored 20, this shows "Trips to
        // download\nCurrently 20 Trips".
        summary = summary.toString() + "\nCurrently " + TripPref_(context).numberOfTripsToRequest().get() + " Trips"
        onPreferenceClickListener = Preference.OnPreferenceClickListener {
            showNumberOfTripsPopup()
            // Returning false reports the click as not handled, so the default Preference click
            // handling still runs after the dialog opens.
            false
        }
    }

    private fun showNumberOfTripsPopup() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        var popupLayout = inflater.inflate(R.layout.simple_popup_layout, null)

        popupLayout.findViewById<View>(R.id.popupLayout)!!.visibility = View.GONE
        var numberOfTripsInput = buildNumberOfTripsInput()
        var builder = getBuilder(numberOfTripsInput, "Number of Recent Trips: " + TripPref_(context).numberOfTripsToRequest().get())
        builder.setMessage("Please confirm the number of recent trips to be downloaded in the Trips feature (between 10 and 50)")
        setNumberOfTripsDialogButtons(builder, numberOfTripsInput)

        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        // Together these make Save or Cancel the only ways out, because an outside tap or the back
        // key no longer closes the dialog.
        dialog.setCancelable(false)
        dialog.show()
    }

    private fun getBuilder(view: View, title: CharSequence): AlertDialog.Builder {
        return AlertDialog.Builder(context)
            .setView(view)
            .setTitle(title)
    }

    /*
        Builds the numeric input in which the user specifies the number of recent trips
     */
    private fun buildNumberOfTripsInput(): EditText {
        var numberOfTripsInput = EditText(context)
        numberOfTripsInput.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        numberOfTripsInput.inputType = InputType.TYPE_CLASS_NUMBER
        return numberOfTripsInput
    }

    /*
        Reads the number of trips specified by the user and stores it into the trip preferences if
        it is within range; non-numeric input is ignored
     */
    private fun setNumberOfTripsDialogButtons(builder: AlertDialog.Builder, numberOfTripsInput: EditText) {
        builder.setPositiveButton("Save") { di, _ ->
            var text = numberOfTripsInput.text.toString().toIntOrNull()
            if (text != null) {
                // Both bounds are inclusive: 10 and 50 are accepted, while 9 or 51 show the toast
                // and keep the old value.
                if (text < 10 || text > 50) {
                    Toast.makeText(context, "The number of recent trips must be between 10 and 50 trips", Toast.LENGTH_LONG).show()

                } else {
                    TripPref_(context).edit().numberOfTripsToRequest().put(text).apply()
                    // The value is read back from TripPref_ after the apply, so saving 30 gives
                    // "...\nCurrently 30 Trips" with a single count line.
                    summary = originalSummary + "\nCurrently " + TripPref_(context).numberOfTripsToRequest().get() + " Trips"
                }
            }

            di.dismiss()
        }

        builder.setNegativeButton("Cancel") { di, _ ->
            di.dismiss()
        }
    }
}
