/*
 * Preference row that, when clicked, restarts the job manager on a background thread so stored
 * trip events upload at once. It logs the pending count and polls once a second until the queue is
 * empty. A confirmation dialog is shown straight away, without waiting for the upload to finish.
 */
package ie.solrono.driverintelligence.settings.preferences

import android.app.AlertDialog
import android.content.Context
import android.content.DialogInterface
import android.util.AttributeSet

import ie.solrono.driverintelligencelogger.Logger
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.trips.job.JobManagerProvider_

class EventUploadPreference : ColourPreference {
	companion object {
		/**
		 * Shared logger, also used by AbuScanWaitPreference.
		 */
		val logger: Logger = LoggerFactory.getLogger(EventUploadPreference::class.java)
	}

	/*
	* These constructors are required to make this object compatible with usage within the Android preferences system
	* and in particular, when referenced from within a screen description XML file.
	*/
	constructor(ctxt: Context, attrs: AttributeSet, defStyleAttr: Int, defStyleRes: Int) : super(ctxt, attrs, defStyleAttr, defStyleRes)
	constructor(ctxt: Context, attrs: AttributeSet, defStyleAttr: Int) : super(ctxt, attrs, defStyleAttr)
	constructor(ctxt: Context, attrs: AttributeSet) : super(ctxt, attrs)
	constructor(ctxt: Context) : super(ctxt)

	override fun init() {
		onPreferenceClickListener = OnPreferenceClickListener {
			// Runs off the main thread because the loop below blocks with Thread.sleep.
			val thread = Thread {
				val jobManager = JobManagerProvider_.getInstance_(context).jobManager
				logger.info("Stopping job manager")
				// The job manager is stopped and started again before the pending event count is
				// logged.
				jobManager.stop()
				logger.info("Starting to upload " + jobManager.count() + " events")
				jobManager.start()

				// Polls the job count once a second and logs completion only when it reaches 0.
				while (jobManager.count() > 0) {
					Thread.sleep(1000)
				}
				logger.info("Finished uploading events")
			}
			thread.start()


			val builder = AlertDialog.Builder(context)
				.setMessage("Immediate upload of stored trip data has been initiated")
				.setPositiveButton("OK"){ dialogInterface: DialogInterface, i: Int ->
					dialogInterface.dismiss()
				}
			builder.setCancelable(false)
			builder.create().show()
			// Returning false leaves the click unhandled, so default preference click handling
			// still runs.
			false
		}
	}

}
