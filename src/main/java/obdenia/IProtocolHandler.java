package obdenia;

/**
 * Receives the PDUs that {@link PDU#parse(int, java.nio.ByteBuffer, IProtocolHandler)} decodes, one call per PDU.
 */
public interface IProtocolHandler
{
    /**
     * A link request opens the link.
     *
     * @param deviceId     The device identifier.
     * @param mtu          Maximum transfer unit.
     * @param keepAlive    Maximum time in seconds between packets on this link.
     * @param version      Protocol version, major in the high byte.
     * @param sessionToken The session token, {@code null} if not given.
     * @param apiKey       The API key, {@code null} if not given.
     */
    void handleLinkRequest( byte[] deviceId, char mtu, char keepAlive, char version, byte[] sessionToken, byte[] apiKey );

    /** Data that needs no acknowledgement. */
    void handleTransfer( byte encoding, byte[] payload );

    /** Data that the receiver must acknowledge. */
    void handleAckTransfer( byte encoding, byte[] payload );

    /** The peer acknowledges this many ack transfers. */
    void handleAcknowledge( int count );

    void handleKeepAlive();

    /** The peer releases the link. */
    void handleRelease();
}
