/*
 * Eight firmware update phases, one for each download or upload started, progress, failed or
 * finished message.
 */
package com.obsatro.business.ubi.commons.api;

/**
 * Describes firmware update status.
 */
public enum FirmwareUpdateStatus {

    DOWNLOAD_STARTED,

    DOWNLOAD_PROGRESS,

    DOWNLOAD_FAILED,

    DOWNLOAD_FINISHED,

    UPLOAD_STARTED,

    UPLOAD_PROGRESS,

    UPLOAD_FAILED,

    UPLOAD_FINISHED,
}
