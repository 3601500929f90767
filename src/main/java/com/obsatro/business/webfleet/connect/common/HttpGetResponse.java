/*
 * Plain holder for a WFC error code and raw message, or for header columns and data rows.
 */
package com.obsatro.business.webfleet.connect.common;

import java.util.List;

public class HttpGetResponse {

	public WfcErrorCode errorCode;
	public String originalError;
	public String[] columns;
	public List<String[]> values;

}
