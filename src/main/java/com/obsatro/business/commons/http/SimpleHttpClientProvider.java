/*
 * Factory that gives each caller a new SimpleHttpClient built from the config passed in; it keeps
 * no state of its own.
 */
package com.obsatro.business.commons.http;

import org.apache.log4j.Logger;

public class SimpleHttpClientProvider implements HttpClientProvider {

    private static final Logger Log = Logger.getLogger( SimpleHttpClientProvider.class );

    public SimpleHttpClientProvider() {}
	
	@Override
    public HttpClient create( HttpClientConfig httpClientConfig ) {
        return new SimpleHttpClient( httpClientConfig );
	}

}
