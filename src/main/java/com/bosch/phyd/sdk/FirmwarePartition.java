package com.bosch.phyd.sdk;

/**
 * The two firmware partitions of a device; the device tells which one is to be updated.
 */
public enum FirmwarePartition {
    PARTITION_0,
    PARTITION_1,
}
