/*
 * Builds a RemainingDrivingTimeUS from the current row of a cursor mapper, copying each column
 * named by the entity's field enum into the matching public field. Strings, integers and the
 * boolean are read directly, each change indicator is looked up by id in CountUpMode, and the
 * millisecond reference time is read with the text time passed alongside. A new entity is created
 * on every call and returned without further checks.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.RemainingDrivingTimeUS.RemainingDrivingTimeUSField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class RemainingDrivingTimeUSMapper implements EntityMapper<RemainingDrivingTimeUS> {

    @Override
    public RemainingDrivingTimeUS mapFrom(AbstractCursorMapper cursorMapper) {

        RemainingDrivingTimeUS entity = new RemainingDrivingTimeUS();

        entity.driverNo = cursorMapper.getString(RemainingDrivingTimeUSField.driverno);
        entity.driverName = cursorMapper.getString(RemainingDrivingTimeUSField.drivername);
        entity.driverUId = cursorMapper.getString(RemainingDrivingTimeUSField.driveruid);

        entity.referenceTime = cursorMapper.getString(RemainingDrivingTimeUSField.reference_time);
        // Depends on referenceTime having been assigned on the line above, because that text value
        // is passed to getTimeInMs together with the millisecond column.
        entity.referenceTimeInMs = cursorMapper.getTimeInMs(RemainingDrivingTimeUSField.reference_time_in_ms, entity.referenceTime);

        entity.remainDrivingTimeToday = cursorMapper.getInt(RemainingDrivingTimeUSField.remain_driving_today);
        // The enum class is passed so the stored id can be turned into a CountUpMode constant.
        entity.remainDrivingTimeTodayChange = cursorMapper.getEnumById(RemainingDrivingTimeUSField.remain_driving_today_change,
            CountUpMode.class);

        entity.totalWorkingDay = cursorMapper.getInt(RemainingDrivingTimeUSField.total_working_today);
        entity.totalWorkingDayChange = cursorMapper.getEnumById(RemainingDrivingTimeUSField.total_working_today_change, CountUpMode.class);

        entity.totalWorkingWeek = cursorMapper.getInt(RemainingDrivingTimeUSField.total_working_week);
        entity.totalWorkingWeekChange = cursorMapper.getEnumById(RemainingDrivingTimeUSField.total_working_week_change, CountUpMode.class);

        entity.remainWorkingWeek = cursorMapper.getInt(RemainingDrivingTimeUSField.remain_working_week);
        entity.remainWorkingWeekChange = cursorMapper.getEnumById(RemainingDrivingTimeUSField.remain_working_week_change, CountUpMode.class);

        entity.infringements = cursorMapper.getBoolean(RemainingDrivingTimeUSField.infringements);

        return entity;
    }
}
