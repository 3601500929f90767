/*
 * Lists the clock synchronization results with wire values 0 to 4: one synchronized result, two
 * kinds of sync performed and two denials, plus UNMAPPABLE at 255. getValue returns the wire
 * integer, and FACTORY is built from this class together with UNMAPPABLE.
 */
package com.elririo.bp4javadevs.protocols.robin.kaki;

import com.elririo.bp4javadevs.IProtocolEnum;
import com.elririo.bp4javadevs.IProtocolEnumFactory;
import com.elririo.bp4javadevs.ProtocolEnumFactoryImpl;

/**
 * Result of clock synchronization request
 * 
 *  (0) Synchronized
 *  (1) minorSyncDone
 *  (2) majorSyncDone
 *  (3) DeniedReasonNeeded
 *  (4) DeniedResponseDelayed
 */
public enum ProtocolEnumRobinKakiClockSyncResult implements IProtocolEnum {

	SYNCHRONIZED(0),
	MINOR_SYNC_DONE(1),
	MAJOR_SYNC_DONE(2),
	DENIED_REASON_NEEDED(3),
	DENIED_RESPONSE_DELAYED(4),
	/**
	 * UNMAPPABLE sits at 255, well above the highest documented result value of 4.
	 */
	UNMAPPABLE(255);
	
	/**
	 * The factory receives the enum class and UNMAPPABLE as its two arguments.
	 */
	public static final IProtocolEnumFactory<ProtocolEnumRobinKakiClockSyncResult> FACTORY = new ProtocolEnumFactoryImpl<ProtocolEnumRobinKakiClockSyncResult>(ProtocolEnumRobinKakiClockSyncResult.class, UNMAPPABLE);
	
	private final int value;
	
	private ProtocolEnumRobinKakiClockSyncResult(final int pValue) {
		value = pValue;
	}
	
	@Override
	public int getValue() {
		return value;
	}
	
}
