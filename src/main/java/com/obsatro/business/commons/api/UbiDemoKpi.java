/*
 * Holds one set of daily driving and vehicle KPI values, keyed by year, month and day, together
 * with an enum of snake_case column names for those values. The enum implements
 * CompleteActionColumnSet, so its constants act as the column set, while the public boxed fields
 * below carry the values. No code in this class copies values between the constants and the
 * fields. getId joins the three date fields into a dash-separated string, so the date is the
 * object's only identity. Every field is public and mutable and stays null until some caller
 * assigns it.
 */
package com.obsatro.business.commons.api;

public class UbiDemoKpi implements Identifiable
    {
        /**
         * If instances are serialized, this fixed version number must match on both sides, or Java
         * deserialization rejects the stream with an InvalidClassException.
         */
        private static final long serialVersionUID = -65045665518391888L;

        /**
         * Constant names spell the column keys in snake_case, and the camelCase fields below
         * follow the same stems: obdstats_daymileage pairs with obdStatsDayMileage, and
         * profile_accel_brake_07 with profileAccelBrake07. Keep both spellings aligned when
         * renaming. Declaration order fixes ordinal() and the order of values(), so inserting a
         * constant in the middle shifts every later ordinal.
         */
        public enum UbiDemoKpiField implements CompleteActionColumnSet {
            /**
             * These four constants share their exact spelling with the four Long fields that open
             * the field list, unlike the later obdstats constants, whose fields are camelCase.
             */
            obdstats_dayalternatorvoltage,
            obdstats_daycrankingvoltage,
            obdstats_tripduration,
            obdstats_dayrestingvoltage,
            /**
             * sessiontoken, kpinames, objectuid and level have no field in this class and exist
             * here only as column keys.
             */
            sessiontoken,
            kpinames,
            objectuid,
            /**
             * year, month and day name the columns behind the Integer fields of the same names
             * that getId concatenates.
             */
            year,
            month,
            day,
            level,
            /**
             * These nine obdstats day and trip constants correspond to the camelCase Long fields
             * such as obdStatsTripMaxSpeed.
             */
            obdstats_daycoldstarts,
            obdstats_daydrivingtime,
            obdstats_dayidletime,
            obdstats_daymileage,
            obdstats_tripcount,
            obdstats_tripdrivingtime,
            obdstats_tripidletime,
            obdstats_tripmaxspeed,
            obdstats_tripmileage,
			/**
			 * Each profile group is a numbered series with two-digit, zero-padded suffixes
			 * starting at 00. This braking series runs from 00 to 18, nineteen constants, and the
			 * padding keeps the names sorting in numeric order as plain strings.
			 */
			profile_accel_brake_00,
			profile_accel_brake_01,
			profile_accel_brake_02,
			profile_accel_brake_03,
			profile_accel_brake_04,
			profile_accel_brake_05,
			profile_accel_brake_06,
			profile_accel_brake_07,
			profile_accel_brake_08,
			profile_accel_brake_09,
			profile_accel_brake_10,
			profile_accel_brake_11,
			profile_accel_brake_12,
			profile_accel_brake_13,
			profile_accel_brake_14,
			profile_accel_brake_15,
			profile_accel_brake_16,
			profile_accel_brake_17,
			profile_accel_brake_18,
			/**
			 * Left cornering uses the same nineteen suffixes, 00 to 18, as braking, right
			 * cornering and speed-up, so the four acceleration series line up index by index.
			 */
			profile_accel_cornering_left_00,
			profile_accel_cornering_left_01,
			profile_accel_cornering_left_02,
			profile_accel_cornering_left_03,
			profile_accel_cornering_left_04,
			profile_accel_cornering_left_05,
			profile_accel_cornering_left_06,
			profile_accel_cornering_left_07,
			profile_accel_cornering_left_08,
			profile_accel_cornering_left_09,
			profile_accel_cornering_left_10,
			profile_accel_cornering_left_11,
			profile_accel_cornering_left_12,
			profile_accel_cornering_left_13,
			profile_accel_cornering_left_14,
			profile_accel_cornering_left_15,
			profile_accel_cornering_left_16,
			profile_accel_cornering_left_17,
			profile_accel_cornering_left_18,
			/**
			 * Right cornering runs 00 to 18, matching the left series one to one.
			 */
			profile_accel_cornering_right_00,
			profile_accel_cornering_right_01,
			profile_accel_cornering_right_02,
			profile_accel_cornering_right_03,
			profile_accel_cornering_right_04,
			profile_accel_cornering_right_05,
			profile_accel_cornering_right_06,
			profile_accel_cornering_right_07,
			profile_accel_cornering_right_08,
			profile_accel_cornering_right_09,
			profile_accel_cornering_right_10,
			profile_accel_cornering_right_11,
			profile_accel_cornering_right_12,
			profile_accel_cornering_right_13,
			profile_accel_cornering_right_14,
			profile_accel_cornering_right_15,
			profile_accel_cornering_right_16,
			profile_accel_cornering_right_17,
			profile_accel_cornering_right_18,
			/**
			 * Speed-up also runs 00 to 18.
			 */
			profile_accel_speedup_00,
			profile_accel_speedup_01,
			profile_accel_speedup_02,
			profile_accel_speedup_03,
			profile_accel_speedup_04,
			profile_accel_speedup_05,
			profile_accel_speedup_06,
			profile_accel_speedup_07,
			profile_accel_speedup_08,
			profile_accel_speedup_09,
			profile_accel_speedup_10,
			profile_accel_speedup_11,
			profile_accel_speedup_12,
			profile_accel_speedup_13,
			profile_accel_speedup_14,
			profile_accel_speedup_15,
			profile_accel_speedup_16,
			profile_accel_speedup_17,
			profile_accel_speedup_18,
			/**
			 * Driving time by time runs 00 to 23, twenty-four constants, the same count as the
			 * mileage-by-time series further down.
			 */
			profile_drivingtime_by_time_00,
			profile_drivingtime_by_time_01,
			profile_drivingtime_by_time_02,
			profile_drivingtime_by_time_03,
			profile_drivingtime_by_time_04,
			profile_drivingtime_by_time_05,
			profile_drivingtime_by_time_06,
			profile_drivingtime_by_time_07,
			profile_drivingtime_by_time_08,
			profile_drivingtime_by_time_09,
			profile_drivingtime_by_time_10,
			profile_drivingtime_by_time_11,
			profile_drivingtime_by_time_12,
			profile_drivingtime_by_time_13,
			profile_drivingtime_by_time_14,
			profile_drivingtime_by_time_15,
			profile_drivingtime_by_time_16,
			profile_drivingtime_by_time_17,
			profile_drivingtime_by_time_18,
			profile_drivingtime_by_time_19,
			profile_drivingtime_by_time_20,
			profile_drivingtime_by_time_21,
			profile_drivingtime_by_time_22,
			profile_drivingtime_by_time_23,
			/**
			 * Engine temperature runs 00 to 17, eighteen constants, one fewer than each
			 * acceleration series.
			 */
			profile_engine_temperature_00,
			profile_engine_temperature_01,
			profile_engine_temperature_02,
			profile_engine_temperature_03,
			profile_engine_temperature_04,
			profile_engine_temperature_05,
			profile_engine_temperature_06,
			profile_engine_temperature_07,
			profile_engine_temperature_08,
			profile_engine_temperature_09,
			profile_engine_temperature_10,
			profile_engine_temperature_11,
			profile_engine_temperature_12,
			profile_engine_temperature_13,
			profile_engine_temperature_14,
			profile_engine_temperature_15,
			profile_engine_temperature_16,
			profile_engine_temperature_17,
			/**
			 * Trip duration runs 00 to 10, eleven constants.
			 */
			profile_trip_duration_00,
			profile_trip_duration_01,
			profile_trip_duration_02,
			profile_trip_duration_03,
			profile_trip_duration_04,
			profile_trip_duration_05,
			profile_trip_duration_06,
			profile_trip_duration_07,
			profile_trip_duration_08,
			profile_trip_duration_09,
			profile_trip_duration_10,
			/**
			 * Engine rpm runs 00 to 25, twenty-six constants, the longest series in the enum.
			 */
			profile_engine_rpm_00,
			profile_engine_rpm_01,
			profile_engine_rpm_02,
			profile_engine_rpm_03,
			profile_engine_rpm_04,
			profile_engine_rpm_05,
			profile_engine_rpm_06,
			profile_engine_rpm_07,
			profile_engine_rpm_08,
			profile_engine_rpm_09,
			profile_engine_rpm_10,
			profile_engine_rpm_11,
			profile_engine_rpm_12,
			profile_engine_rpm_13,
			profile_engine_rpm_14,
			profile_engine_rpm_15,
			profile_engine_rpm_16,
			profile_engine_rpm_17,
			profile_engine_rpm_18,
			profile_engine_rpm_19,
			profile_engine_rpm_20,
			profile_engine_rpm_21,
			profile_engine_rpm_22,
			profile_engine_rpm_23,
			profile_engine_rpm_24,
			profile_engine_rpm_25,
			/**
			 * Trip distance runs 00 to 12, thirteen constants.
			 */
			profile_trip_distance_00,
			profile_trip_distance_01,
			profile_trip_distance_02,
			profile_trip_distance_03,
			profile_trip_distance_04,
			profile_trip_distance_05,
			profile_trip_distance_06,
			profile_trip_distance_07,
			profile_trip_distance_08,
			profile_trip_distance_09,
			profile_trip_distance_10,
			profile_trip_distance_11,
			profile_trip_distance_12,
			/**
			 * Mileage by time runs 00 to 23 and is the last series. A bucket appended after it
			 * takes the highest ordinal and appears last in values(), leaving all earlier
			 * positions unchanged.
			 */
			profile_mileage_by_time_00,
			profile_mileage_by_time_01,
			profile_mileage_by_time_02,
			profile_mileage_by_time_03,
			profile_mileage_by_time_04,
			profile_mileage_by_time_05,
			profile_mileage_by_time_06,
			profile_mileage_by_time_07,
			profile_mileage_by_time_08,
			profile_mileage_by_time_09,
			profile_mileage_by_time_10,
			profile_mileage_by_time_11,
			profile_mileage_by_time_12,
			profile_mileage_by_time_13,
			profile_mileage_by_time_14,
			profile_mileage_by_time_15,
			profile_mileage_by_time_16,
			profile_mileage_by_time_17,
			profile_mileage_by_time_18,
			profile_mileage_by_time_19,
			profile_mileage_by_time_20,
			profile_mileage_by_time_21,
			profile_mileage_by_time_22,
			profile_mileage_by_time_23,
        }

        /**
         * Builds the id by plain string concatenation of the Integer date fields, with no zero
         * padding. Month 3 and day 7 appear as "3" and "7", not "03" and "07", and a null field
         * appears as the text "null", as in "null-3-7". Two instances with equal date fields
         * return equal ids.
         */
        @Override
        public String getId()
        {
            return year + "-" + month + "-" + day;
        }

        /**
         * All value fields use boxed Long or Integer, so null can mark a value that was never
         * assigned, which zero could not.
         */
        public Long obdstats_dayalternatorvoltage;
        public Long obdstats_daycrankingvoltage;
        public Long obdstats_tripduration;
        public Long obdstats_dayrestingvoltage;
        public Integer nightDistance;
        public Integer nightDrivingTime;
        public Integer shortTripCount;
        public Integer shortDistanceTripCount;
        public Integer engineRanBelowMinusTen;
        public Integer engineRunTimeBelowFifty;
        public Integer numberOfRightCurves;
        public Integer numberOfLeftCurves;
        public Long engineRevolutions;
        public Integer engineRunTime;
        public Integer nightDistanceMorning;
        public Integer nightDistanceEvening;
        public Integer year;
        public Integer month;
        public Integer day;
        /**
         * Long fields for the obdstats day and trip values, named in camelCase after the constants
         * obdstats_daycoldstarts through obdstats_tripmileage.
         */
        public Long obdStatsDayColdStarts;
        public Long obdStatsDayDrivingTime;
        public Long obdStatsDayIdleTime;
        public Long obdStatsDayMileage;
        public Long obdStatsTripCount;
        public Long obdStatsTripDrivingTime;
        public Long obdStatsTripIdleTime;
        public Long obdStatsTripMaxSpeed;
        public Long obdStatsTripMileage;
		/**
		 * Integer fields, one per suffix, for the braking series: profileAccelBrakeNN corresponds
		 * to constant profile_accel_brake_NN, 00 to 18.
		 */
		public Integer profileAccelBrake00          ;
		public Integer profileAccelBrake01          ;
		public Integer profileAccelBrake02          ;
		public Integer profileAccelBrake03          ;
		public Integer profileAccelBrake04          ;
		public Integer profileAccelBrake05          ;
		public Integer profileAccelBrake06          ;
		public Integer profileAccelBrake07          ;
		public Integer profileAccelBrake08          ;
		public Integer profileAccelBrake09          ;
		public Integer profileAccelBrake10          ;
		public Integer profileAccelBrake11          ;
		public Integer profileAccelBrake12          ;
		public Integer profileAccelBrake13          ;
		public Integer profileAccelBrake14          ;
		public Integer profileAccelBrake15          ;
		public Integer profileAccelBrake16          ;
		public Integer profileAccelBrake17          ;
		public Integer profileAccelBrake18          ;
		/**
		 * Left-cornering fields for suffixes 00 to 18.
		 */
		public Integer profileAccelCorneringLeft00  ;
		public Integer profileAccelCorneringLeft01  ;
		public Integer profileAccelCorneringLeft02  ;
		public Integer profileAccelCorneringLeft03  ;
		public Integer profileAccelCorneringLeft04  ;
		public Integer profileAccelCorneringLeft05  ;
		public Integer profileAccelCorneringLeft06  ;
		public Integer profileAccelCorneringLeft07  ;
		public Integer profileAccelCorneringLeft08  ;
		public Integer profileAccelCorneringLeft09  ;
		public Integer profileAccelCorneringLeft10  ;
		public Integer profileAccelCorneringLeft11  ;
		public Integer profileAccelCorneringLeft12  ;
		public Integer profileAccelCorneringLeft13  ;
		public Integer profileAccelCorneringLeft14  ;
		public Integer profileAccelCorneringLeft15  ;
		public Integer profileAccelCorneringLeft16  ;
		public Integer profileAccelCorneringLeft17  ;
		public Integer profileAccelCorneringLeft18  ;
		/**
		 * Right-cornering fields for suffixes 00 to 18.
		 */
		public Integer profileAccelCorneringRight00 ;
		public Integer profileAccelCorneringRight01 ;
		public Integer profileAccelCorneringRight02 ;
		public Integer profileAccelCorneringRight03 ;
		public Integer profileAccelCorneringRight04 ;
		public Integer profileAccelCorneringRight05 ;
		public Integer profileAccelCorneringRight06 ;
		public Integer profileAccelCorneringRight07 ;
		public Integer profileAccelCorneringRight08 ;
		public Integer profileAccelCorneringRight09 ;
		public Integer profileAccelCorneringRight10 ;
		public Integer profileAccelCorneringRight11 ;
		public Integer profileAccelCorneringRight12 ;
		public Integer profileAccelCorneringRight13 ;
		public Integer profileAccelCorneringRight14 ;
		public Integer profileAccelCorneringRight15 ;
		public Integer profileAccelCorneringRight16 ;
		public Integer profileAccelCorneringRight17 ;
		public Integer profileAccelCorneringRight18 ;
		/**
		 * Speed-up fields for suffixes 00 to 18.
		 */
		public Integer profileAccelSpeedup00        ;
		public Integer profileAccelSpeedup01        ;
		public Integer profileAccelSpeedup02        ;
		public Integer profileAccelSpeedup03        ;
		public Integer profileAccelSpeedup04        ;
		public Integer profileAccelSpeedup05        ;
		public Integer profileAccelSpeedup06        ;
		public Integer profileAccelSpeedup07        ;
		public Integer profileAccelSpeedup08        ;
		public Integer profileAccelSpeedup09        ;
		public Integer profileAccelSpeedup10        ;
		public Integer profileAccelSpeedup11        ;
		public Integer profileAccelSpeedup12        ;
		public Integer profileAccelSpeedup13        ;
		public Integer profileAccelSpeedup14        ;
		public Integer profileAccelSpeedup15        ;
		public Integer profileAccelSpeedup16        ;
		public Integer profileAccelSpeedup17        ;
		public Integer profileAccelSpeedup18        ;
		/**
		 * Driving-time-by-time fields for suffixes 00 to 23, matching
		 * profile_drivingtime_by_time_NN.
		 */
		public Integer profileDrivingTimeByTime00   ;
		public Integer profileDrivingTimeByTime01   ;
		public Integer profileDrivingTimeByTime02   ;
		public Integer profileDrivingTimeByTime03   ;
		public Integer profileDrivingTimeByTime04   ;
		public Integer profileDrivingTimeByTime05   ;
		public Integer profileDrivingTimeByTime06   ;
		public Integer profileDrivingTimeByTime07   ;
		public Integer profileDrivingTimeByTime08   ;
		public Integer profileDrivingTimeByTime09   ;
		public Integer profileDrivingTimeByTime10   ;
		public Integer profileDrivingTimeByTime11   ;
		public Integer profileDrivingTimeByTime12   ;
		public Integer profileDrivingTimeByTime13   ;
		public Integer profileDrivingTimeByTime14   ;
		public Integer profileDrivingTimeByTime15   ;
		public Integer profileDrivingTimeByTime16   ;
		public Integer profileDrivingTimeByTime17   ;
		public Integer profileDrivingTimeByTime18   ;
		public Integer profileDrivingTimeByTime19   ;
		public Integer profileDrivingTimeByTime20   ;
		public Integer profileDrivingTimeByTime21   ;
		public Integer profileDrivingTimeByTime22   ;
		public Integer profileDrivingTimeByTime23   ;
    }
