/*
 * Creates a ReportName from the current cursor row by reading only the reportname column; a new
 * object is returned on every call.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.ReportName.ReportNameField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class ReportNameMapper implements EntityMapper<ReportName> {

    @Override
    public ReportName mapFrom(AbstractCursorMapper cursorMapper) {
        return new ReportName(cursorMapper.getString(ReportNameField.reportname));
    }
}
