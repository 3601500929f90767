/*
 * Encodes a beacon major/minor pair as a seven-byte outgoing frame: command 0x30, length 5, op
 * byte 0x42, then major and minor, each most significant byte first.
 */
package com.bosch.phyd.sdk;

class ChangeBeaconValuesMessage implements SentMessage {

    private BeaconValues mBeaconValues;

    ChangeBeaconValuesMessage(BeaconValues beaconValues) {
        if (beaconValues == null) {
            throw new InvalidInputException("BeaconValues cannot be null");
        }
        mBeaconValues = beaconValues;
    }

    BeaconValues getBeaconValues() {
        return mBeaconValues;
    }

    public byte[] serializeData() {
        int major = mBeaconValues.getMajor();
        int minor = mBeaconValues.getMinor();

        // split the Major and Minor to separate bytes.
        byte[] majorBytes = new byte[] {
                (byte) ((major & 0xFF00) >> 8), // MSB
                (byte) (major & 0x00FF) // LSB
        };
        byte[] minorBytes = new byte[] {
                (byte) ((minor & 0xFF00) >> 8), // MSB
                (byte) (minor & 0x00FF) // LSB
        };
        // build the message.
        return new byte[] { 0x30, 0x05, 0x42, majorBytes[0], majorBytes[1], minorBytes[0], minorBytes[1] };
    }

}
