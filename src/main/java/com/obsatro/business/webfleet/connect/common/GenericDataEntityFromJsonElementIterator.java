/*
 * Streams the JSON array of a WFC response from an open HTTP connection, yielding one
 * GenericDataEntity per object element. The constructor opens the parser and steps past the array
 * start. hasNext() peeks one token and caches the result, and next() binds the whole object to a
 * HashMap. close() releases the parser, stream and connection; the caller has to call it when
 * done.
 */
package com.obsatro.business.webfleet.connect.common;

import com.fasterxml.jackson.core.JsonFactory;
import com.fasterxml.jackson.core.JsonParser;
import com.fasterxml.jackson.core.JsonToken;
import com.fasterxml.jackson.databind.ObjectMapper;
import com.obsatro.business.commons.api.GenericDataEntity;
import com.obsatro.business.commons.tools.QuietClose;
import com.obsatro.telematics.commons.ErrorCodeRuntimeException;

import java.io.IOException;
import java.io.InputStream;
import java.net.HttpURLConnection;
import java.util.HashMap;

/**
 * Implementation of {@link GenericDataEntityIterator} which streams a given JSON element (Jackson streaming API)
 */
public class GenericDataEntityFromJsonElementIterator implements GenericDataEntityIterator {

	private final ObjectMapper mapper;
	private final Enum<?> identifiableKey;
	private final HttpURLConnection httpURLConnection;
	private final InputStream inputStream;
	private final JsonParser jsonParser;
	private boolean hasNext;

	public <ENTITY_FIELD extends Enum<ENTITY_FIELD>> GenericDataEntityFromJsonElementIterator(HttpURLConnection httpURLConnection, ENTITY_FIELD identifiableKey) throws IOException {
		this.mapper = new ObjectMapper();
		this.identifiableKey = identifiableKey;
		this.httpURLConnection = httpURLConnection;
		this.inputStream = httpURLConnection.getInputStream();

		JsonFactory f = new JsonFactory();
		// Keeps the parser from closing the input stream itself; close() shuts the stream
		// explicitly.
		f.disable(JsonParser.Feature.AUTO_CLOSE_SOURCE);
		try {
			this.jsonParser = f.createParser(this.inputStream);
			this.jsonParser.nextToken(); // skip START_ARRAY token
		} catch (IOException e) {
			// When setup fails the caller gets no iterator to close, so the stream and connection
			// are released here before rethrowing.
			QuietClose.silently(this.inputStream);
			QuietClose.silently(httpURLConnection);
			throw e;
		}
	}

	@Override
	public boolean hasNext() {
		try {
			// The cached flag makes repeated hasNext() calls advance the parser only when no
			// object start is pending; END_ARRAY or end of input yields false.
			this.hasNext = this.hasNext || jsonParser.nextToken() == JsonToken.START_OBJECT;
			return this.hasNext;
		} catch (IOException e) {
			throw new ErrorCodeRuntimeException(WfcErrorCode.GENERAL, e);
		}
	}

	@Override
	public GenericDataEntity next() {
		// Returns null instead of throwing when the array is exhausted.
		if (!this.hasNext && !hasNext()) {
			return null;
		}
		this.hasNext = false;
		try {
			// readValue consumes the object through its END_OBJECT, so the next nextToken() lands
			// on the following element.
			return new GenericDataEntity(this.mapper.readValue(this.jsonParser, HashMap.class), this.identifiableKey);
		} catch (Exception e) {
			throw new ErrorCodeRuntimeException(WfcErrorCode.GENERAL, e);
		}
	}

	@Override
	public void close() {
		QuietClose.silently(jsonParser, inputStream);
		QuietClose.silently(httpURLConnection);
	}

	@Override
	public void remove() {
		throw new UnsupportedOperationException("not supported");
	}

}
