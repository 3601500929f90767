package com.obsatro.business.commons.api;

import android.content.Context;

import com.obsatro.business.commons.R;
import com.obsatro.business.commons.tools.StringUtils;

/**
 * All possible distance units the user can see
 */
public enum DistanceUnit implements Identifiable {
    /**
     * For MILES, miToKmFactor multiplies kilometers into miles, for example 16.09 km times
     * 0.621371192 gives about 10.0, while toKmFactor goes the other way.
     */
    MILES("mi", R.string.distance_unit_mi, R.string.distance_unit_label_mi, 0.621371192, 1.609d),
    KILOMETER("km", R.string.distance_unit_km, R.string.distance_unit_label_km, 1.0, 1.0);

    public final String id;

    /**
     * The resource id with the format 'x kilometers'
     */
    public final int distanceUnitWithValueTextResId;

    /**
     * The resource id with the format 'x km'
     */
    public final int distanceUnitLabelTextResId;

    /**
     * The factor used for conversion: miles to kilometers
     */
    public final double miToKmFactor;

    /**
     * The factor used for conversion: any unit to kilometers
     * Note: kilometers is target unit of conversion here and thus toKmFactor for KILOMETER is 1.0
     */
    private final double toKmFactor;


    private DistanceUnit(String id, int distanceUnitWithValueTextResId, int distanceUnitLabelTextResId,
                         double miToKmFactor,
                         double toKmFactor) {
        this.id = id;
        this.distanceUnitWithValueTextResId = distanceUnitWithValueTextResId;
        this.distanceUnitLabelTextResId = distanceUnitLabelTextResId;
        this.miToKmFactor = miToKmFactor;
        this.toKmFactor = toKmFactor;
    }

    @Override
    public String getId() {
        return id;
    }

    /**
     * Matching trims and lower-cases the input, so " MI " gives MILES, while null, blank or any
     * other text gives KILOMETER.
     */
    public static DistanceUnit from(String id) {
        if (StringUtils.hasText(id) && MILES.id.equals(id.trim().toLowerCase())) {
            return MILES;
        }
        return KILOMETER;
    }

    /**
     * The value is first divided by the magnification factor, then scaled: 16090 with factor 1000
     * gives 16.09, which for MILES is about 10.0. A null value gives null.
     */
    public Double convert(Long valueInKilometers, long multiplicationFactor) {
        return (valueInKilometers == null) ? null : ((double) valueInKilometers / multiplicationFactor * miToKmFactor);
    }

    /**
     * Converts a distance which is expected to be in any unit to Kilometers
     *
     * @param distance the value which is expected to be in any unit
     * @return the value in Kilometers unit
     */
    public long convert(Long distance) {
        return Double.valueOf(distance * toKmFactor).longValue();
    }

    public Long convertToLong(Long valueInKilometers, long multiplicationFactor) {
        return (valueInKilometers == null) ? null : convert(valueInKilometers, multiplicationFactor).longValue();
    }

    /**
     * Converts a distance given in this unit to kilometers
     *
     * @param distanceInKm the value which is expected to be in this unit
     * @return The value in kilometers
     */
    public Long convertToKilometer(long distanceInKm) {
        return this == KILOMETER ? distanceInKm : Double.valueOf(distanceInKm * toKmFactor).longValue();
    }

    /**
     * Converts a distance expected to be in Miles into metre
     *
     * @param distanceInMiles the value which is expected to be in Mile
     * @return The value in metre
     */
    public Long convertToMeterFrom(final Long distanceInMiles) {
        return (long) (distanceInMiles / miToKmFactor * 1000);
    }

    /**
     * Prints a human readable representation of the given value given in this very unit.
     *
     * @param context                     .
     * @param valueInKilometers           .
     * @param multiplicationFactorMeaning the multiplier value currently used (magnification)
     * @return .
     */
    public String formatWithMeterPrecision(Context context, Long valueInKilometers, long multiplicationFactorMeaning) {
        String result;
        if (valueInKilometers == null) {
            result = context.getString(R.string.distance_not_available);
        } else {
            String convertedValue = String.format("%.1f", convert(valueInKilometers, multiplicationFactorMeaning));
            result = context.getString(distanceUnitWithValueTextResId, convertedValue);
        }
        return result;
    }

    /**
     * Prints a human readable representation of the given value given in this very unit.
     *
     * @param context                     .
     * @param valueInKilometers           .
     * @param multiplicationFactorMeaning .
     * @return .
     */
    public String formatWith1000SeparatorWithKilometerPrecision(Context context, Long valueInKilometers, long multiplicationFactorMeaning) {
        String result;
        if (valueInKilometers == null) {
            result = context.getString(R.string.distance_not_available);
        } else {
            String convertedValue = String.format("%,d", convertToLong(valueInKilometers, multiplicationFactorMeaning));
            result = context.getString(distanceUnitWithValueTextResId, convertedValue);
        }
        return result;
    }
}
