package ie.solrono.client

import android.content.Context
import com.google.gson.GsonBuilder
import ie.solrono.client.adapters.EmptyCheckTypeAdapterFactory
import ie.solrono.client.urls.SolronoUrls
import ie.solrono.client.urls.WeatherUrls
import ie.solrono.driverintelligencelogger.LoggerFactory
import okhttp3.OkHttpClient
import okhttp3.logging.HttpLoggingInterceptor
import retrofit2.Retrofit
import retrofit2.converter.gson.GsonConverterFactory

/**
 * Builds the Retrofit instances for the app's server and the weather service, one per base URL.
 * The system properties "solrono.server.url" and "weather.server.url" override the fixed base URLs
 * (e.g. to point the app at a local server).
 */
object RetrofitClientFactory {

    const val SOLRONO_URL_PROPERTY = "solrono.server.url"
    const val WEATHER_URL_PROPERTY = "weather.server.url"

    private val retrofits = HashMap<String, Retrofit>()

    @JvmStatic
    fun getSolronoRetrofit(context: Context): Retrofit =
            getRetrofit(System.getProperty(SOLRONO_URL_PROPERTY, SolronoUrls.SOLRONO_URL))

    @JvmStatic
    fun getWeatherRetrofit(context: Context): Retrofit =
            getRetrofit(System.getProperty(WEATHER_URL_PROPERTY, WeatherUrls.WWO_URL))

    @Synchronized
    private fun getRetrofit(baseUrl: String): Retrofit = retrofits.getOrPut(baseUrl) {
        val logging = HttpLoggingInterceptor(LoggerFactory.getLogger(RetrofitClientFactory::class.java))
        logging.level = HttpLoggingInterceptor.Level.BASIC
        val gson = GsonBuilder().registerTypeAdapterFactory(EmptyCheckTypeAdapterFactory()).create()
        Retrofit.Builder()
                .baseUrl(baseUrl)
                .client(OkHttpClient.Builder().addInterceptor(logging).build())
                .addConverterFactory(GsonConverterFactory.create(gson))
                .build()
    }
}
