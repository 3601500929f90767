/*
 * Variant of SimpleHttpClient whose closeAll only logs the timing and leaves the connection open,
 * so a callback result that still reads from it remains usable after get returns.
 */
package com.obsatro.business.commons.http;

import java.net.HttpURLConnection;

import org.apache.log4j.Logger;

public class StreamingHttpClient extends SimpleHttpClient implements HttpClient {

	private static final Logger Log = Logger.getLogger(StreamingHttpClient.class);

	public StreamingHttpClient(HttpClientConfig httpClientConfig) {
		super(httpClientConfig);
	}

	@Override
	protected void closeAll(HttpURLConnection urlConnection, long tStart, String url) {
		Log.info("streaming http client returns in " + (System.currentTimeMillis() - tStart) + " ms from GET for: " + url + ", note: result was not necessarily fetched completely!");
    }

}
