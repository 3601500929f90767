/*
 * Builds, but does not run, a Retrofit Call for tips, identified by the dan and imei values from a
 * freshly bound UserPref_ and labelled with Android and the device's OS release string; the caller
 * executes or enqueues it.
 */
package ie.solrono.client.profile

import android.content.Context
import android.os.Build

import ie.solrono.client.manager.ClientManager
import ie.solrono.client.models.responses.TipsResponse
import ie.solrono.preferences.UserPref_

import org.androidannotations.annotations.Bean
import org.androidannotations.annotations.EBean
import org.androidannotations.annotations.RootContext
import org.androidannotations.annotations.sharedpreferences.Pref

import retrofit2.Call

@EBean
open class TipsClient {

    @RootContext
    protected lateinit var context: Context

    @Bean
    internal lateinit var clientManager: ClientManager

    @Pref
    internal lateinit var user: UserPref_

    fun tipsRequest(): Call<TipsResponse> {
        user = UserPref_(context)
        return clientManager.solronoClient().getTips(user.dan().get(), user.imei().get(), "Android (${Build.VERSION.RELEASE})")
    }
}
