/*
 * Maps the numeric return codes in publish responses to named constants and back. Each constant
 * holds one int, and getValue finds the constant by scanning values() in declaration order.
 */
package com.bosch.phyd.sdk;

/*
* Publish return code enum.
*
*/
public enum PublishResponseReturnCode {
    NORMAL(0xA0),
    ACTION_NOT_ALLOWED(0xA1),
    SETUP_ACTION_IN_NORMAL_MODE(0xA2),
    ACTION_IN_E_CALL_MODE(0xA3),
    COMMAND_NOT_ALLOWED(0xA4),
    UPDATE_ON_PARTITION_0(0x60),
    UPDATE_ON_PARTITION_1(0x61),
    FIRMWARE_NO_ERROR(0xF0),
    FIRMWARE_INVALID_BINARY_CHECKSUM(0xF1),
    FIRMWARE_OLD_SOFTWARE(0xF2),
    FIRMWARE_VERIFICATION_FAILED(0xF3),
    FIRMWARE_PACKET_DECRYPTION_FAILED(0xF4),
    FIRMWARE_OTHER_ERROR(0x100),
    OFFLINE_EVENT_ACK(0x0),
    OFFLINE_EVENT_NACK(0x1);


    // Methods
    public static PublishResponseReturnCode getValue(int code) {
        // All listed codes are distinct, so at most one constant can match; for example, 0x61
        // returns UPDATE_ON_PARTITION_1.
        for (PublishResponseReturnCode t : PublishResponseReturnCode.values()) {
            if (t.getReturnCodeAsInt() == code) {
                return t;
            }
        }
        // A code that is not listed is an error rather than a null result.
        throw new InvalidInputException("Return Code doesn't exist. Return code: " + code);
    }

    // Private properties
    private int mReturnCode;

    // Constructor
    PublishResponseReturnCode(int code) {
        mReturnCode = code;
    }

    // Instance variable getters
    public int getReturnCodeAsInt() {
        return mReturnCode;
    }

}
