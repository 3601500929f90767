/*
 * Numbers the histogram indicator types on the wire from 0 to 7: driving time and mileage by
 * speed, four acceleration kinds and two engine measures. A ninth constant, UNMAPPABLE, is set to
 * 255. getValue exposes the wire number, and FACTORY is created from this class with UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Types of histogram information
 * 
 *  (0) DrivingTimeBySpeed
 *  (1) MileageBySpeed
 *  (2) AccelBrake
 *  (3) AccelSpeedup
 *  (4) AccelCorneringLeft
 *  (5) AccelCorneringRight
 *  (6) EngineRpm
 *  (7) EngineLoad
 * 
 */
public enum ProtocolEnumRobinKakiHistogramIndicatorType implements IProtocolEnum {

	/**
	 * The wire values run in declaration order from 0 to 7 with no gaps.
	 */
	DRIVINGTIME_BY_SPEED(0),
	MILEAGE_BY_SPEED(1),
	ACCEL_BRAKE(2),
	ACCEL_SPEEDUP(3),
	ACCEL_CORNERING_LEFT(4),
	ACCEL_CORNERING_RIGHT(5),
	ENGINE_RPM(6),
	ENGINE_LOAD(7),
	UNMAPPABLE(255);
	
	/**
	 * As in the other enums here, the factory takes the class and UNMAPPABLE.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiHistogramIndicatorType> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiHistogramIndicatorType>(ProtocolEnumRobinKakiHistogramIndicatorType.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiHistogramIndicatorType(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
