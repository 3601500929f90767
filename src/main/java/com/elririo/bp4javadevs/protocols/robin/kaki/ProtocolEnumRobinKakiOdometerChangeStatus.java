/*
 * Maps the outcome of an odometer change to wire integers: OK is 0, DENIED_RESPONSE_DELAYED is 2
 * and UNMAPPABLE is 255. FACTORY is built from this class with UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Status of odometer-change
 * 
 *  (0) ok
 *  (2) deniedResponseDelayed
 */
public enum ProtocolEnumRobinKakiOdometerChangeStatus implements IProtocolEnum {

	OK(0),
	/**
	 * The wire values are not contiguous: 0 and 2 are declared, and no constant has the value 1.
	 */
	DENIED_RESPONSE_DELAYED(2),
	UNMAPPABLE(255);
	
	/**
	 * The factory gets the enum class together with UNMAPPABLE.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiOdometerChangeStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiOdometerChangeStatus>(ProtocolEnumRobinKakiOdometerChangeStatus.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiOdometerChangeStatus(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
