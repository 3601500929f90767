package ie.solrono.util.debug

import android.content.Context
import android.os.Handler
import ie.solrono.preferences.SettingsPref_

object DebugApplicationHelper {

    val DEBUG_STATUS_CHANGE_INTENT = "DEBUG_STATUS_CHANGE_INTENT"
    val DEBUG_ENABLED = "DEBUG_ENABLED"
    /**
     * The no-argument Handler binds to the Looper of the thread that first touches this object,
     * and the reset runs there.
     */
    private val mHandler = Handler()
    /**
     * Clearing the counter ends the window, so the next click starts a new 3 second window.
     */
    private val mResetCounter = { mCounter = 0 }
    private val mResetRunnable = Runnable { mResetCounter.invoke() }

    /**
     * Click counter used to look for 5 clicks within 3 seconds before the listener is fired.
     */
    var mCounter: Int = 0


    fun isDebugModeEnabled(context: Context): Boolean {
        return false
    }

    fun click(context: Context, debugStatusListener: DebugStatusListener) {
        /**
         * Set the reset callback for 3 seconds to allow verify 5 clicks
         */
        if (mCounter == 0) {
            // The window starts at the first click. Five clicks must land within 3000 ms of it, or
            // the count starts over.
            mHandler.postDelayed(mResetRunnable, 3000)
        }

        /**
         * Increment the counter so we can verify we have had 5 clicks
         */
        mCounter++

        if (mCounter == 5) {
            //fire off the debug logging
            val pref_ = SettingsPref_(context)

            //remove the reset callback close to the time we found 5 clicks to ensure we get a true value
            mHandler.removeCallbacks(mResetRunnable)

            //reset the counter as we found 5 clicks
            mCounter = 0

            /**
             * toggle debug mode and notify the listener of the new status
             */
            if (!pref_.debugModeEnabled().get()) {
                // The preference is written before the listener is told, so the listener sees the
                // new value.
                pref_.edit().debugModeEnabled().put(true).apply()

                debugStatusListener.onDebugEnabled()


            } else {
                pref_.edit().debugModeEnabled().put(false).apply()
                debugStatusListener.onDebugDisabled()
            }

        }
    }
}
