/*
 * Factory that builds a new StreamingHttpClient on each call, for results that are read from the
 * connection after get returns.
 */
package com.obsatro.business.commons.http;

import org.apache.log4j.Logger;

public class StreamingHttpClientProvider implements HttpClientProvider {

    private static final Logger Log = Logger.getLogger( StreamingHttpClientProvider.class );

    public StreamingHttpClientProvider() {}

    @Override
    public HttpClient create( HttpClientConfig httpClientConfig ) {
        return new StreamingHttpClient( httpClientConfig );
    }

}
