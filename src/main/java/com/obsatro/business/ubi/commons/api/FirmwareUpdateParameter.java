package com.obsatro.business.ubi.commons.api;

/**
 * Specifies the firmwareFileId parameter to be used for a download and upload firmware.
 * 
 */
public class FirmwareUpdateParameter {

    /**
     * Primitive long, so there is no absent or null file id.
     */
    public final long firmwareFileId;

    public FirmwareUpdateParameter (final long firmwareFileId) {
        this.firmwareFileId = firmwareFileId;
    }
}
