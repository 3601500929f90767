/*
 * Holds one driver's remaining and total driving and working times as plain public fields, filled
 * by a mapper that reads each column named in the nested field enum. Each amount is paired with a
 * CountUpMode value, and the driver number serves as the identifier.
 */
package com.obsatro.business.commons.api;

public class RemainingDrivingTimeUS implements Identifiable {

    private static final long serialVersionUID = 1L;

    /**
     * The constants are the keys passed to the cursor mapper, so renaming one changes which value
     * it is asked for.
     */
    public enum RemainingDrivingTimeUSField {
        driverno, driveruid, drivername, reference_time, reference_time_in_ms, remain_driving_today, remain_driving_today_change,
        total_working_today, total_working_today_change, remain_working_week, remain_working_week_change, total_working_week,
        total_working_week_change, infringements;
    }

    public String driverNo;
    public String driverName;
    public String driverUId;
    public String referenceTime;
    public Long referenceTimeInMs;
    public Integer remainDrivingTimeToday;
    public CountUpMode remainDrivingTimeTodayChange;
    public Integer totalWorkingDay;
    public CountUpMode totalWorkingDayChange;
    public Integer totalWorkingWeek;
    public CountUpMode totalWorkingWeekChange;
    public Integer remainWorkingWeek;
    public CountUpMode remainWorkingWeekChange;
    public Boolean infringements;

    @Override
    public String getId() {
        return driverNo;
    }
}
