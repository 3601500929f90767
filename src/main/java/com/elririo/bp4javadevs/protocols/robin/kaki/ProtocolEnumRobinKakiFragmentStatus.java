/*
 * Maps the outcome of a fragment transmission to wire integers: OK is 0, ERROR is 1 and UNMAPPABLE
 * is 255. FACTORY is built from the enum class and UNMAPPABLE, so values can be looked up in the
 * way the message decoders use.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Status of a fragment transmission
 * 
 *  (0) ok
 *  (1) error
 */
public enum ProtocolEnumRobinKakiFragmentStatus implements IProtocolEnum {

	OK(0),
	ERROR(1),
	UNMAPPABLE(255);
	
	/**
	 * UNMAPPABLE is the second argument to the factory, next to the enum class.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiFragmentStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiFragmentStatus>(ProtocolEnumRobinKakiFragmentStatus.class, UNMAPPABLE);
	
	/**
	 * The wire integer is fixed per constant and is independent of the constant's position in the
	 * enum.
	 */
	private final int value;
	
	private ProtocolEnumRobinKakiFragmentStatus(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
