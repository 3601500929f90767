/*
 * Serializable snapshot of Core state. activationState starts as NOT_ACTIVATED and every other
 * field starts null. Each field is volatile, so a write is visible to other threads, but reads of
 * several fields are not atomic and may mix old and new values.
 */
package com.obsatro.business.ubi.commons.api;

import java.io.Serializable;

public class CoreState implements Serializable {
    private static final long serialVersionUID = 1L;

    public volatile ActivationStatus activationState = ActivationStatus.NOT_ACTIVATED;

    public volatile DongleVersionInfo dongleVersionInfo;

    public volatile byte[] btAddressDongleViaDongle;

    public volatile byte[] btAddressSmartphoneViaDongle;

    public volatile String btAddressViaClient;

    public volatile String userName;

    public volatile String muid;

    public volatile String vin;

    public volatile Long lastUbiDataTime;

    public volatile String gcmRegistrationId;

    public volatile String userId;

    public volatile Long dongleConnectionOnIdleTimeout;

    public volatile String customerActivationKey;

}
