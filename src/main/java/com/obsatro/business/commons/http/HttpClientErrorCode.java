/*
 * Failure categories that SimpleHttpClient attaches to the ErrorCodeException it throws.
 */
package com.obsatro.business.commons.http;

public enum HttpClientErrorCode {
	TIMEOUT,HTTP_ERROR,WEIRD_HTTP_ERROR,SERVER_NOT_AVAILABLE,GENERAL
}
