package com.bosch.phyd.sdk;

/**
 * Listener for consuming the calculated Blink Mode values.
 *
 * @deprecated Use ActionResultListener instead
 */
@Deprecated
public interface BlinkModeChangeListener {

    /**
     * Called after an Command has changed the blink mode of the Peripheral.
     *
     * @deprecated Use ActionResultListener instead
     */
    @Deprecated
    void onBlinkModeChangeSuccess();

    /**
     * An unknown Error occurred while trying to change the Blink Mode of the Peripheral.
     *
     * @deprecated Use ActionResultListener instead
     */
    @Deprecated
    void onBlinkModeChangeResultUnknownError();
}
