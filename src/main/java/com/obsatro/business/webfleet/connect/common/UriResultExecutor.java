/*
 * Runs a WFC action whose response is CSV and maps each data row to an entity. The first row is a
 * header of field names. It is resolved once into the enum list that CsvCursorMapper uses to index
 * cells. Each later row is pushed into that cursor and handed to the EntityMapper. Entities are
 * collected in a LinkedHashMap keyed by id, in response order. A response made of one row only is
 * taken as an error row of code and message.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;
import android.util.Log;

import au.com.bytecode.opencsv.CSVReader;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.application.EntityMapper;
import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.OnHttpURLConnection;
import com.obsatro.business.commons.tools.EnumTool;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.util.LinkedHashMap;
import java.util.List;

/**
 * Execute a common WFC request
 */
public class UriResultExecutor<ENTITY extends Identifiable, ENTITY_FIELD extends Enum<ENTITY_FIELD>> extends AbstractUriExecutor<LinkedHashMap<String, ENTITY>> {

	private static final String LOG_TAG = UriResultExecutor.class.getCanonicalName();

	private final EntityMapper<ENTITY> entityMapper;
	/**
	 * Constants of the field enum; only the first one is used, to get the enum class for resolving
	 * header names, so the array must not be empty.
	 */
	private final ENTITY_FIELD[] enumColumns;

	public UriResultExecutor(HttpClient httpClient, WfcContext wfcContext, WfcActionName wfcActionName, EntityMapper<ENTITY> entityMapper, Class<ENTITY_FIELD> fields, AnalyticsTracker analyticsTracker) {
		super(httpClient, WfcUriBuilder.newBaseUri(wfcContext, wfcActionName, fields), wfcContext, analyticsTracker);
		this.entityMapper = entityMapper;
		this.enumColumns = fields.getEnumConstants();
	}

	public UriResultExecutor(HttpClient httpClient, WfcContext wfcContext, WfcActionName wfcActionName, EntityMapper<ENTITY> entityMapper, ENTITY_FIELD... fields) {
		super(httpClient, WfcUriBuilder.newBaseUri(wfcContext, wfcActionName, fields), wfcContext, null);
		this.entityMapper = entityMapper;
		this.enumColumns = fields;
	}

	@Override
	protected LinkedHashMap<String, ENTITY> executeIntern() throws ErrorCodeException {
		final Uri uri = engage();
		return httpClient.get(uri, new OnHttpURLConnection<LinkedHashMap<String, ENTITY>>() {
			@Override
			public LinkedHashMap<String, ENTITY> onHttpConnectionEstablished(HttpURLConnection conn) throws ErrorCodeException, IOException {
				InputStreamReader r = null;
				BufferedReader br = null;
				CSVReader csvReader = null;
				try {
					r = new InputStreamReader(conn.getInputStream(), encoding);
					br = new BufferedReader(r);
					csvReader = new CSVReader(br, ',');

					final LinkedHashMap<String, ENTITY> entities = new LinkedHashMap<String, ENTITY>();
					String[] nextLine;
					String[] allArgs = null;
					List<? extends Enum<?>> columnDefinition = null;
					boolean process = false;
					CsvCursorMapper cursor = null;
					while ((nextLine = csvReader.readNext()) != null) {
						// The data branch is tested before the header capture below, so the header
						// row itself is never mapped as an entity.
						if(allArgs != null) {
							if(columnDefinition == null) {
								columnDefinition = EnumTool.getEnumListFromNames(enumColumns[0].getDeclaringClass(), allArgs);
								cursor = new CsvCursorMapper(columnDefinition);
							}

							cursor.setNext(nextLine);
							final ENTITY entity = entityMapper.mapFrom(cursor);
							if(entity == null) {
								Log.d(LOG_TAG, "entity lacks id, skip adding it to result...");
							} else {
								// A repeated id replaces the earlier entity's value but keeps its
								// original position in the map.
								entities.put(entity.getId(), entity);
							}

							// Cleared by any data row, so process stays true only when the header
							// was the sole row.
							process = false;
						}
						if (allArgs == null) {
							process = true;
							allArgs = nextLine;
						}
					}

					// Example: a body of just "code,text" leaves process true and throws with that
					// code, unless the code maps to EMPTY_RESULT, which yields an empty map. An
					// empty body never sets process and also returns an empty map.
					if(process) { // no data row, just columns
						String errorcode = allArgs[0].trim();
						String originalError = allArgs[1].trim();
						if (WfcErrorCode.EMPTY_RESULT != WfcErrorCode.from(errorcode)) {
							throw new ErrorCodeException(WfcErrorCode.from(errorcode), errorcode + "," + originalError);
						}
					}

					return entities;
				} finally {
					QuietClose.silently(csvReader);
					QuietClose.silently(br);
					QuietClose.silently(r);
				}
			}
		});

	}

}
