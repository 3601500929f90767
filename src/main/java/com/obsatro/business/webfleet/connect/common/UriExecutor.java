/*
 * Runs a WFC action whose response body is not needed, turning an error reported in the response
 * headers into an ErrorCodeException.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.OnHttpURLConnection;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Executes a simple HTTP GET request and ignores the result
 */
public class UriExecutor extends AbstractUriExecutor<Void>{

	public UriExecutor(HttpClient httpClient, WfcActionName wfcActionName, WfcContext wfcContext, AnalyticsTracker analyticsTracker) {
		// The cast selects the newBaseUri overload that takes a field Class, here with no class
		// given.
		super(httpClient, WfcUriBuilder.newBaseUri(wfcContext, wfcActionName, (Class)null), wfcContext, analyticsTracker);
	}

	@Override
	protected Void executeIntern() throws ErrorCodeException {
		final Uri uri = engage();
		httpClient.get(uri, new OnHttpURLConnection<Void>() {
			@Override
			public Void onHttpConnectionEstablished(HttpURLConnection conn) throws ErrorCodeException, IOException {
				// Only the headers are inspected; the body is never read.
				final String errorcode = conn.getHeaderField("X-WEBFLEET-Errorcode");
				final String originalError = conn.getHeaderField("X-WEBFLEET-Errormessage");
				if(errorcode != null) {
					QuietClose.silently(conn);
					// The connection is closed before throwing, and the exception text keeps the
					// raw code and message joined by a comma.
					throw new ErrorCodeException(WfcErrorCode.from(errorcode), errorcode + "," + originalError);
				}
				return null;
			}
		});
		return null;
	}
}
