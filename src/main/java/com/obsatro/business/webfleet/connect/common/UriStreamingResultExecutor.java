/*
 * Runs a WFC action that returns JSON and hands back an iterator that reads entities from the HTTP
 * connection while it is still open. The constructor builds the base URI from the action name and
 * every constant of the entity field enum. executeIntern checks the error-code header first. If
 * the header is absent, it passes the connection on to the iterator.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.OnHttpURLConnection;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;

/**
 * Executes a WFC action requesting a JSON result and returns an Iterator over GenericDataEntity
 * that reads the entities from the open connection.
 */
public class UriStreamingResultExecutor<ENTITY_FIELD extends Enum<ENTITY_FIELD>> extends AbstractUriExecutor<GenericDataEntityIterator> {
    /**
     * Key handed to every iterator that executeIntern creates; the constructor is its only writer.
     */
    private ENTITY_FIELD identifiableKey;

    public UriStreamingResultExecutor(HttpClient httpClient, WfcContext wfcContext, WfcActionName actionName, Class<ENTITY_FIELD> entityFieldClass,
                                      ENTITY_FIELD identifiableKey, AnalyticsTracker analyticsTracker) {
        // The base URI asks for a JSON result and names all constants of entityFieldClass, so
        // adding an enum constant changes the request.
        super(httpClient, WfcUriBuilder.newBaseUriJsonResult(wfcContext, actionName, entityFieldClass.getEnumConstants()), wfcContext, analyticsTracker);
        this.identifiableKey = identifiableKey;
    }

    @Override
    protected GenericDataEntityIterator executeIntern() throws ErrorCodeException {
        Uri uri = engage();
        return httpClient.get(uri, new OnHttpURLConnection<GenericDataEntityIterator>() {

            @Override
            public GenericDataEntityIterator onHttpConnectionEstablished(HttpURLConnection urlConnection) throws ErrorCodeException, IOException {
                String errorCode = urlConnection.getHeaderField(WfcCommonConstants.WFC_ERROR_CODE_HEADER);
                String errorMessage = urlConnection.getHeaderField(WfcCommonConstants.WFC_ERROR_MESSAGE_HEADER);
                // Any value in the error-code header means failure, whatever the body holds. The
                // connection is closed first because no iterator will take it. A missing message
                // header shows up as null in the text, e.g. "45,null".
                if (errorCode != null) {
                    QuietClose.silently(urlConnection);
                    throw new ErrorCodeException(WfcErrorCode.from(errorCode), errorCode + "," + errorMessage);
                }
                // On success the connection is not closed here; reading from it and closing it are
                // left to the returned iterator.
                return new GenericDataEntityFromJsonElementIterator(urlConnection, identifiableKey);
            }
        });
    }
}
