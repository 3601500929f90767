/*
 * Switches a manifest BroadcastReceiver on or off at runtime through PackageManager component
 * settings, reading the current state first so a change is only written when needed. Both methods
 * build the ComponentName from the given context and class and catch any exception into the log,
 * so callers never see a failure.
 */
package ie.solrono.util

import android.content.BroadcastReceiver
import android.content.ComponentName
import android.content.Context
import android.content.pm.PackageManager
import ie.solrono.driverintelligencelogger.LoggerFactory

class ReceiverHelper {
    companion object {
        private val logger = LoggerFactory.getLogger(ReceiverHelper::class.java)

        fun enableReceiver(context: Context, receiverClass: Class<out BroadcastReceiver>) {
            try {
                val component = ComponentName(context, receiverClass)
                val packageManager = context.packageManager
                // Only an explicit DISABLED state triggers enabling; a component still in its
                // default state is treated as enabled and left untouched.
                if (packageManager.getComponentEnabledSetting(component) == PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED) {
                    logger.info("Enabling " + receiverClass.name)
                    // DONT_KILL_APP keeps the running app process alive while the component state
                    // changes.
                    packageManager.setComponentEnabledSetting(component, PackageManager
                            .COMPONENT_ENABLED_STATE_ENABLED, PackageManager.DONT_KILL_APP)
                } else {
                    logger.debug(receiverClass.name + " is already enabled")
                }
            } catch (e: Exception) {
                // Errors are logged rather than rethrown, so a failed enable leaves the previous
                // state in place.
                logger.error("Failed to enable " + receiverClass.name, e)
            }
        }

        /**
         * Disables unless the state is already explicitly DISABLED. A component still in its
         * default state is disabled as well. Errors are logged, never thrown.
         */
        fun disableReceiver(context: Context, receiverClass: Class<out BroadcastReceiver>) {
            try {
                val component = ComponentName(context, receiverClass)
                val packageManager = context.packageManager
                if (packageManager.getComponentEnabledSetting(component) != PackageManager
                        .COMPONENT_ENABLED_STATE_DISABLED) {
                    logger.info("Disabling " + receiverClass.name)
                    // Same flag as in enableReceiver, so disabling does not kill the app either.
                    packageManager.setComponentEnabledSetting(component, PackageManager
                            .COMPONENT_ENABLED_STATE_DISABLED, PackageManager.DONT_KILL_APP)
                } else {
                    logger.debug(receiverClass.name + " is already disabled")
                }
            } catch (e: Exception) {
                logger.error("Failed to disable " + receiverClass.name, e)
            }
        }
    }
}
