/*
 * Base for WFC action classes, handing out executors that share this action's context and
 * analytics tracker. Each factory method asks a provider for a new HttpClient built from the
 * context's HTTP client config. It wraps that client in the executor type matching the expected
 * response: an entity map parsed from CSV, raw file bytes, no body, or a streamed result keyed by
 * an id field. Subclasses then chain parameters on the returned executor and call execute().
 */
package com.obsatro.business.webfleet.connect.common;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.HttpClientProvider;
import com.obsatro.business.commons.http.SimpleHttpClientProvider;
import com.obsatro.business.commons.http.StreamingHttpClientProvider;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;
import com.obsatro.telematics.commons.analytics.AndroidLogAnalyticsTracker;

/**
 * Root class for WFC actions
 */
public abstract class AbstractWfcAction {

	protected final WfcContext wfcContext;
	private final HttpClientProvider streamingHttpClientProvider;
	private final HttpClientProvider simpleHttpClientProvider;
	private final AnalyticsTracker analyticsTracker;

	/**
	 * Uses the default providers; the three-argument constructor takes the simple provider first
	 * and the streaming one second.
	 */
	protected AbstractWfcAction(WfcContext wfcContext) {
		this(wfcContext, new SimpleHttpClientProvider(), new StreamingHttpClientProvider());
	}

	protected AbstractWfcAction(WfcContext wfcContext, HttpClientProvider simpleHttpClientProvider, HttpClientProvider streamingHttpClientProvider) {
		this.wfcContext = wfcContext;
		this.streamingHttpClientProvider = streamingHttpClientProvider;
		this.simpleHttpClientProvider = simpleHttpClientProvider;
		// One tracker per action instance, shared by every executor this action creates.
		this.analyticsTracker = new AndroidLogAnalyticsTracker();
	}

	/**
	 * The fields enum class goes to the URI builder, and its constants are later used to resolve
	 * the CSV header names back to enum fields.
	 */
	protected <ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>> UriResultExecutor<ENTITY, ENTITY_FIELD> actionWithResult(WfcActionName wfcActionName, EntityMapper<ENTITY> entityMapper, Class<ENTITY_FIELD> fields) {
		final HttpClient httpClient = this.simpleHttpClientProvider.create(wfcContext.getHttpClientConfig());
		return new UriResultExecutor<ENTITY, ENTITY_FIELD>(httpClient, this.wfcContext, wfcActionName, entityMapper, fields, analyticsTracker);
	}

	protected UriResultFileExecutor actionWithResultFile(WfcActionName wfcActionName) {
		final HttpClient httpClient = this.simpleHttpClientProvider.create(wfcContext.getHttpClientConfig());
		return new UriResultFileExecutor(httpClient, this.wfcContext, wfcActionName, analyticsTracker);
	}

	protected UriExecutor action(WfcActionName wfcActionName) {
		final HttpClient httpClient = this.simpleHttpClientProvider.create(wfcContext.getHttpClientConfig());
		return new UriExecutor(httpClient, wfcActionName, this.wfcContext, analyticsTracker);
	}

	protected <ENTITY_FIELD extends Enum<ENTITY_FIELD>> UriStreamingResultExecutor<ENTITY_FIELD> actionWithResult(WfcActionName wfcActionName,
	                                                                                                              Class<ENTITY_FIELD> enumFields,
	                                                                                                              ENTITY_FIELD id) {
		// Only this factory uses the streaming provider; the other three get clients from the
		// simple provider.
		HttpClient httpClient = this.streamingHttpClientProvider.create(wfcContext.getHttpClientConfig());
		return new UriStreamingResultExecutor<ENTITY_FIELD>(httpClient, this.wfcContext, wfcActionName, enumFields, id, analyticsTracker);
	}

}
