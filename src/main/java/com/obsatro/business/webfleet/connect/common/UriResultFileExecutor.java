/*
 * Runs a WFC action and returns the whole response body as bytes, for downloads such as report
 * files. After reading, the body is decoded and split into lines only to detect an error response.
 * In every other case the bytes are returned unchanged.
 */
package com.obsatro.business.webfleet.connect.common;

import android.net.Uri;

import com.obsatro.business.commons.application.ErrorCodeException;
import com.obsatro.business.commons.http.HttpClient;
import com.obsatro.business.commons.http.OnHttpURLConnection;
import com.obsatro.telematics.commons.analytics.AnalyticsTracker;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.util.ArrayList;
import java.util.List;

/**
 * Executes a WFC request and downloads the result file
 */
public class UriResultFileExecutor extends AbstractUriExecutor<byte[]> {

	public UriResultFileExecutor(HttpClient httpClient, WfcContext wfcContext, WfcActionName wfcActionName, AnalyticsTracker analyticsTracker) {
		super(httpClient, WfcUriBuilder.newBaseUri(wfcContext, wfcActionName, (Class)null), wfcContext, analyticsTracker);
	}

	@Override
	protected byte[] executeIntern() throws ErrorCodeException {
		final Uri uri = engage();
		return httpClient.get(uri, new OnHttpURLConnection<byte[]>() {
			@Override
			public byte[] onHttpConnectionEstablished(HttpURLConnection conn) throws ErrorCodeException, IOException {
				final List<Byte> bytes = new ArrayList<Byte>();
				byte[] buffer = new byte[32768];
				int bytesRead = 0;
				// Reads in 32 KB chunks until read() reports no more bytes, boxing each byte into
				// the list.
				while((bytesRead = conn.getInputStream().read(buffer)) > 0) {
					for (int i = 0; i < bytesRead; i++) {
						bytes.add(buffer[i]);
					}
				}

				final byte[] byteArray = new byte[bytes.size()];
				for(int i = 0; i < bytes.size(); i++) {
					byteArray[i] = bytes.get(i);
				}

				// Splits on CRLF, CR or LF, so a single row is recognised whatever line ending the
				// server used.
				final String[] lines = new String(byteArray).split("\r\n|\r|\n");
				// Any one-line body is read as "code,message"; EMPTY_RESULT is let through and its
				// bytes returned, and any other code throws.
				if(lines.length == 1) { // no data, single error row:

					final String[] cols = lines[0].split(String.valueOf(','));
					final String errorcode = cols[0].trim();
					final String errormessage = cols.length > 1 ? cols[1].trim() : "";

					if (WfcErrorCode.EMPTY_RESULT != WfcErrorCode.from(errorcode)) {
						throw new ErrorCodeException(WfcErrorCode.from(errorcode), errorcode + "," + errormessage);
					}

				}
				return byteArray;
			}
		});
	}
}
