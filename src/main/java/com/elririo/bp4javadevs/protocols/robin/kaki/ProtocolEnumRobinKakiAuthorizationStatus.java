/*
 * Enumerates the authorization outcomes, each bound to the integer it has on the wire: 0 for
 * accepted, 1 and 2 for failures, and 255 for UNMAPPABLE. FACTORY is built from this class, with
 * UNMAPPABLE handed to it.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Status of object authorization
 * 
 *  (0) accepted
 *  (1) failed_unequal_smartphone_macaddr
 *  (2) failed_unknown_exception
 * 
 */
public enum ProtocolEnumRobinKakiAuthorizationStatus implements IProtocolEnum {

	ACCEPTED(0),
	FAILED_UNEQUAL_SMARTPHONE_MACADDR(1),
	FAILED_UNKNOWN_EXCEPTION(2),
	/**
	 * 255 lies outside the documented range 0–2.
	 */
	UNMAPPABLE(255);
	
	/**
	 * Decoders in this package pass a FACTORY like this one to getEnumRequired to turn wire
	 * integers into constants.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiAuthorizationStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiAuthorizationStatus>(ProtocolEnumRobinKakiAuthorizationStatus.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiAuthorizationStatus(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
