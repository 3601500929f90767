package com.obsatro.business.ubi.commons.api;

/**
 * Every field is boxed with no initializer, so a reading that was never set stays null and must be
 * checked before unboxing. Acceleration fields use 100 per g, so 250 means 2.5 g and -50 means
 * -0.5 g.
 */
public class ObdRealTimeDatagram {

    /** RPM, 0 to 16382 */
    public Integer engineRpm;
    /** Vehicle speed in kmh */
    public Integer vehicleSpeed;
    /** Odometer value in meter */
    public Long odometer;
    /** Throttle position in % */
    public Integer throttlePosition;
    /** Calculated engine load in % */
    public Integer engineLoad;
    /** Mass air flow in g/s */
    public Integer massAirFlow;
    /** Coolant temperature in deg C */
    public Integer coolantTemperature;
    /** Fuel rate in ml/s */
    public Integer fuelRate;
    /** Fuel level relative to the tank capacity in % */
    public Integer fuelLevel;
    /** Commanded exhaust gas recirculation */
    public Integer commandedExhaustGasRecirculation;
    /** Engine oil temperature in deg C */
    public Integer engineOilTemperature;
    /** Ambient air temperature in deg C */
    public Integer ambientAirTemperature;
    /** Manifold pressure in kPa */
    public Integer manifoldPressure;
    /** Catalyst temperature in deg C */
    public Integer catalystTemperature;
    /** Exhaust gas temperature in deg C */
    public Integer exhaustGasTemperature;
    /** Charge air cooler temperature in deg C */
    public Integer chargeAirCoolerTemperature;
    /** Absolute engine load in % */
    public Integer absoluteLoad;
    /** Barometric pressure in mbar */
    public Integer barometricPressure;
    /** Battery voltage in Volts (%.1f) */
    public Integer batteryVoltage;
    /** Air temperature in deg C */
    public Integer airTemperature;
    /** Fuel rail pressure in Pascal */
    public Integer fuelRailPressure;
    /** Avg accl, 100 = 1g */
    public Integer avgAccelerationX;
    /** Avg accl, 100 = 1g */
    public Integer avgAccelerationY;
    /** Avg accl, 100 = 1g */
    public Integer avgAccelerationZ;
    /** Max accl, 100 = 1g */
    public Integer maxAccelerationX;
    /** Max accl, 100 = 1g */
    public Integer maxAccelerationY;
    /** Max accl, 100 = 1g */
    public Integer maxAccelerationZ;
    /** Min accl, 100 = 1g */
    public Integer minAccelerationX;
    /** Min accl, 100 = 1g */
    public Integer minAccelerationY;
    /** Min accl, 100 = 1g */
    public Integer minAccelerationZ;

}
