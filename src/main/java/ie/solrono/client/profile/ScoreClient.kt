/*
 * Builds Retrofit Call objects for the current score and for the score history over a given number
 * of days, without running them. The caller decides whether to execute or enqueue each call and
 * handles its response.
 */
package ie.solrono.client.profile

import android.content.Context
import android.os.Build

import ie.solrono.client.manager.ClientManager
import ie.solrono.client.models.responses.ScoreHistoryResponse
import ie.solrono.client.models.responses.ScoreResponse
import ie.solrono.driverintelligencelogger.LoggerFactory
import ie.solrono.preferences.UserPref_

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext
import org.androidannotations.annotations.sharedpreferences.Pref

import retrofit2.Call

@EBean
open class ScoreClient {

    companion object {
        private val logger = LoggerFactory.getLogger(ScoreClient::class.java)
    }

    @RootContext
    protected lateinit var context: Context

    @Bean
    internal lateinit var clientManager: ClientManager

    @Pref
    internal lateinit var user: UserPref_

    /**
     * Each call reassigns the UserPref_ wrapper from context and sends its dan and imei values
     * with a platform label formed from Android and the device's OS release string in brackets.
     */
    fun scoreCall(): Call<ScoreResponse> {
        logger.info("Running score request")
        user = UserPref_(context)
        return clientManager.solronoClient().getScoreInfo(user.dan().get(), user.imei().get(), "Android (${Build.VERSION.RELEASE})")
    }

    fun scoreHistoryCall(days: Int): Call<ScoreHistoryResponse> {
        logger.info("Running score history request")
        user = UserPref_(context)
        return clientManager.solronoClient().getScoreHistoryInfo(user.dan().get(), user.imei().get(), days, "Android (${Build.VERSION.RELEASE})")
    }
}
