/*
 * Performs HTTP GET requests with HttpURLConnection and passes a 200 response to a caller-supplied
 * callback, which turns the open connection into the result. Each attempt opens a fresh
 * connection, either directly or through the configured proxy. Transient failures are retried up
 * to a fixed limit. After every attempt closeAll runs, and subclasses can override it to change
 * how the connection is released. The URL is logged with any password masked by the configured
 * pattern.
 */
package com.obsatro.business.commons.http;

import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.tools.QuietClose;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.InetSocketAddress;
import java.net.Proxy;
import java.net.SocketTimeoutException;
import java.net.URL;

import org.apache.log4j.Logger;

public class SimpleHttpClient implements HttpClient {

    private static final Logger Log = Logger.getLogger( SimpleHttpClient.class );

    /**
     * Total attempts allowed per call for retryable failures; the third such failure ends the
     * call.
     */
    private static final int MAX_RETRY_COUNT = 3;

    private final HttpClientConfig httpClientConfig;
    
    public SimpleHttpClient( HttpClientConfig httpClientConfig ) {
        this.httpClientConfig = httpClientConfig;
	}

	@Override
	public <RESULT> RESULT get(Uri uri, OnHttpURLConnection<RESULT> onURLConnection) throws ErrorCodeException {
		long tStart = System.currentTimeMillis();
		String url = uri.toString();
		// One-element holder for the callback's value; it stays null until an attempt succeeds.
		final RESULT[] result = (RESULT[]) new Object[1];
		HttpURLConnection httpURLConnection = null;
		int successful = 0;
		int attemptsSoFar = 0;
		Log.info("http client starts GET for: ");
		String urlToLog = url;
		// Masking affects only the logged copy, and the request still uses the original url; the
		// pattern is a regex, and a default replacement is used when none is set.
		if(httpClientConfig.getPasswordPattern() != null) {
			String replacement = httpClientConfig.getPasswordPatternReplacement()==null?"pass=xxxx&":httpClientConfig.getPasswordPatternReplacement();
			urlToLog = url.replaceAll(httpClientConfig.getPasswordPattern(), replacement);
        }
		Log.info(urlToLog);
		while (successful == 0) {
			try {
				final URL urlObject = new URL(url);
				final String proxyHost = httpClientConfig.getProxyHost();
                final Integer proxyPort = httpClientConfig.getProxyPort();

                if (proxyHost != null && proxyPort != null) {
					Log.info("http request goes through proxy '" + proxyHost + ":" + proxyPort + "'...");

					final Proxy proxy = new Proxy(Proxy.Type.HTTP, new InetSocketAddress(proxyHost, proxyPort));
                    httpURLConnection = (HttpURLConnection) urlObject.openConnection(proxy);
                } else
                    httpURLConnection = (HttpURLConnection) urlObject.openConnection();

				// Timeouts are read again on each attempt; an invalid config value throws
				// IllegalStateException, which the general catch turns into a GENERAL error
				// without a retry.
				httpURLConnection.setReadTimeout(httpClientConfig.getReadTimeout());
				httpURLConnection.setConnectTimeout(httpClientConfig.getConnectionTimeout());
				final int responseCode = httpURLConnection.getResponseCode();
				if (responseCode == HttpURLConnection.HTTP_OK) {
					// An IOException from the callback is caught below and retried like a failed
					// connection.
					result[0] = onURLConnection.onHttpConnectionEstablished(httpURLConnection);
					successful = 1;
				} else {
					// getResponseCode returns -1 when no valid status line is received; only this
					// case is retried, and every other non-200 code fails at once.
					if (responseCode == -1)
						throw new ErrorCodeException(HttpClientErrorCode.WEIRD_HTTP_ERROR, "http client got the WEIRD HTTP response code " + responseCode + ", response message = '" + httpURLConnection.getResponseMessage() + "'");
					else
						throw new ErrorCodeException(HttpClientErrorCode.HTTP_ERROR, "http client got the HTTP response code " + responseCode + ", response message = '" + httpURLConnection.getResponseMessage() + "'");
                }
			} catch (ErrorCodeException ex) {
				if (ex.errorCode == HttpClientErrorCode.WEIRD_HTTP_ERROR) {
					attemptsSoFar = handleException(attemptsSoFar, ex, HttpClientErrorCode.WEIRD_HTTP_ERROR);
				} else
					throw ex;
            } catch (SocketTimeoutException ex) {
				attemptsSoFar = handleException(attemptsSoFar, ex, HttpClientErrorCode.TIMEOUT);
            } catch (IOException ex) {
				attemptsSoFar = handleException(attemptsSoFar, ex, HttpClientErrorCode.SERVER_NOT_AVAILABLE);
            } catch (Exception ex) {
				Log.error(ex.getMessage(), ex);
				throw new ErrorCodeException(HttpClientErrorCode.GENERAL, ex.getMessage(), ex);
            } finally {
				// Runs after each attempt, whether it succeeded or failed, so every opened
				// connection reaches closeAll before the next try.
				closeAll(httpURLConnection, tStart, urlToLog);
            }
        }
		return result[0];
    }

    /**
     * Counts a failure and returns the new count so the loop continues, or throws once the limit
     * is reached; for example, a count of 2 becomes 3, which is not under 3, so the third failure
     * throws with the given code.
     */
    private int handleException(int attemptsSoFar, Exception ex, Enum<?> errorCode) throws ErrorCodeException {
		Log.error("http request failed, attempt #" + attemptsSoFar + " failed, msg = " + ex.getMessage(), ex);
		attemptsSoFar++;
        if (attemptsSoFar < MAX_RETRY_COUNT) {
            return attemptsSoFar;
		} else
			throw new ErrorCodeException(errorCode, ex.getMessage(), ex);
    }

	protected void closeAll(HttpURLConnection urlConnection, long tStart, String url) {
		QuietClose.silently(urlConnection);
		Log.info("http client returns in " + (System.currentTimeMillis() - tStart) + " ms from GET for: " + url );
    }

}
