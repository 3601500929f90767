/*
 * Presents one CSV row as a cursor, so that an EntityMapper can read fields by enum name. The
 * caller fixes the column order at construction and pushes each row with setNext() instead of
 * moveToNext(). All the typed getters go through getString(), so absent columns and empty text
 * read as null.
 */
package com.obsatro.business.webfleet.connect.common;

import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.tools.StringUtils;

import java.util.List;

/**
 * CursorMapper for CSV files
 */
public class CsvCursorMapper extends AbstractCursorMapper {

	private final List<? extends Enum<?>> columnIndex;
	private String[] line;

	public CsvCursorMapper(List<? extends Enum<?>> columnIndex) {
		this.columnIndex = columnIndex;
	}

	@Override
	public boolean moveToNext() {
		throw new UnsupportedOperationException();
	}

	public void setNext(String[] nextLine) {
		this.line = nextLine;
	}

	@Override
	public String getString(Enum<?> fieldName) {
		// The enum's position in the header list selects the array cell; a field the header lacks
		// gives -1 and reads as null.
		int i = columnIndex.indexOf(fieldName);
		final String s;
		if(i == -1) {
			s = null;
		} else {
			s = line[i];
		}
		return StringUtils.hasTextNoTrim(s) ? s : null;
	}

	@Override
	public Integer getInt(Enum<?> fieldName) {
		final String value = getString(fieldName);
		return StringUtils.hasText(value) ? Integer.valueOf(value) : null;
	}

	@Override
	public Long getLong(Enum<?> fieldName) {
		final String value = getString(fieldName);
		return StringUtils.hasText(value) ? Long.valueOf(value) : null;
	}

	@Override
	public Double getDouble(Enum<?> fieldName) {
		final String value = getString(fieldName);
		return StringUtils.hasText(value) ? Double.valueOf(value) : null;
	}

	@Override
	public boolean isNull(Enum<?> fieldName) {
		return getString(fieldName) == null;
	}

}
