/*
 * Base class for WFC calls. Each protected method reads the current WfcContext from the provider,
 * creates an HTTP client from that context's client config and wraps it in an executor for one
 * action name. Executors that map results, return a file or return nothing get clients from the
 * simple provider. The streaming overload of actionWithResult gets its client from the streaming
 * provider. The context is fetched on every call, so whatever the provider returns at that moment
 * is used by the next executor.
 */
package com.obsatro.business.webfleet.connect.common;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.http.HttpClientProvider;
import com.obsatro.business.commons.http.SimpleHttpClientProvider;
import com.obsatro.business.commons.http.StreamingHttpClientProvider;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

public class WfcAction {

     private final WfcContextProvider wfcContextProvider;
     private final AnalyticsTracker analyticsTracker;
     /**
      * Source of clients for the mapped-result, file-result and no-result executors.
      */
     private final HttpClientProvider simpleHttpClientProvider;
     /**
      * Source of clients only for UriStreamingResultExecutor.
      */
     private final HttpClientProvider streamingHttpClientProvider;

     /**
      * Uses default provider instances; the four-argument constructor lets other providers be
      * passed in.
      */
     public WfcAction(WfcContextProvider wfcContextProvider, AnalyticsTracker analyticsTracker) {
          this(wfcContextProvider, analyticsTracker, new SimpleHttpClientProvider(), new StreamingHttpClientProvider());
     }

     public WfcAction(WfcContextProvider wfcContextProvider, AnalyticsTracker analyticsTracker, HttpClientProvider simpleHttpClientProvider, HttpClientProvider streamingHttpClientProvider) {
          this.wfcContextProvider = wfcContextProvider;
          this.analyticsTracker = analyticsTracker;
          this.simpleHttpClientProvider = simpleHttpClientProvider;
          this.streamingHttpClientProvider = streamingHttpClientProvider;
     }

     public WfcContextProvider getWfcContextProvider() {
          return wfcContextProvider;
     }

     /**
      * Results are turned into entities by entityMapper; the client is built from the config of
      * the same context the executor receives.
      */
     protected <ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>> UriResultExecutor<ENTITY, ENTITY_FIELD> actionWithResult(
             WfcActionName actionName, EntityMapper<ENTITY> entityMapper, Class<ENTITY_FIELD> entityFieldClass) {
          WfcContext wfcContext = wfcContextProvider.getWfcContext();
          return new UriResultExecutor<ENTITY, ENTITY_FIELD>(simpleHttpClientProvider.create(wfcContext.getHttpClientConfig()), wfcContext, actionName, entityMapper, entityFieldClass, analyticsTracker);
     }

     protected UriResultFileExecutor actionWithResultFile(WfcActionName actionName) {
          WfcContext wfcContext = wfcContextProvider.getWfcContext();
          return new UriResultFileExecutor(simpleHttpClientProvider.create(wfcContext.getHttpClientConfig()), wfcContext, actionName, analyticsTracker);
     }

     /**
      * Executor for actions run only for their effect; note that its constructor takes actionName
      * before wfcContext, unlike the others.
      */
     protected UriExecutor action(WfcActionName actionName) {
          WfcContext wfcContext = wfcContextProvider.getWfcContext();
          return new UriExecutor(simpleHttpClientProvider.create(wfcContext.getHttpClientConfig()), actionName, wfcContext, analyticsTracker);
     }

     /**
      * Overload chosen when a key field is given instead of a mapper; results come back as
      * GenericDataEntityIterator read from the open connection.
      */
     protected <ENTITY_FIELD extends Enum<ENTITY_FIELD>> UriStreamingResultExecutor<ENTITY_FIELD> actionWithResult(
             WfcActionName actionName, Class<ENTITY_FIELD> entityFieldClass, ENTITY_FIELD identifiableKey) {
          WfcContext wfcContext = wfcContextProvider.getWfcContext();
          return new UriStreamingResultExecutor<ENTITY_FIELD>(streamingHttpClientProvider.create(wfcContextProvider.getWfcContext().getHttpClientConfig()), wfcContext, actionName, entityFieldClass, identifiableKey, analyticsTracker);
     }
}
