/*
 * Numbers the scalar indicator types on the wire: mileage 0, driving time 1, idle time 2 and max
 * speed 3, with UNMAPPABLE at 255. getValue returns that number, and FACTORY is built from this
 * class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Types of scalar information
 * 
 *  (0) mileage
 *  (1) driving time
 *  (2) idle time
 *  (3) max speed
 * 
 */
public enum ProtocolEnumRobinKakiScalarIndicatorType implements IProtocolEnum {

	MILEAGE(0),
	DRIVINGTIME(1),
	IDLETIME(2),
	MAXSPEED(3),
	/**
	 * 255 is kept apart from the indicator values 0–3.
	 */
	UNMAPPABLE(255);
	
	/**
	 * The factory is created from the enum class and UNMAPPABLE, in the same way as in every enum
	 * in this package.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiScalarIndicatorType> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiScalarIndicatorType>(ProtocolEnumRobinKakiScalarIndicatorType.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiScalarIndicatorType(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
