/*
 * Declares the settings for the Link100 connection: SDK and firmware versions, VIN, server hosts
 * and port, credentials, keys and activation state.
 */
package ie.solrono.preferences;

public interface Link100Pref {
    String sdkVersion();
    String vin();
    int dongleDisconnectCount();
    boolean vinSent();
    String webfleetConnectServerHostName();
    String webfleetMessagingServerHostName();
    int webfleetMessagingServerPort();
    String password();
    String userName();
    String firmwareVersion();
    String apiKey();
    String activationKey();
    boolean deviceActivated();
    String activeDtc();
}
