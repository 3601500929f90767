/*
 * Holds one driver's EU driving time status at a reference time: the next break and rest, driving
 * time left and done today, this week and next week, and counts of extended shifts and reduced
 * rests. RemainingDrivingTimeEUMapper fills it from the columns in RemainingDrivingTimeEUField,
 * and getId returns the driver number.
 */
package com.obsatro.business.commons.api;

public class RemainingDrivingTimeEU implements Identifiable {

    /**
     * Each *_change column accompanies the value column before it and is read as a CountUpMode;
     * max_driving_week and the shift and rest counts have no such column.
     */
    static public enum RemainingDrivingTimeEUField {
        driverno,
        driveruid,
        drivername,
        reference_time,
        reference_time_in_ms,
        next_break,
        next_break_change,
        next_rest,
        next_rest_change,
        remain_driving_today,
        remain_driving_today_change,
        total_driving_today,
        total_driving_today_change,
        max_driving_week,
        remain_driving_week,
        remain_driving_week_change,
        remain_driving_next_week,
        remain_driving_next_week_change,
        max_extended_shifts,
        extended_shifts,
        max_reduced_rests,
        reduced_rests,
        rest_balances,
        infringements;
    }

    private static final long serialVersionUID = 1L;
    public String driverName;
    public String driverNo;
    public String driverUId;
    public Integer extendedShifts;
    public Boolean infringements;
    public Integer maxDrivingWeek;
    public Integer maxExtendedShifts;
    public Integer maxReducedRests;
    public Integer nextBreak;
    public CountUpMode nextBreakChange;
    public Integer nextRest;
    public CountUpMode nextRestChange;
    public Integer reducedRests;
    public String referenceTime;
    public Long referenceTimeInMs;
    public Integer remainDrivingNextWeek;
    public CountUpMode remainDrivingNextWeekChange;
    public Integer remainDrivingToday;
    public CountUpMode remainDrivingTodayChange;
    public Integer remainDrivingWeek;
    public CountUpMode remainDrivingWeekChange;
    /**
     * Kept as the raw column string; nothing here parses it.
     */
    public String restBalances;
    public Integer totalDrivingToday;
    public CountUpMode totalDrivingTodayChange;

    @Override
    public String getId() {
        // The id is driverNo, not driverUId.
        return driverNo;
    }
}
