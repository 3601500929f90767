/*
 * Factory that builds an HttpClient from an HttpClientConfig.
 */
package com.obsatro.business.commons.http;

public interface HttpClientProvider {

    HttpClient create(HttpClientConfig httpClientConfig);

}
