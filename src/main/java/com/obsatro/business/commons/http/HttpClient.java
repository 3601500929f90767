/*
 * Performs a GET on a URI and returns whatever the supplied connection callback produces, failing
 * with ErrorCodeException.
 */
package com.obsatro.business.commons.http;

import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;

public interface HttpClient {

	<RESULT> RESULT get( Uri uri, OnHttpURLConnection<RESULT> onURLConnection ) throws ErrorCodeException;

}
