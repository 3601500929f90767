/*
 * Builds the settings screen by stacking several preference XML resources, chosen from stored
 * device, user and trip preferences. Developer settings are added or removed at runtime through
 * onDebugEnabled and onDebugDisabled.
 */
package ie.solrono.driverintelligence.settings

import android.os.Bundle
import android.preference.PreferenceFragment
import android.widget.ListView

import telvetra.ie.devices.DeviceType

import ie.solrono.driverintelligence.R
import ie.solrono.preferences.DevicePref_
import ie.solrono.preferences.TripPref_
import ie.solrono.preferences.UserPref_
import ie.solrono.util.debug.DebugApplicationHelper

class SettingsFragment : PreferenceFragment() {

	override fun onCreate(savedInstanceState: Bundle?) {
		super.onCreate(savedInstanceState)
		addPreferencesFromResource(R.xml.settings)

		// valueOf throws if the stored device type name matches no DeviceType constant; only
		// GENERIC_BLE adds the scan delay screen.
		when (DeviceType.valueOf(DevicePref_(context).deviceTypeName().get()!!)) {
			DeviceType.GENERIC_BLE -> {
				addPreferencesFromResource(R.xml.abu_scan_delay_settings)
			}
			else -> {
			}
		}

		// The phone activity feedback screen is added only while phoneActiveReport reads false.
		val isOccupant = UserPref_(context).phoneActiveReport().get()
		if (!isOccupant) {
			addPreferencesFromResource(R.xml.phone_activity_feedback)
		}

		// Add Benefit in Kind preferences based on the current configuration settings
		val tripReasonEnabledFlag = TripPref_(context).tripReasonEnabledFlag().get()

		// Only display these settings if we have no tripReasonEnabledFlag set or it is turned on
		if (tripReasonEnabledFlag == null || tripReasonEnabledFlag != 0) {

			val defaultTripReasonSpecified = TripPref_(context).defaultTripReasonSpecified().get()
			// Only display the complete BIK settings if the defaultTripReason is not set to anything
			if (defaultTripReasonSpecified == null || defaultTripReasonSpecified != 0) {
				addPreferencesFromResource(R.xml.benefit_in_kind_reduced_settings)
			}
			else {
				addPreferencesFromResource(R.xml.benefit_in_kind_settings)
			}
		}
	}

	override fun onStart() {
		super.onStart()
		// onStart can run many times for one fragment, so the developer screen is added only while
		// no debug_mode_key preference is present.
		if (preferenceManager.findPreference("debug_mode_key") == null) {
			if (DebugApplicationHelper.isDebugModeEnabled(context)) {
				onDebugEnabled()
			}
		}
	}

	override fun onActivityCreated(savedInstanceState: Bundle?) {
		super.onActivityCreated(savedInstanceState)
		// Needs the view from onCreateView; removes the dividers between preference rows.
		view!!.findViewById<ListView>(android.R.id.list)!!.divider = null
	}

	fun onDebugEnabled() {
		addPreferencesFromResource(R.xml.developer_mode_settings)
	}

	fun onDebugDisabled() {
		// Removes the debug_mode_key preference from the root screen, undoing what onDebugEnabled
		// added.
		preferenceScreen.removePreference(preferenceManager.findPreference("debug_mode_key"))
	}
}
