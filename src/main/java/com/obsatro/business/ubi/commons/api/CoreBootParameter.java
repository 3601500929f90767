/*
 * Bundles the boot settings a client passes to the Core: credentials, API key, dongle Bluetooth
 * device, server host names and port, and two flags. Every field is final once an instance exists.
 * The preferred route is builder(), chained setters, then build(), which copies the builder's
 * current values into a new instance, so later setter calls do not alter instances already built.
 * The deprecated constructor accepts a customer activation key and always turns automatic dongle
 * activation on; the builder route always leaves that key null but lets activation be turned off.
 */
package com.obsatro.business.ubi.commons.api;

import android.bluetooth.BluetoothDevice;

public class CoreBootParameter {

    @Deprecated
    public CoreBootParameter (final String userName,
                              final String password,
                              final String apiKey,
                              final boolean reset,
                              final BluetoothDevice dongleBtDevice,
                              final String customerActivationKey,
                              final String webfleetMessagingServerHostName,
                              final int webfleetMessagingServerPort,
                              final String webfleetConnectServerHostName) {
        this.userName = userName;
        this.password = password;
        this.apiKey = apiKey;
        this.reset = reset;
        this.dongleBtDevice = dongleBtDevice;
        this.customerActivationKey = customerActivationKey;
        this.webfleetMessagingServerHostName = webfleetMessagingServerHostName;
        this.webfleetMessagingServerPort = webfleetMessagingServerPort;
        this.webfleetConnectServerHostName = webfleetConnectServerHostName;
        this.automaticDongleActivation = true;
    }

    /**
     * Private, so build() is the only caller. customerActivationKey is set to null regardless of
     * builder state, since Builder has no such field.
     */
    private CoreBootParameter (final Builder builder) {
        this.userName = builder.userName;
        this.password = builder.password;
        this.apiKey = builder.apiKey;
        this.dongleBtDevice = builder.dongleBtDevice;
        this.webfleetMessagingServerHostName = builder.webfleetMessagingServerHostName;
        this.webfleetMessagingServerPort = builder.webfleetMessagingServerPort;
        this.webfleetConnectServerHostName = builder.webfleetConnectServerHostName;
        this.reset = builder.reset;
        this.automaticDongleActivation = builder.automaticDongleActivation;
        this.customerActivationKey = null;
    }

    public static Builder builder () {
        return new Builder();
    }

    public static class Builder {
        private String userName;

        private String password;

        private String apiKey;

        private BluetoothDevice dongleBtDevice;

        private String webfleetMessagingServerHostName;

        /**
         * -1 remains when the port setter is never called, and a built instance then reports -1.
         */
        private int webfleetMessagingServerPort = -1;

        private String webfleetConnectServerHostName;

        private boolean reset = false;

        /**
         * Defaults to true, like the deprecated constructor. Only disableAutomaticDongleActivation
         * changes it, and no builder method sets it back.
         */
        private boolean automaticDongleActivation = true;

        public Builder setUserName (final String userName) {
            this.userName = userName;
            return this;
        }

        public Builder setPassword (final String password) {
            this.password = password;
            return this;
        }

        public Builder setApiKey (final String apiKey) {
            this.apiKey = apiKey;
            return this;
        }

        public Builder setDongleBtDevice (final BluetoothDevice dongleBtDevice) {
            this.dongleBtDevice = dongleBtDevice;
            return this;
        }

        public Builder setWebfleetMessagingServerHostName (final String webfleetMessagingServerHostName) {
            this.webfleetMessagingServerHostName = webfleetMessagingServerHostName;
            return this;
        }

        public Builder setWebfleetMessagingServerPort (final int webfleetMessagingServerPort) {
            this.webfleetMessagingServerPort = webfleetMessagingServerPort;
            return this;
        }

        public Builder setWebfleetConnectServerHostName (final String webfleetConnectServerHostName) {
            this.webfleetConnectServerHostName = webfleetConnectServerHostName;
            return this;
        }

        /**
         * One-way: no builder method clears reset, so a builder reused after this call keeps
         * producing reset parameters.
         */
        public Builder enableReset () {
            this.reset = true;
            return this;
        }

        public Builder disableAutomaticDongleActivation () {
            this.automaticDongleActivation = false;
            return this;
        }

        /**
         * Each call yields a new instance from the builder's current values. For example, build,
         * then setUserName, then build again gives two instances differing only in userName.
         */
        public CoreBootParameter build () {
            return new CoreBootParameter(this);
        }
    }

    public final String userName;

    public final String password;

    public final String apiKey;

    public final BluetoothDevice dongleBtDevice;

    public final String customerActivationKey;

    public final String webfleetMessagingServerHostName;

    public final int webfleetMessagingServerPort;

    public final String webfleetConnectServerHostName;

    public final boolean reset;

    public final boolean automaticDongleActivation;
}
