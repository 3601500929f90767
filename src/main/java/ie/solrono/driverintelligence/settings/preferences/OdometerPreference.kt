/*
 * Lets the user enter the vehicle's odometer reading in km or miles, stores it in metres, and
 * warns on large jumps that may mean a new vehicle. init caches the four preference objects,
 * appends the stored reading converted to the unit held in kmOrMiles, and opens showOdometerPopup
 * on click. The Save handler in setOdometerDialogButtons rejects non-numeric and non-positive
 * input with an error dialog that reopens the popup. Otherwise it converts the entry to metres,
 * stores it, sets odometerUpdateRequired and compares the new and previous readings against
 * THRESHOLD_FOR_POSSIBLE_NEW_CAR_IN_METRES. The cached preference fields are lateinit, so init
 * must run before any click.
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
import ie.solrono.driverintelligence.R
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.SettingsPref_
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_

class OdometerPreference : ColourPreference {
    private lateinit var originalSummary: String
    private lateinit var tripPref: TripPref_
    private lateinit var settingsPref: SettingsPref_
    private lateinit var devicePref: DevicePref_
    private lateinit var userPref: UserPref_
    /**
     * 5,000,000 metres is 5,000 km; a change larger than this in either direction leads to the
     * new-vehicle check.
     */
    val THRESHOLD_FOR_POSSIBLE_NEW_CAR_IN_METRES = 5000000

    constructor(context: Context) : super(context)
    constructor(context: Context, attrs: AttributeSet) : super(context, attrs)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int) : super(context, attrs, defStyleAttr)
    constructor(context: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(context, attrs, defStyleAttr, defStyleRes)

    override fun init() {
        originalSummary = summary.toString()
        tripPref = TripPref_(context)
        settingsPref = SettingsPref_(context)
        devicePref = DevicePref_(context)
        userPref = UserPref_(context)

        // Any kmOrMiles value other than "km" (ignoring case) is shown in miles; for example,
        // 12,345,000 m shows as 12345 Km, or as 7671 Miles.
        if (tripPref.kmOrMiles().get().equals("km", true)) {
            summary = summary.toString() + "\nCurrently " + convertMetersToKm(settingsPref.odometerInMeters().get()) + " Km"
        } else {
            summary = summary.toString() + "\nCurrently " + convertMetersToMiles(settingsPref.odometerInMeters().get()) + " Miles"
        }

        onPreferenceClickListener = Preference.OnPreferenceClickListener {
            showOdometerPopup()
            false
        }
    }

    private fun showOdometerPopup() {
        val inflater = context.getSystemService(Context.LAYOUT_INFLATER_SERVICE) as LayoutInflater
        val popupLayout = inflater.inflate(R.layout.simple_popup_layout, null)

        popupLayout.findViewById<View>(R.id.popupLayout)!!.visibility = View.GONE
        val odometerInput = buildOdometerInput()
        val builder = getBuilder(odometerInput, "Odometer Reading")
        // The prompt names the same unit the summary uses, chosen by the same case-insensitive
        // "km" test.
        if (tripPref.kmOrMiles().get().equals("km", true)) {
            builder.setMessage("Please tap below and enter the current odometer reading of your vehicle in km and press \"Save\" to continue")

        } else {
            builder.setMessage("Please tap below and enter the current odometer reading of your vehicle in miles and press \"Save\" to continue")
        }

        setOdometerDialogButtons(builder, odometerInput)

        val dialog = builder.show()
        dialog.setCanceledOnTouchOutside(false)
        // Together these make Save or Cancel the only ways out, so an outside tap or the back key
        // cannot dismiss the dialog.
        dialog.setCancelable(false)
        dialog.show()

    }

    private fun getBuilder(view: View, title: CharSequence): AlertDialog.Builder {
        return AlertDialog.Builder(context)
                .setView(view)
                .setTitle(title)
    }

    /*
        Takes the input from the user to specify the odometer reading of their vehicle
     */
    private fun buildOdometerInput(): EditText {
        val odometerInput = EditText(context)
        odometerInput.layoutParams = LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT)
        odometerInput.inputType = InputType.TYPE_CLASS_NUMBER
        return odometerInput
    }

    /*
        Reads the odometer reading specified by the user and stores it into the settings preferences if
        its a valid reading
     */
    private fun setOdometerDialogButtons(builder: AlertDialog.Builder, odometerInput: EditText) {
        builder.setPositiveButton("Save") { di, _ ->
            val text = odometerInput.text.toString().toLongOrNull()
            // This is read before any write, so the new-vehicle check compares against the reading
            // that was stored when Save was pressed.
            val odometerBeforeUpdate = settingsPref.odometerInMeters().get()

            if (text == null) {
                // The input dialog closes and an error dialog appears; its single button, labelled
                // Cancel, reopens a fresh input popup, so the user loops until a valid value or
                // Cancel.
                di.dismiss()
                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setMessage("The entered odometer value must be a numeric value. Please try again.")
                        .setTitle("Invalid Odometer Reading")
                        .setPositiveButton("Cancel") { di, _ ->
                            di.dismiss()
                            showOdometerPopup()
                        }
                alertDialog.setCancelable(false)
                alertDialog.create().show()
            } else if (text <= 0) {
                di.dismiss()
                val alertDialog = AlertDialog.Builder(context)
                alertDialog.setMessage("The entered odometer value must be a positive value. Please try again.")
                        .setTitle("Invalid Odometer Reading")
                        .setPositiveButton("Cancel") { di, _ ->
                            di.dismiss()
                            showOdometerPopup()
                        }
                alertDialog.setCancelable(false)
                alertDialog.create().show()
            } else {
                // Only a kmOrMiles value equal to "miles" (ignoring case) takes the miles path;
                // every other value stores the entry as km.
                if (tripPref.kmOrMiles().get().equals("miles", true)) {
                    // Entering 100 miles stores (100 * 1609.34).toLong() = 160934 metres, while
                    // the summary shows the typed 100.
                    settingsPref.edit().odometerInMeters().put(convertMilesToMeters(text)).apply()
                    summary = originalSummary + "\nCurrently " + text + " Miles"
                } else {
                    // Km to metres: entering 150 stores 150000.
                    settingsPref.edit().odometerInMeters().put(text * 1000).apply()
                    summary = originalSummary + "\nCurrently " + text + " km"
                }
                EventUploadPreference.logger.info("Odometer updated in settings to [$text] km")
                // The flag is set on every successful save, whether or not the value differs from
                // the previous reading.
                devicePref.edit().odometerUpdateRequired().put(true).apply()

                //
                // Check whether its possible the user has changed car; only done for company users
                //
                val odometerInMetersLong = settingsPref.odometerInMeters().get().toLong()

                // Going from 20,000,000 m to 26,000,000 m gives 6,000,000, which exceeds the
                // threshold; a drop of the same size does too, since the absolute value is
                // compared.
                val odometerChangeFromPreviousReading = odometerInMetersLong - odometerBeforeUpdate
                di.dismiss()
                EventUploadPreference.logger.info("Change from $odometerBeforeUpdate to ${settingsPref.odometerInMeters().get()} is change of $odometerChangeFromPreviousReading" +
                        "and threshold is $THRESHOLD_FOR_POSSIBLE_NEW_CAR_IN_METRES")
                if (Math.abs(odometerChangeFromPreviousReading) > THRESHOLD_FOR_POSSIBLE_NEW_CAR_IN_METRES) {

                    // The warning appears only when vehiclesEnabledForCompany is true; other users
                    // get no prompt even for a large change.
                    if (userPref.vehiclesEnabledForCompany().get()) {
                        val builder1 = AlertDialog.Builder(context)
                        builder1.setMessage("The odometer value that you entered is significantly different to the previously recorded reading. " +
                                "If it is the case that you have recently changed your vehicle then it is recommended that you log into your driver profile at www.driverportal.example" +
                                " and, if required, use the \"Change vehicle\" tool in the MyVehicle section to record the details of the new vehicle.")
                                .setTitle("New Vehicle ?")
                                .setPositiveButton("Cancel") { di, _ ->
                                    di.dismiss()
                                }

                        builder1.setCancelable(false)
                        builder1.create().show()
                    }
                }
            }
        }

        builder.setNegativeButton("Cancel") { di, _ ->
            di.dismiss()
        }
    }

    /**
     * Integer division truncates toward zero: 999 m shows as 0 Km and 1999 m as 1.
     */
    private fun convertMetersToKm(odometerMiles: Long) : Long{
        return odometerMiles / 1000
    }

    private fun convertMetersToMiles(odometerMiles: Long) : Long{
        // 0.000621371 miles per metre, rounded to the nearest mile: 1,000,000 m gives 621.
        return Math.round(odometerMiles * 0.000621371)
    }

    /**
     * toLong truncates the Double product toward zero, so fractional metres are dropped.
     */
    private fun convertMilesToMeters(odometerMiles: Long) : Long{
        return (odometerMiles * 1609.34).toLong()
    }
}
