/*
 * Base for background queue jobs that each send one trip event to the server. Subclasses build a
 * Call from tripEventClient and pass it to sendEvent. sendEvent runs the call synchronously and
 * throws on an HTTP error or a failed service reply, so the queue runs the job again. Each rerun
 * waits 30 seconds, and the retry limit is Int.MAX_VALUE.
 */
package ie.solrono.common.reporting.events

import com.birbit.android.jobqueue.Job
import com.birbit.android.jobqueue.Params
import com.birbit.android.jobqueue.RetryConstraint
import ie.solrono.client.RetrofitClientFactory
import ie.solrono.client.TripEventClient
import ie.solrono.client.models.responses.EventResponse
import ie.solrono.common.reporting.data.TripData
import ie.solrono.driverintelligencelogger.Logger
import ie.solrono.driverintelligencelogger.LoggerFactory
import java.io.IOException
import retrofit2.Call

/**
 * Every event shares one group id, so the queue runs them one at a time in order, and persist()
 * keeps waiting events across process restarts.
 */
abstract class EventJob(
    protected val tripData: TripData,
    protected val latitude: Double,
    protected val longitude: Double,
    protected val eventDateTime: String,
    protected val utcOffsetSeconds: Int
) : Job(Params(Priority.HIGH).requireNetwork().persist().groupBy(GROUPING_ID)) {

    private var eventErrorCount = 0

    /**
     * Holds the running request so onCancel can abort it; it is null while no request is in
     * progress.
     */
    private var responseCall: Call<EventResponse>? = null

    override fun onAdded() {
        logger.info("Added new Event Job with data: $tripData, lat: $latitude, lon: $longitude, event date time: $eventDateTime")
    }

    /**
     * A new client is created on each access from the job's applicationContext.
     */
    protected val tripEventClient: TripEventClient
        get() = RetrofitClientFactory
            .getSolronoRetrofit(applicationContext)
            .create(TripEventClient::class.java)

    @Throws(IOException::class, EventException::class)
    protected fun sendEvent(call: Call<EventResponse>) {
        responseCall = call
        val response = try {
            call.execute()
        } finally {
            // Cleared in finally, even when execute throws an IOException, so onCancel does not
            // act on a call that has already ended.
            responseCall = null
        }
        if (response.isSuccessful()) {

            val eventResponse = response.body()
            // A successful HTTP reply with an empty body counts as success, and nothing is thrown.
            if (eventResponse != null) {
                if (eventResponse.isSuccessful()) {
                    logger.info("Event successful")
                } else {
                    logger.info("Event failed: " + eventResponse.errorString)
                    throw EventException("Event failed: " + eventResponse.errorString)
                }
            }
        } else {
            // The error body can only be read once
            val errorBody = response.errorBody()?.string()
            logger.info("Event response not successful: " + errorBody)
            throw EventException("Event failed: " + errorBody)
        }
    }

    override fun onCancel(cancelReason: Int, throwable: Throwable?) {
        val localRespCall = responseCall
        if (localRespCall != null && !localRespCall.isCanceled()) {
            logger.info("Cancelling the event")
            localRespCall.cancel()
        } else {
            logger.warn("Event already cancelled")
        }
    }

    override fun shouldReRunOnThrowable(
        throwable: Throwable,
        runCount: Int,
        maxRunCount: Int
    ): RetryConstraint {
        logger.info("retrying")

        // Reruns after any throwable with a delay of 30 × 1000 = 30000 ms. Applying the delay to
        // the group also holds back the other queued events, so they stay behind this one.
        val retryConstraint = RetryConstraint(true)
        retryConstraint.setNewDelayInMs(30L * 1000)
        retryConstraint.setApplyNewDelayToGroup(true)

        logger.info("Attempting to resend the event with delay of ${retryConstraint.newDelayInMs} with applyToGroup = ${retryConstraint.willApplyNewDelayToGroup()}")

        return retryConstraint
    }

    override fun getRetryLimit(): Int {
        return Int.MAX_VALUE
    }

    companion object {
        private val logger: Logger = LoggerFactory.getLogger(EventJob::class.java)
        private const val GROUPING_ID = "EVENT_MESSAGE_JOB"
    }
}
