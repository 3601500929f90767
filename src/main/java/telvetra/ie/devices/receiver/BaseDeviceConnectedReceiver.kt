package telvetra.ie.devices.receiver

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

/**
 * Hands the trip-ended broadcast ("TRIP_ENDED_INTENT_ACTION", sent by TripDataProcessor when its
 * loop stops) on to onDeviceDisconnected.
 */
abstract class BaseDeviceConnectedReceiver : BroadcastReceiver() {

    override fun onReceive(context: Context, intent: Intent) {
        if ("TRIP_ENDED_INTENT_ACTION" == intent.action) {
            onDeviceDisconnected(context)
        }
    }

    abstract fun onDeviceDisconnected(context: Context)
}
