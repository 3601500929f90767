/*
 * Copies one cursor row into a new UbiContractInfo, reading each of the eight columns in the field
 * enum as a plain string with no parsing, so dates stay in whatever text form the row holds.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.UbiContractInfo.UbiContractInfoField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class UbiContractInfoMapper implements EntityMapper<UbiContractInfo> {

    @Override
    public UbiContractInfo mapFrom(AbstractCursorMapper cursorHelper) {

        UbiContractInfo entity = new UbiContractInfo();

        // The order of these reads does not matter: no read depends on an earlier field, unlike
        // the time reads in the other mappers.
        entity.beginDate = cursorHelper.getString(UbiContractInfoField.begin_date);
        entity.endDate = cursorHelper.getString(UbiContractInfoField.end_date);
        entity.objectNo = cursorHelper.getString(UbiContractInfoField.objectno);
        entity.obuAppVersion = cursorHelper.getString(UbiContractInfoField.obu_appversion);
        entity.obuSerialNo = cursorHelper.getString(UbiContractInfoField.obu_serialno);
        entity.obuType = cursorHelper.getString(UbiContractInfoField.obu_type);
        entity.tariffName = cursorHelper.getString(UbiContractInfoField.tariff_name);
        entity.objectUid = cursorHelper.getString(UbiContractInfoField.objectuid);

        return entity;
    }
}
