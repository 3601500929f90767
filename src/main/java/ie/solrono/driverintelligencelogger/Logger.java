/*
 * Common logging contract for the app. Extending OkHttp's HttpLoggingInterceptor.Logger adds
 * log(String), so any implementation can also be handed to OkHttp as its logging sink.
 */
package ie.solrono.driverintelligencelogger;

import okhttp3.logging.HttpLoggingInterceptor;

/**
 * Our logging interface
 */

public interface Logger extends HttpLoggingInterceptor.Logger {

    void info(String message);

    void debug(String message);

    void warn(String message);

    void warn(String message, Exception e);

    void error(String message);

    void error(String message, Exception e);
}
