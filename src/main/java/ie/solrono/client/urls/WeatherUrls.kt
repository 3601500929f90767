/*
 * Base address and relative endpoint path for the World Weather Online API.
 */
package ie.solrono.client.urls

object WeatherUrls {
    const val WWO_URL = "https://api.worldweatheronline.com/"
    const val WWO_PREMIUM_API_ENDPOINT = "premium/v1/weather.ashx"
}
