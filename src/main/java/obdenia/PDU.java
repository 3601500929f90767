/*
 * Encodes and decodes link PDUs framed as a uint16 length prefix, a header byte whose low nibble
 * is the type and whose high bit flags an options block, then an optional uint16 options length
 * with type-length-value options, then the payload. parse(ByteBuffer, handler) reads the prefix
 * and rewinds, returning TYPE_INCOMPLETE when the whole PDU has not arrived yet. Otherwise it
 * hands off to parse(int, ...), which validates and decodes the options and calls one
 * IProtocolHandler callback chosen by the type. The compose methods build the same layout in
 * big-endian order for sending. All methods are static and share only the constants.
 */
package obdenia;

import java.nio.ByteBuffer;

public class PDU
{
    public static final int SUPPORTED_MAJOR_VERSION = 2;
    public static final int SUPPORTED_MINOR_VERSION = 1;
    /**
     * Major version in the high byte, minor in the low byte: (2 << 8) | 1 = 0x0201.
     */
    public static final int SUPPORTED_VERSION = ( SUPPORTED_MAJOR_VERSION << 8 ) | SUPPORTED_MINOR_VERSION;

    public static final byte TYPE_INCOMPLETE = 0;
    public static final byte TYPE_LINKREQUEST = 1;
    public static final byte TYPE_LINKTRANSFER = 2;
    public static final byte TYPE_LINKACKTRANSFER = 3;
    public static final byte TYPE_LINKACK = 4;
    public static final byte TYPE_LINKKEEPALIVE = 5;
    public static final byte TYPE_LINKRELEASE = 6;

    /**
     * High bit of the header byte; it marks an options block. The type sits in the low nibble and
     * is recovered with first & 0x0F.
     */
    public static final byte OPTION_INDICATOR = (byte) 0x80;
    public static final byte OPTION_DEVICEID = 0x01;
    public static final byte OPTION_MTU = 0x02;
    public static final byte OPTION_KEEPALIVETIME = 0x03;
    public static final byte OPTION_PROTOCOL = 0x04;
    public static final byte OPTION_ENCODING = 0x05;
    public static final byte OPTION_NUMACK = 0x06;
    public static final byte OPTION_VERSION = 0x07;
    public static final byte OPTION_SESSIONTOKEN = 0x08;
    public static final byte OPTION_APIKEY = 0x09;

    /**
     * Indexed by option type. A non-zero entry is the exact length that option must declare. A
     * zero entry, or a type past the end of the table such as OPTION_APIKEY (9), accepts any
     * declared length.
     */
    private static final int[] option_length_mapping = {
        0, // reserved 0
        0, // DeviceId length unknown
        2,
        2,
        1,
        1,
        1,
        2,
        0  // Session-Token length unknown
    };

    /**
     * parses a PDU.<br>
     * It is not allowed to send invalid data, if so, an exception needs to be
     * thrown to forbid the client to send any further data! If this is not the
     * case, then data should be ignored
     * 
     * @param length
     *            length of the PDU
     * @param buffer
     *            buffer positioned at the PDU header
     * @param handler
     *            receives the parsed PDU
     * @return the parsed PDU type
     * @throws PDUParseException
     */
    public static byte parse( int length, ByteBuffer buffer, IProtocolHandler handler ) throws PDUParseException
    {
        byte pdutype = 0;
        byte first = 0;
        byte[] deviceId = null;
        byte[] sessionToken = null;
        byte[] apiKey = null;
        char mtu = 0;
        char keepAlive = 0;
        // Defaults apply when no version option is sent: a version of 0x100 means major 1, which
        // also enables the numeric deviceId conversion below. numAck defaults to 1.
        char version = 0x100;
        int majorVersion = 1;
        byte encoding = 0;
        int numAck = 1;

        // begin header parsing
        first = buffer.get();
        pdutype = (byte) ( first & 0x0F );
        // length counted the header byte. From here on, it is what is left of the PDU after the
        // header.
        length--;
        if ( ( first & OPTION_INDICATOR ) != 0 )
        {
            // options:
            if ( length < 5 )
                throw new PDUParseException( "PDU should at least 6 bytes big, if options flag is set!" );
            int optionsLength = buffer.getChar();
            // 3 is the smallest possible option: a type byte, a length byte and one value byte.
            if ( optionsLength < 3 )
                throw new PDUParseException( "Invalid length for options specified!" );
            // Subtracting the options block and its 2-byte length field leaves the payload size.
            // For example, 12 bytes after the header with optionsLength 5 leaves 12 - 5 - 2 = 5
            // payload bytes. A negative result means the options claim more than the PDU holds.
            length -= ( (int) optionsLength );
            length -= 2;
            if ( length < 0 )
                throw new PDUParseException( "Invalid length for options specified!" );

            // parsing options:
            while ( optionsLength > 0 )
            {
                if ( buffer.remaining() < 2 )
                    throw new PDUParseException( "option type and option length was not specified for the option field" );
                int optionType = buffer.get() & 0xff;
                int optionLength = buffer.get() & 0xff;
                // Each option consumes 2 header bytes plus its value. With optionsLength 5 and an
                // MTU option (length 2), 1 byte remains. The next pass then drives the count
                // negative and throws, so the options must add up exactly.
                optionsLength -= optionLength;
                optionsLength -= 2;
                int expectedOptionLength = optionLength;
                // Fixed-size options must declare exactly their table length. For other types the
                // declared length is trusted.
                if ( optionType < option_length_mapping.length && option_length_mapping[optionType] != 0 )
                    expectedOptionLength = option_length_mapping[optionType];
                // Checking remaining() before reading the value means a short buffer raises
                // PDUParseException rather than BufferUnderflowException.
                if ( optionsLength < 0 || expectedOptionLength != optionLength
                    || buffer.remaining() < optionLength )
                    throw new PDUParseException( "Parsed invalid option length!" );
                switch ( optionType )
                {
                    case OPTION_APIKEY:
                        apiKey = new byte[optionLength];
                        buffer.get( apiKey );
                        break;

                    case OPTION_DEVICEID:
                        deviceId = new byte[optionLength];
                        buffer.get( deviceId );
                        break;

                    case OPTION_ENCODING:
                        encoding = buffer.get();
                        break;

                    case OPTION_KEEPALIVETIME:
                        keepAlive = buffer.getChar();
                        break;

                    case OPTION_MTU:
                        mtu = buffer.getChar();
                        break;

                    case OPTION_NUMACK:
                        numAck = ( buffer.get() & 0xff );
                        break;

                    case OPTION_PROTOCOL:
                        // the protocol option is skipped
                    	buffer.get();
                        break;

                    case OPTION_SESSIONTOKEN:
                        sessionToken = new byte[optionLength];
                        buffer.get( sessionToken );
                        break;

                    case OPTION_VERSION:
                        version = buffer.getChar();
                        // the major version is the high byte, the minor version is ignored
                        majorVersion = ( version >> 8 ) & 0xff;
                        break;

                    default:
                        // Unknown option types are skipped by their declared length, so later
                        // options and the payload still line up.
                        buffer.position( buffer.position() + optionLength );
                        break;
                }
            }
        }
        // The payload is consumed for every type, even those that ignore it. This leaves the
        // buffer positioned at the start of the next PDU.
        byte[] payload = new byte[length];
        buffer.get( payload );

        switch ( pdutype )
        {
            case PDU.TYPE_LINKACK:
                handler.handleAcknowledge( numAck );
                break;

            case PDU.TYPE_LINKACKTRANSFER:
                handler.handleAckTransfer( encoding, payload );
                break;

            case PDU.TYPE_LINKKEEPALIVE:
                handler.handleKeepAlive();
                break;

            case PDU.TYPE_LINKRELEASE:
                handler.handleRelease();
                break;

            case PDU.TYPE_LINKREQUEST:
                if ( majorVersion == 1 && deviceId != null ) {
                    // Major-version-1 clients send the device id as a 4-byte big-endian int, which
                    // is rewritten as its decimal text. For example, 00 00 01 02 becomes "258".
                    // Ids shorter than 4 bytes make getInt throw BufferUnderflowException.
                    deviceId = Integer.toString( ByteBuffer.wrap( deviceId ).getInt() ).getBytes();
                }
                // Only newer major versions are rejected. Version 1 and 2 requests both pass.
                if ( majorVersion > SUPPORTED_MAJOR_VERSION )
                    throw new PDUParseException( "Protocol version " + majorVersion
                        + " isn't supported by this application!" );
                if ( deviceId == null )
                    throw new PDUParseException( "DeviceId must not be null in LinkRequest!" );
                handler.handleLinkRequest( deviceId,
                    mtu,
                    keepAlive,
                    version,
                    sessionToken,
                    apiKey );
                break;

            case PDU.TYPE_LINKTRANSFER:
                handler.handleTransfer( encoding, payload );
                break;

            default:
                // TYPE_INCOMPLETE (0) and any other unlisted type end up here, after the PDU's
                // bytes have already been consumed.
                throw new PDUParseException( "Unknown PDU type!" );
        }
        // A real PDU type is never 0, so callers can tell a parsed PDU apart from the
        // TYPE_INCOMPLETE returned by the framing overload.
        return pdutype;
    }

    public static byte parse( ByteBuffer buffer, IProtocolHandler handler ) throws PDUParseException
    {
        // Without the full 2-byte prefix, nothing is consumed and the call reports incomplete.
        if ( buffer.remaining() < 2 )
            return 0;
        char length = buffer.getChar();
        int remaining = buffer.remaining();
        // A zero length cannot hold even the header byte.
        if ( length < 1 )
            throw new PDUParseException( "PDU should at least 1 byte big!" );
        // A PDU that does not fit in the whole buffer together with its length prefix can never
        // arrive complete, so this is an error rather than an incomplete read.
        if ( length > buffer.capacity() - 2 )
            throw new PDUParseException( "PDU length exceeds capacity of read buffer!" );
        if ( length > remaining )
        {
            // The prefix is unread so that a later call, after more bytes arrive, reads the same
            // length again. For example, a prefix of 10 with only 6 bytes remaining rewinds 2 and
            // returns 0.
            buffer.position( buffer.position() - 2 );
            return 0;
        }
        return parse( length, buffer, handler );
    }

    public static byte[] composeLinkRequest( byte[] deviceId, char mtu, char keepAlive, char version )
    {
        return composeLinkRequest( deviceId, mtu, keepAlive, version, null, null );
    }

    /**
     * The session token and API key are written only when both are non-null. If just one is given,
     * neither is sent.
     */
    public static byte[] composeLinkRequest( byte[] deviceId,
        char mtu,
        char keepAlive,
        char version,
        byte[] sessionToken,
        byte[] apiKey )
    {
        // 2 + 1 + 2 + len(options) + len(payload)
        // len(options) = nr_options * 2 + sum(sizeof(option))
        int lenOptions = ( 2 + deviceId.length ) + ( 2 + 2 ) + ( 2 + 2 ) + ( 2 + 2 );
        // With a 4-byte deviceId the base options total (2+4)+4+4+4 = 18. That makes len = 5 + 18
        // = 23, and the prefix written is 21.
        if ( sessionToken != null && apiKey != null )
            lenOptions += ( 2 + sessionToken.length ) + ( 2 + apiKey.length );
        int len = ( 2 + 1 + 2 + lenOptions );
        ByteBuffer b = ByteBuffer.allocate( len );
        b.putChar( (char) (len - 2) ); // length without the uint16 header length
        b.put( (byte) ( PDU.OPTION_INDICATOR | PDU.TYPE_LINKREQUEST ) ); // option indicator and pdu type
        b.putChar( (char) lenOptions ); // length of options

        // options...
        b.put( PDU.OPTION_DEVICEID ); // opt type
        // Option lengths go on the wire as one byte each, matching the parser's single-byte option
        // length field.
        b.put( (byte) deviceId.length ); // opt length
        b.put( deviceId );

        b.put( PDU.OPTION_MTU ); // opt type
        b.put( (byte) 2 ); // opt length
        b.putChar( mtu );

        b.put( PDU.OPTION_KEEPALIVETIME ); // opt type
        b.put( (byte) 2 ); // opt length
        b.putChar( keepAlive );

        b.put( PDU.OPTION_VERSION ); // opt type
        b.put( (byte) 2 ); // opt length
        b.putChar( version );
        
        if ( sessionToken != null && apiKey != null )
        {
            b.put( PDU.OPTION_SESSIONTOKEN ); // opt type
            b.put( (byte) sessionToken.length ); // opt length
            b.put( sessionToken );

            b.put( PDU.OPTION_APIKEY ); // opt type
            b.put( (byte) apiKey.length ); // opt length
            b.put( apiKey );
        }

        return b.array();
    }

    /**
     * Builds a LINKTRANSFER PDU, adding an OPTION_ENCODING block only for a non-zero encoding.
     */
    public static byte[] composeTransfer( int mtu, byte[] payload, int encoding ) throws GprsException
    {
        // 2 + 1 + len(options) + len(payload)
        int required = 3 + payload.length;
        if ( encoding != 0 )
            required += 5;

        // The mtu is compared against the full frame, including the length prefix.
        if ( mtu < required )
            throw new GprsException( "Required size exceeds mtu size [required="
                + required
                + "; mtu="
                + mtu
                + "]" );

        ByteBuffer b = ByteBuffer.allocate( required );
        b.putChar( (char) (required - 2) ); // length without the uint16 header length
        b.put( encoding == 0 ? PDU.TYPE_LINKTRANSFER : (byte) ( PDU.OPTION_INDICATOR | PDU.TYPE_LINKTRANSFER ) ); // pdu type
        if ( encoding != 0 ) // encoding is the only supported option
        {
            b.putChar( (char) 3 ); // length of options
            b.put( PDU.OPTION_ENCODING ); // opt type
            b.put( (byte) 1 ); // opt length
            // Only the low byte of encoding is sent, matching the 1-byte length that
            // option_length_mapping expects for OPTION_ENCODING.
            b.put( (byte) encoding );
        }
        b.put( payload );
        return b.array();
    }

    /**
     * Same layout and size rules as composeTransfer; only the type in the header byte differs.
     */
    public static byte[] composeAckTransfer( int mtu, byte[] payload, int encoding ) throws GprsException
    {
        // 2 + 1 + len(options) + len(payload)
        int required = 3 + payload.length;
        if ( encoding != 0 )
            required += 5;

        if ( mtu < required )
            throw new GprsException( "Required size exceeds mtu size [required="
                + required
                + "; mtu="
                + mtu
                + "]" );

        ByteBuffer b = ByteBuffer.allocate( required );
        b.putChar( (char) (required - 2) ); // length without the uint16 header length
        b.put( encoding == 0 ? PDU.TYPE_LINKACKTRANSFER : (byte) ( PDU.OPTION_INDICATOR | PDU.TYPE_LINKACKTRANSFER ) ); // pdu type
        if ( encoding != 0 ) // encoding is the only supported option
        {
            b.putChar( (char) 3 ); // length of options
            b.put( PDU.OPTION_ENCODING ); // opt type
            b.put( (byte) 1 ); // opt length
            b.put( (byte) encoding );
        }
        b.put( payload );
        return b.array();
    }

    /**
     * Builds a LINKACK PDU. A count of 1 is the parser's default, so it needs no option and the
     * PDU is 3 bytes.
     */
    public static byte[] composeAck( int numAck )
    {
        // 2 + 1 + len(options)
        int required = ( numAck == 1 ? 3 : 8 );
        ByteBuffer b = ByteBuffer.allocate( required );
        b.putChar( (char) (required - 2) ); // length without the uint16 header length
        b.put( numAck == 1 ? PDU.TYPE_LINKACK : (byte) ( PDU.OPTION_INDICATOR | PDU.TYPE_LINKACK ) ); // pdu type
        // For numAck 5 the bytes are 00 06, then 0x84 (indicator | LINKACK), then 00 03 06 01 05.
        // The parser reads the count back as an unsigned byte.
        if ( numAck > 1 )
        {
            b.putChar( (char) 3 ); // length of options
            b.put( PDU.OPTION_NUMACK ); // opt type
            b.put( (byte) 1 ); // opt length
            b.put( (byte) numAck );
        }
        return b.array();
    }

    /**
     * Fixed 3-byte frame: a prefix of 1 covering just the header byte, with no options or payload.
     */
    public static byte[] composeKeepAlive()
    {
        // uint16(1); pdutype
        ByteBuffer b = ByteBuffer.allocate( 3 );
        b.putChar( (char) 1 );
        b.put( PDU.TYPE_LINKKEEPALIVE );
        return b.array();
    }

    /**
     * Same fixed 3-byte frame as composeKeepAlive, carrying TYPE_LINKRELEASE.
     */
    public static byte[] composeRelease()
    {
        // uint16(1); pdutype
        ByteBuffer b = ByteBuffer.allocate( 3 );
        b.putChar( (char) 1 );
        b.put( PDU.TYPE_LINKRELEASE );
        return b.array();
    }

}
