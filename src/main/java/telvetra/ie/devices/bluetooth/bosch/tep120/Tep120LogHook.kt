/*
 * Forwards every message from the SDK's logger into Tep120's logger.
 */
package telvetra.ie.devices.bluetooth.bosch.tep120

import com.bosch.phyd.sdk.Log

internal class Tep120LogHook : Log.Hook  {

    override fun onLoggedMessage(text: String) {
        Tep120.logger.info("SDK Log: $text")
    }
}
