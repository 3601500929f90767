/*
 * Base for executors that build a WFC request URI and run it. A subclass passes in a WfcUriBuilder
 * preset for one action. Callers chain the param methods, each of which writes into that builder
 * and returns the same executor, and then call execute(). execute() records a Started analytics
 * event and runs the subclass's executeIntern(). That method calls engage() to turn the builder
 * into a Uri and sends it with httpClient. execute() then records Finished with the elapsed
 * milliseconds.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

/**
 * Parent executor to execute WFC requests
 */
public abstract class AbstractUriExecutor<RETURN_RESULT> {

	private final AnalyticsTracker analyticsTracker;
	/**
	 * Character set subclasses use to decode response bodies; falls back to "UTF8" when the
	 * context has no HTTP client config.
	 */
	protected final String encoding;
	private final WfcUriBuilder wfcUriBuilder;
	protected final HttpClient httpClient;

	public AbstractUriExecutor(HttpClient httpClient, WfcUriBuilder wfcUriBuilder, WfcContext wfcContext, AnalyticsTracker analyticsTracker) {
		this.httpClient = httpClient;
		this.wfcUriBuilder = wfcUriBuilder;
		this.analyticsTracker = analyticsTracker;
		if(wfcContext.getHttpClientConfig() == null) {
			this.encoding = "UTF8";
		} else {
			this.encoding = wfcContext.getHttpClientConfig().getEncoding();
		}
	}

	public AbstractUriExecutor<RETURN_RESULT> param(Enum<?> field, String object) {
		wfcUriBuilder.param(field, object);
		return this;
	}

	/**
	 * A null entity adds no parameter; otherwise the entity's id becomes the value.
	 */
	public AbstractUriExecutor<RETURN_RESULT> param(Enum<?> field, Identifiable object) {
		if (object != null) {
			wfcUriBuilder.param(field, object.getId());
		}
		return this;
	}

	public AbstractUriExecutor<RETURN_RESULT> param(Enum<?> field, Long object) {
		wfcUriBuilder.param(field, object);
		return this;
	}

	public AbstractUriExecutor<RETURN_RESULT> param(Enum<?> field, Integer object) {
		wfcUriBuilder.param(field, object);
		return this;
	}

	public AbstractUriExecutor<RETURN_RESULT> dateParam(Enum<?> field, long object) {
		wfcUriBuilder.dateParam(field, object);
		return this;
	}

	/**
	 * Adds the range only when both ends are given; a single bound is dropped without notice.
	 */
	public AbstractUriExecutor<RETURN_RESULT> fromAndToParam(Long from, Long to) {
		if(from != null && to != null) {
			wfcUriBuilder.fromAndToParam(from, to);
		}
		return this;
	}

	public AbstractUriExecutor<RETURN_RESULT> fromAndToParam(String from, String to) {
		if(from != null && to != null) {
			wfcUriBuilder.fromAndToParam(from, to);
		}
		return this;
	}

	public Uri engage() {
		return wfcUriBuilder.makeItSo();
	}

	/**
	 * If executeIntern throws, the exception propagates before the Finished event, so only Started
	 * is recorded for that call.
	 */
	public RETURN_RESULT execute() throws ErrorCodeException {
		analyticsTracker.record(AnalyticsTracker.Category.WfcAction, AnalyticsTracker.Action.Started, wfcUriBuilder.getWfcActionName());
		final long startOfCall = System.currentTimeMillis();

		final RETURN_RESULT returnResult = executeIntern();

		final long durationOfCall = System.currentTimeMillis() - startOfCall;
		analyticsTracker.record(AnalyticsTracker.Category.WfcAction, AnalyticsTracker.Action.Finished, wfcUriBuilder.getWfcActionName(), durationOfCall);

		return returnResult;
	}

	protected abstract RETURN_RESULT executeIntern() throws ErrorCodeException;

}
