/*
 * Builds one UbiDemoKpi from the row data exposed by an AbstractCursorMapper, filling it through
 * the EntityMapper contract for that type. mapFrom first copies the date parts, the obdstats
 * columns and each per-bin profile column one to one onto the new object. It then works out a set
 * of aggregate fields by reading chosen profile columns a second time and adding or weighting
 * them. Every aggregate passes each column value through getNullSave, so a column that comes back
 * as null counts as 0 and does not break the arithmetic. The class has no fields, so each call
 * depends only on the mapper it is given and one instance can serve any number of calls.
 */
package com.obsatro.business.commons.api;

import com.obsatro.business.commons.api.UbiDemoKpi.UbiDemoKpiField;
import com.obsatro.business.commons.application.AbstractCursorMapper;
import com.obsatro.business.commons.application.EntityMapper;

/**
 * Mapping class for KPIs.
 *
 */
public class UbiDemoKpiMapper implements EntityMapper<UbiDemoKpi> {

    /**
     * Reads each column through the mapper's typed getters, keyed by UbiDemoKpiField constants,
     * and returns a freshly built object; nothing is cached, so a second call reads every column
     * again. The one-to-one copies store the getter's result as it is, while the aggregates below
     * call the getters again for the same columns instead of using the copied fields, so renaming
     * or dropping a profile column has to be done in both places.
     */
    @Override
    public UbiDemoKpi mapFrom(AbstractCursorMapper mapper) {
        // A new object on every call, so objects built from separate calls never share state.
        UbiDemoKpi kpi = new UbiDemoKpi();

        // The date parts are read with getInt, unlike the obdstats columns below, which are all
        // read with getLong.
        kpi.day = mapper.getInt(UbiDemoKpiField.day);
        kpi.month = mapper.getInt(UbiDemoKpiField.month);
        kpi.year = mapper.getInt(UbiDemoKpiField.year);

        // The obdstats columns are copied one to one with getLong and no null handling. None of
        // them feeds any aggregate computed later in this method, so they can change without
        // affecting the derived fields.
        kpi.obdStatsTripMaxSpeed = mapper.getLong(UbiDemoKpiField.obdstats_tripmaxspeed);
        kpi.obdstats_dayalternatorvoltage = mapper.getLong(UbiDemoKpiField.obdstats_dayalternatorvoltage);
        kpi.obdstats_daycrankingvoltage = mapper.getLong(UbiDemoKpiField.obdstats_daycrankingvoltage);
        kpi.obdstats_tripduration = mapper.getLong(UbiDemoKpiField.obdstats_tripduration);
        kpi.obdstats_dayrestingvoltage = mapper.getLong(UbiDemoKpiField.obdstats_dayrestingvoltage);

        // The day-level obdstats totals, stored exactly as read.
        kpi.obdStatsDayColdStarts = mapper.getLong(UbiDemoKpiField.obdstats_daycoldstarts);
        kpi.obdStatsDayDrivingTime = mapper.getLong(UbiDemoKpiField.obdstats_daydrivingtime);
        kpi.obdStatsDayIdleTime = mapper.getLong(UbiDemoKpiField.obdstats_dayidletime);
        kpi.obdStatsDayMileage = mapper.getLong(UbiDemoKpiField.obdstats_daymileage);

        // The trip-level obdstats totals, likewise stored unchanged.
        kpi.obdStatsTripCount = mapper.getLong(UbiDemoKpiField.obdstats_tripcount);
        kpi.obdStatsTripDrivingTime = mapper.getLong(UbiDemoKpiField.obdstats_tripdrivingtime);
        kpi.obdStatsTripIdleTime = mapper.getLong(UbiDemoKpiField.obdstats_tripidletime);
        kpi.obdStatsTripMileage = mapper.getLong(UbiDemoKpiField.obdstats_tripmileage);

        // The brake bins run from index 00 to 18, nineteen columns in all, each copied to its own
        // field. Unlike the cornering bins, no sum of these is computed in this method.
        kpi.profileAccelBrake00 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_00);
        kpi.profileAccelBrake01 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_01);
        kpi.profileAccelBrake02 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_02);
        kpi.profileAccelBrake03 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_03);
        kpi.profileAccelBrake04 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_04);
        kpi.profileAccelBrake05 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_05);
        kpi.profileAccelBrake06 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_06);
        kpi.profileAccelBrake07 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_07);
        kpi.profileAccelBrake08 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_08);
        kpi.profileAccelBrake09 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_09);
        kpi.profileAccelBrake10 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_10);
        kpi.profileAccelBrake11 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_11);
        kpi.profileAccelBrake12 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_12);
        kpi.profileAccelBrake13 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_13);
        kpi.profileAccelBrake14 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_14);
        kpi.profileAccelBrake15 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_15);
        kpi.profileAccelBrake16 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_16);
        kpi.profileAccelBrake17 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_17);
        kpi.profileAccelBrake18 = mapper.getInt(UbiDemoKpiField.profile_accel_brake_18);

        // The speedup bins follow the same nineteen-bin layout, 00 to 18, as the brake bins and
        // are likewise only copied.
        kpi.profileAccelSpeedup00 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_00);
        kpi.profileAccelSpeedup01 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_01);
        kpi.profileAccelSpeedup02 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_02);
        kpi.profileAccelSpeedup03 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_03);
        kpi.profileAccelSpeedup04 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_04);
        kpi.profileAccelSpeedup05 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_05);
        kpi.profileAccelSpeedup06 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_06);
        kpi.profileAccelSpeedup07 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_07);
        kpi.profileAccelSpeedup08 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_08);
        kpi.profileAccelSpeedup09 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_09);
        kpi.profileAccelSpeedup10 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_10);
        kpi.profileAccelSpeedup11 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_11);
        kpi.profileAccelSpeedup12 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_12);
        kpi.profileAccelSpeedup13 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_13);
        kpi.profileAccelSpeedup14 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_14);
        kpi.profileAccelSpeedup15 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_15);
        kpi.profileAccelSpeedup16 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_16);
        kpi.profileAccelSpeedup17 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_17);
        kpi.profileAccelSpeedup18 = mapper.getInt(UbiDemoKpiField.profile_accel_speedup_18);

        // Left cornering bins 00 to 18 are copied here and read again for numberOfLeftCurves
        // below. The copy and the sum cover the same nineteen columns, so adding a bin means
        // adding it in both places.
        kpi.profileAccelCorneringLeft00 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_00);
        kpi.profileAccelCorneringLeft01 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_01);
        kpi.profileAccelCorneringLeft02 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_02);
        kpi.profileAccelCorneringLeft03 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_03);
        kpi.profileAccelCorneringLeft04 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_04);
        kpi.profileAccelCorneringLeft05 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_05);
        kpi.profileAccelCorneringLeft06 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_06);
        kpi.profileAccelCorneringLeft07 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_07);
        kpi.profileAccelCorneringLeft08 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_08);
        kpi.profileAccelCorneringLeft09 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_09);
        kpi.profileAccelCorneringLeft10 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_10);
        kpi.profileAccelCorneringLeft11 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_11);
        kpi.profileAccelCorneringLeft12 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_12);
        kpi.profileAccelCorneringLeft13 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_13);
        kpi.profileAccelCorneringLeft14 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_14);
        kpi.profileAccelCorneringLeft15 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_15);
        kpi.profileAccelCorneringLeft16 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_16);
        kpi.profileAccelCorneringLeft17 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_17);
        kpi.profileAccelCorneringLeft18 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_18);

        // Right cornering bins, 00 to 18, copied here and summed again for numberOfRightCurves
        // below.
        kpi.profileAccelCorneringRight00 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_00);
        kpi.profileAccelCorneringRight01 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_01);
        kpi.profileAccelCorneringRight02 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_02);
        kpi.profileAccelCorneringRight03 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_03);
        kpi.profileAccelCorneringRight04 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_04);
        kpi.profileAccelCorneringRight05 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_05);
        kpi.profileAccelCorneringRight06 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_06);
        kpi.profileAccelCorneringRight07 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_07);
        kpi.profileAccelCorneringRight08 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_08);
        kpi.profileAccelCorneringRight09 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_09);
        kpi.profileAccelCorneringRight10 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_10);
        kpi.profileAccelCorneringRight11 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_11);
        kpi.profileAccelCorneringRight12 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_12);
        kpi.profileAccelCorneringRight13 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_13);
        kpi.profileAccelCorneringRight14 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_14);
        kpi.profileAccelCorneringRight15 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_15);
        kpi.profileAccelCorneringRight16 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_16);
        kpi.profileAccelCorneringRight17 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_17);
        kpi.profileAccelCorneringRight18 = mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_18);

        // Twenty-four driving-time bins, 00 to 23, one field per index; six of them are read again
        // for nightDrivingTime.
        kpi.profileDrivingTimeByTime00 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_00);
        kpi.profileDrivingTimeByTime01 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_01);
        kpi.profileDrivingTimeByTime02 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_02);
        kpi.profileDrivingTimeByTime03 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_03);
        kpi.profileDrivingTimeByTime04 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_04);
        kpi.profileDrivingTimeByTime05 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_05);
        kpi.profileDrivingTimeByTime06 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_06);
        kpi.profileDrivingTimeByTime07 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_07);
        kpi.profileDrivingTimeByTime08 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_08);
        kpi.profileDrivingTimeByTime09 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_09);
        kpi.profileDrivingTimeByTime10 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_10);
        kpi.profileDrivingTimeByTime11 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_11);
        kpi.profileDrivingTimeByTime12 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_12);
        kpi.profileDrivingTimeByTime13 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_13);
        kpi.profileDrivingTimeByTime14 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_14);
        kpi.profileDrivingTimeByTime15 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_15);
        kpi.profileDrivingTimeByTime16 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_16);
        kpi.profileDrivingTimeByTime17 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_17);
        kpi.profileDrivingTimeByTime18 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_18);
        kpi.profileDrivingTimeByTime19 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_19);
        kpi.profileDrivingTimeByTime20 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_20);
        kpi.profileDrivingTimeByTime21 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_21);
        kpi.profileDrivingTimeByTime22 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_22);
        kpi.profileDrivingTimeByTime23 = mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_23);

        // Adds driving-time bins 00 through 03 plus 22 and 23, six bins that wrap from index 23
        // round to 00. With 10, 0, null and 5 in bins 00 to 03 and 20 and 15 in bins 22 and 23,
        // the result is 10 + 0 + 0 + 5 + 20 + 15 = 50. This window stops at bin 03, one bin before
        // the end of the mileage window used for nightDistance.
        kpi.nightDrivingTime =
                getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_00))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_01))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_02))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_03))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_22))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_drivingtime_by_time_23));

        // Starts at 0 so the flag has a value even when the check below does not pass; it can only
        // end up as 0 or 1.
        kpi.engineRanBelowMinusTen = 0;
        // Only the first engine temperature bin is tested: any positive count there sets the flag,
        // while null, 0 or a negative value leaves it at 0. The size of the count is lost, so 1
        // and 500 both give 1.
        if (getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_00)) > 0) {
            kpi.engineRanBelowMinusTen = 1;
        }

        // Adds the first three trip-duration bins, 00 to 02, with nulls as 0; for example 4, null
        // and 2 give 6. Bins from 03 upward are not read at all.
        kpi.shortTripCount =
                getNullSave(mapper.getInt(UbiDemoKpiField.profile_trip_duration_00))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_trip_duration_01))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_trip_duration_02));

        // Sums all twenty-six engine rpm bins, 00 to 25, so the result covers every rpm bin
        // equally. engineRevolutions below reads the same twenty-six columns but weights each one.
        kpi.engineRunTime =
                getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_00))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_01))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_02))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_03))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_04))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_05))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_06))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_07))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_08))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_09))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_10))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_11))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_12))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_13))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_14))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_15))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_16))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_17))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_18))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_19))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_20))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_21))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_22))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_23))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_24))
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_25));

        // Adds the first seven engine temperature bins, 00 to 06. Bin 00 is the same one tested
        // for engineRanBelowMinusTen, so whenever that flag is 1 this sum includes at least one
        // positive term.
        kpi.engineRunTimeBelowFifty = getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_01))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_02))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_03))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_04))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_05))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_temperature_06));

        // Total over all nineteen left cornering bins, the same columns copied one by one above,
        // with any missing bin counted as 0.
        kpi.numberOfLeftCurves = getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_01))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_02))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_03))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_04))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_05))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_06))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_07))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_08))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_09))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_10))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_11))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_12))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_13))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_14))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_15))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_16))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_17))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_left_18));

        // The matching total over the nineteen right cornering bins. The left and right totals are
        // kept in separate fields and never combined here.
        kpi.numberOfRightCurves = getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_01))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_02))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_03))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_04))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_05))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_06))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_07))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_08))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_09))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_10))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_11))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_12))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_13))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_14))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_15))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_16))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_17))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_accel_cornering_right_18));

        // Only the first two trip-distance bins, 00 and 01, are counted; for example 3 and null
        // give 3.
        kpi.shortDistanceTripCount = getNullSave(mapper.getInt(UbiDemoKpiField.profile_trip_distance_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_trip_distance_01));

        // Adds mileage bins 22, 23 and 00 through 04, seven bins in all. The next two fields split
        // these same seven bins into 00 to 04 and 22 to 23, so this value always equals
        // nightDistanceMorning plus nightDistanceEvening. Changing any of the three windows
        // without the others breaks that equality.
        kpi.nightDistance = getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_22))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_23))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_01))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_02))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_03))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_04));

        // The after-midnight part of nightDistance: mileage bins 00 through 04. For example 5, 0,
        // null, 2 and 1 give 8.
        kpi.nightDistanceMorning = getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_00))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_01))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_02))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_03))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_04));

        // The before-midnight part of nightDistance: mileage bins 22 and 23 only.
        kpi.nightDistanceEvening = getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_22))
                + getNullSave(mapper.getInt(UbiDemoKpiField.profile_mileage_by_time_23));

        // Weights each engine rpm bin count by 100 + 200 × index, which gives 100 for bin 00 and
        // 5100 for bin 25. Each term is int arithmetic evaluated left to right: the count is
        // divided by 60 first, truncating, and only then multiplied. So a count of 150 in bin 05
        // gives 150 / 60 = 2, then 2 × 1100 = 2200, and any count below 60 adds nothing. The
        // leading 0l makes every addition a long addition, so the running total is a long while
        // each single term is still computed as an int.
        kpi.engineRevolutions =
                0l
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_00)) / 60 * 100
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_01)) / 60 * 300
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_02)) / 60 * 500
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_03)) / 60 * 700
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_04)) / 60 * 900
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_05)) / 60 * 1100
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_06)) / 60 * 1300
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_07)) / 60 * 1500
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_08)) / 60 * 1700
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_09)) / 60 * 1900
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_10)) / 60 * 2100
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_11)) / 60 * 2300
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_12)) / 60 * 2500
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_13)) / 60 * 2700
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_14)) / 60 * 2900
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_15)) / 60 * 3100
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_16)) / 60 * 3300
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_17)) / 60 * 3500
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_18)) / 60 * 3700
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_19)) / 60 * 3900
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_20)) / 60 * 4100
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_21)) / 60 * 4300
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_22)) / 60 * 4500
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_23)) / 60 * 4700
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_24)) / 60 * 4900
                        + getNullSave(mapper.getInt(UbiDemoKpiField.profile_engine_rpm_25)) / 60 * 5100;

        // The object goes back with every copied and derived field set in this single call.
        return kpi;
    }

    /**
     * Turns a possibly null Integer into an int, giving 0 for null and the unboxed value
     * otherwise. The aggregates above depend on it so that a missing bin adds nothing to a sum and
     * the whole mapping does not fail.
     */
    private int getNullSave(Integer integer) {
        // Without this check the return below would unbox null and throw a NullPointerException.
        if (integer == null) {
            return 0;
        }
        // Auto-unboxing of a value that is known to be non-null at this point.
        return integer;
    }
}
