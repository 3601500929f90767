package com.obsatro.business.commons.http;

import com.obsatro.business.commons.application.ErrorCodeException;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Callback interface making it possible to get the HTTP response data out of the
 * {@link HttpURLConnection}, and still be managed by the HttpClient.
 */
public interface OnHttpURLConnection<RESULT> {

	/**
	 * Called only on HTTP 200 to read the response; an IOException thrown here triggers a retry.
	 */
	RESULT onHttpConnectionEstablished( HttpURLConnection connection ) throws ErrorCodeException, IOException;

}
