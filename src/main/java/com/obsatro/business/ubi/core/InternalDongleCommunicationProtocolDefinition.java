package com.obsatro.business.ubi.core;

/**
 * Class for internal constants of the communication protocol between core and dongle.
 */
public class InternalDongleCommunicationProtocolDefinition {
    public interface Download {
        public static final int NORMAL_DOWNLOAD_REF_ID = 0x0000;
        public static final int DOWNLOAD_BEFORE_FIRMWARE_UPDATE_REF_ID = 0x0001;
    }

    public interface ClockSync {
        /**
         * Reference id for clock synchronization done on device setup.
         */
        public static final int DEVICE_SETUP_REF_ID = 0x0001;

        /**
         * Reference id for clock synchronization done on download.
         */
        public static final int DOWNLOAD_REF_ID = 0x0000;
    }
}
