/*
 * Holds the core's mutable state on top of CoreState. reset() returns the dongle and activation
 * fields to their defaults, and copy() hands out a separate CoreState snapshot.
 */
package com.obsatro.business.ubi.core;

import com.obsatro.business.ubi.commons.api.ActivationStatus;
import com.obsatro.business.ubi.commons.api.CoreState;
import com.obsatro.business.ubi.commons.api.DongleVersionInfo;

import java.io.Serializable;

/**
 * Internal collection of state variables.
 */
public class InternalCoreState extends CoreState implements Serializable {
    /**
     * Fixed serial version; changing it makes previously serialized instances fail to deserialize.
     */
    private static final long serialVersionUID = 1L;

    /**
     * Resets the state: clears the dongle related fields, marks the core as not activated
     * and restores the default idle timeout of the dongle connection.
     */
    public void reset() {
        // Fields not assigned in reset(), such as userId, userName, gcmRegistrationId,
        // customerActivationKey and btAddressViaClient, keep their values.
        muid = null;
        btAddressDongleViaDongle = null;
        btAddressSmartphoneViaDongle = null;
        vin = null;
        dongleVersionInfo = null;

        activationState = ActivationStatus.NOT_ACTIVATED;
        lastUbiDataTime = null;
        dongleConnectionOnIdleTimeout = 180000L;
    }
    
    /**
     * Creates a copy of this state as a plain CoreState.
     * @return The copy
     */
    public CoreState copy() {
        // The result is a plain CoreState rather than an InternalCoreState, so it has neither
        // reset() nor copy(). A field added to CoreState must be added here as well, or the copy
        // keeps CoreState's default for it.
        CoreState copy = new CoreState();
        copy.activationState = activationState;
        copy.btAddressDongleViaDongle = btAddressDongleViaDongle;
        copy.btAddressSmartphoneViaDongle = btAddressSmartphoneViaDongle;
        copy.btAddressViaClient = btAddressViaClient;
        // The version info is rebuilt into a new object, so later changes to this state's version
        // info do not reach the copy; a null stays null. Only the seven version fields assigned
        // below are carried over.
        if (dongleVersionInfo != null) {
            DongleVersionInfo d = new DongleVersionInfo();
            d.hardwareVersion = dongleVersionInfo.hardwareVersion;
            d.loaderMajorVersion = dongleVersionInfo.loaderMajorVersion;
            d.loaderMinorVersion = dongleVersionInfo.loaderMinorVersion;
            d.loaderBuild = dongleVersionInfo.loaderBuild;
            d.applicationBuild = dongleVersionInfo.applicationBuild;
            d.applicationMajorVersion = dongleVersionInfo.applicationMajorVersion;
            d.applicationMinorVersion = dongleVersionInfo.applicationMinorVersion;
            copy.dongleVersionInfo = d;
        }
        copy.gcmRegistrationId = gcmRegistrationId;
        copy.muid = muid;
        copy.userId = userId;
        copy.userName = userName;
        copy.vin = vin;
        copy.customerActivationKey = customerActivationKey;
        copy.lastUbiDataTime = lastUbiDataTime;
        copy.dongleConnectionOnIdleTimeout = dongleConnectionOnIdleTimeout;
        return copy;
    }
}
