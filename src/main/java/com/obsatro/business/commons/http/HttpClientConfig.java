/*
 * Holds the settings an HttpClient reads on each request: read and connect timeouts in
 * milliseconds, response encoding, an optional proxy, and an optional regex that masks a password
 * in logged URLs. Values are stored as given and checked only when a getter is called, so a bad
 * value surfaces at use rather than at construction.
 */
package com.obsatro.business.commons.http;

public class HttpClientConfig {

	public static final int DEFAULT_READ_TIMEOUT = 10000;
    public static final int DEFAULT_CONNECTION_TIMEOUT = 1000;
    public static final String DEFAULT_ENCODING = "UTF8";
	
	/**
	 * Boxed so a getter can reject a missing value, although the constructors shown always fill it
	 * from an int.
	 */
	private final Integer readTimeout;
	private final Integer connectionTimeout;
	private final String encoding;
    private final String proxyHost;
	/**
	 * Null means no proxy; the client uses a proxy only when host and port are both set.
	 */
	private final Integer proxyPort;
	/**
	 * Not final: null unless setPasswordPattern is called after construction.
	 */
	private String passwordPattern;
	private String passwordPatternReplacement;

	public HttpClientConfig() {
		this(DEFAULT_READ_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_ENCODING, null, null );
	}

	public HttpClientConfig(String proxyHost, int proxyPort) {
		this(DEFAULT_READ_TIMEOUT, DEFAULT_CONNECTION_TIMEOUT, DEFAULT_ENCODING, proxyHost, proxyPort );
	}

    public HttpClientConfig( int readTimeout, int connectionTimeout, String encoding ) {
        this(readTimeout, connectionTimeout, encoding, null, null);
    }

    public HttpClientConfig( int readTimeout, int connectionTimeout, String encoding, String proxyHost, Integer proxyPort ) {
		super();
		this.readTimeout = readTimeout;
		this.connectionTimeout = connectionTimeout;
		this.encoding = encoding;
        this.proxyHost = proxyHost;
		this.proxyPort = proxyPort;
	}

	/**
	 * A negative value is stored without complaint and rejected only here; for example, a read
	 * timeout of -5 throws IllegalStateException.
	 */
	public int getReadTimeout() {
		if( readTimeout == null || readTimeout < 0) 
			throw new IllegalStateException("read timeout must be zero or greater");
		else
			return readTimeout;
	}

	public int getConnectionTimeout() {
		if( connectionTimeout == null || connectionTimeout < 0) 
			throw new IllegalStateException("connection timeout must be zero or greater");
		else
			return connectionTimeout;
	}

	public String getEncoding() {
		if( encoding == null )
			throw new IllegalStateException("response encoding must be specified");
		else
			return encoding;
	}

    public String getProxyHost() { return proxyHost; }

	public Integer getProxyPort() {
		return proxyPort;
	}

	public String getPasswordPattern() {
		return passwordPattern;
	}

	public String getPasswordPatternReplacement() {
		return passwordPatternReplacement;
	}

	public void setPasswordPattern(String passwordPattern, String passwordPatternReplacement) {
		this.passwordPattern = passwordPattern;
		this.passwordPatternReplacement = passwordPatternReplacement;
	}
}
