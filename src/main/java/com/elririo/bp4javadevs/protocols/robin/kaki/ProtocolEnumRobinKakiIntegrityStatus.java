/*
 * Gives the integrity status of transmitted data as wire integers: OK is 0, ERROR is 1 and
 * UNMAPPABLE is 255. It has the same shape as the fragment status enum but is a separate type, so
 * the two cannot be interchanged. FACTORY is built from this class and UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Integrity status of transmitted data
 * 
 *  (0) ok
 *  (1) error
 */
public enum ProtocolEnumRobinKakiIntegrityStatus implements IProtocolEnum {

	OK(0),
	ERROR(1),
	UNMAPPABLE(255);
	
	/**
	 * UNMAPPABLE is passed along with the enum class when the factory is built.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiIntegrityStatus> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiIntegrityStatus>(ProtocolEnumRobinKakiIntegrityStatus.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiIntegrityStatus(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
