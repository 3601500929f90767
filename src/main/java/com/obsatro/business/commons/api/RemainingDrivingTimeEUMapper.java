/*
 * Builds a RemainingDrivingTimeEU from the current row of an AbstractCursorMapper, reading each
 * column named in RemainingDrivingTimeEUField. Where a change column exists, values are read as
 * pairs: a time value through getInt and its CountUpMode through getEnumById. reference_time is
 * read before its millisecond form because that call needs it.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.RemainingDrivingTimeEU.RemainingDrivingTimeEUField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

public class RemainingDrivingTimeEUMapper implements EntityMapper<RemainingDrivingTimeEU> {
    @Override
    public RemainingDrivingTimeEU mapFrom(AbstractCursorMapper mapper) {
        // New entity per call; no state survives between rows.
        RemainingDrivingTimeEU entity = new RemainingDrivingTimeEU();

        entity.driverNo = mapper.getString(RemainingDrivingTimeEUField.driverno);
        entity.driverUId = mapper.getString(RemainingDrivingTimeEUField.driveruid);
        entity.driverName = mapper.getString(RemainingDrivingTimeEUField.drivername);
        entity.referenceTime = mapper.getString(RemainingDrivingTimeEUField.reference_time);
        // referenceTime must be assigned before this call, since its string is passed to
        // getTimeInMs alongside the millisecond column.
        entity.referenceTimeInMs = mapper.getTimeInMs(RemainingDrivingTimeEUField.reference_time_in_ms, entity.referenceTime);

        // next break times
        entity.nextBreak = mapper.getInt(RemainingDrivingTimeEUField.next_break);
        // Each change column is resolved against CountUpMode.class by getEnumById, in the same way
        // LogbookMode is read for trips.
        entity.nextBreakChange = mapper.getEnumById(RemainingDrivingTimeEUField.next_break_change, CountUpMode.class);

        // next rest times
        entity.nextRest = mapper.getInt(RemainingDrivingTimeEUField.next_rest);
        entity.nextRestChange = mapper.getEnumById(RemainingDrivingTimeEUField.next_rest_change, CountUpMode.class);

        // remaining driving times
        entity.remainDrivingToday = mapper.getInt(RemainingDrivingTimeEUField.remain_driving_today);
        entity.remainDrivingTodayChange = mapper.getEnumById(RemainingDrivingTimeEUField.remain_driving_today_change, CountUpMode.class);

        entity.totalDrivingToday = mapper.getInt(RemainingDrivingTimeEUField.total_driving_today);
        entity.totalDrivingTodayChange = mapper.getEnumById(RemainingDrivingTimeEUField.total_driving_today_change, CountUpMode.class);

        // The weekly maximum has no change column, unlike the remaining weekly value read next.
        entity.maxDrivingWeek = mapper.getInt(RemainingDrivingTimeEUField.max_driving_week);
        entity.remainDrivingWeek = mapper.getInt(RemainingDrivingTimeEUField.remain_driving_week);
        entity.remainDrivingWeekChange = mapper.getEnumById(RemainingDrivingTimeEUField.remain_driving_week_change, CountUpMode.class);

        entity.remainDrivingNextWeek = mapper.getInt(RemainingDrivingTimeEUField.remain_driving_next_week);
        entity.remainDrivingNextWeekChange = mapper.getEnumById(RemainingDrivingTimeEUField.remain_driving_next_week_change, CountUpMode.class);

        // Shifts and rests each come as a maximum and a used count, both read through getInt.
        entity.maxExtendedShifts = mapper.getInt(RemainingDrivingTimeEUField.max_extended_shifts);
        entity.extendedShifts = mapper.getInt(RemainingDrivingTimeEUField.extended_shifts);

        entity.maxReducedRests = mapper.getInt(RemainingDrivingTimeEUField.max_reduced_rests);
        entity.reducedRests = mapper.getInt(RemainingDrivingTimeEUField.reduced_rests);

        // Copied as the raw string; the only Boolean field, infringements, is read next through
        // getBoolean.
        entity.restBalances = mapper.getString(RemainingDrivingTimeEUField.rest_balances);

        // infringements
        entity.infringements = mapper.getBoolean(RemainingDrivingTimeEUField.infringements);

        return entity;
    }
}
