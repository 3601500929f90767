package com.obsatro.business.ubi.core;

import android.util.Log;

import com.obsatro.business.commons.tools.CRC16;

import java.io.IOException;
import java.io.InputStream;
import java.nio.Buffer;
import java.nio.ByteBuffer;

/**
 * Encoder and decoder for the serialization protocol for messages into and out of the dongle.
 *
 */
public class DongleProtocolHelper {
    private static final String LOG_TAG = DongleProtocolHelper.class.getName();

    /*******************************************************************/
    /** related to protocol implementation *********************************/
    /*******************************************************************/

    /**
     * slip protocol messages are wrapped/delimited between END characters
     */
    public static byte END = (byte) 0xc0;
    /**
     * any reserved characters inside a message are escaped with the ESC character in slip protocol
     */
    public static byte ESC = (byte) 0xdb;
    /**
     * sequence to convert byte 0xc0 (which conflicts with the END byte) into double byte escape string
     */
    public static byte ESC_END = (byte) 0xdc;
    /**
     * sequence to convert byte 0xdb (which conflicts with the ESC byte) into double byte escape string
     */
    public static byte ESC_ESC = (byte) 0xdd;

    public static final byte PDU_TYPE_DATAGRAM = 0x01;
    public static final byte PDU_TYPE_ACK = 0x02;
    public static final byte PDU_TYPE_ECHO = 0x03;
    public static final byte PDU_TYPE_MTU_EXCHANGE = 0x04;

    public static final byte PROTOCOL_TYPE_RAW = 0x01;
    public static final byte PROTOCOL_TYPE_BINARY = 0x02;

    /**
     * Sent as the first header byte of every outgoing frame and included in the CRC. decode reads
     * the peer's version but never compares it with this.
     */
    private static final byte PROTOCOL_VERSION = 0x01;

    /** Maximum incoming message size we can handle [bytes] */
    private final int inMtu;
    /** Maximum outgoing message size we can handle [bytes], initialized with hardcoded 500 */
    private volatile int outMtu;

    /**
     * inMtu is fixed at 4096 and never changes. outMtu starts at 500 until setOutMtu replaces it.
     */
    public DongleProtocolHelper() {
        this.inMtu = 4096;
        this.outMtu = 500;
    }

    /**
     * Decoded message, sent by the dongle.
     */
    public class DongleMessage {
        public final int protocolVersion;
        public final int pduType;
        public final int protocolType;
        public final byte[] payload;

        public DongleMessage(int protocolVersion, int pduType, int protocolType, byte[] payload) {
            this.protocolVersion = protocolVersion;
            this.pduType = pduType;
            this.protocolType = protocolType;
            this.payload = payload;
        }
    }

    /**
     * Sized for the worst case where every byte is escaped into two. For encoding with outMtu 500
     * this gives (500 + 5) * 2 + 2 = 1012 bytes, which fits any payload up to outMtu bytes. A
     * longer payload overflows the buffer with BufferOverflowException. When decoding, unescaped
     * bytes are stored, so 4096 gives (4096 + 5) * 2 = 8202 bytes of capacity.
     */
    private ByteBuffer createDataPduByteBuffer(boolean isEncoding){
        int bufferSize;
        if( isEncoding ){
            // allocate buffer for the amount of data the server is allowed to send us but consider that each byte may have to be escaped,
            // so just take the worst case and double it
            // + 5 for the header of the message, like crc, version number, pdu type, event type
            // final set of bytes is for the slip protocol - each message is delimited by END bytes
            bufferSize = (outMtu + 5) * 2 + 2;
        }else{
            // if decoding, top it out at the theoretical max expected message size, doubled
            // + 5 for the header of the message, like crc, version number, pdu type, event type
            bufferSize = (inMtu + 5) * 2;
        }
        return ByteBuffer.allocateDirect(bufferSize);
    }

    /**
     * Builds the MTU exchange frame that advertises inMtu to the dongle. After the leading END
     * come the CRC low byte and high byte, then version, PDU type and protocol type, then inMtu as
     * 4 bytes least significant first, then the closing END.
     */
    public byte[] encodeMtuExchange() throws Exception{
        Log.i(LOG_TAG, "encoding mtu exchange...");

        // allocates 20 bytes: 2 (escaped crc) + 6 (protocol v + pdu type + proto type) + 8 (max size in bytes) + 2 (max escaped size in bytes) + 2 (for markers)
        ByteBuffer buf = ByteBuffer.allocateDirect(20);

        // to calculate the crc we need to sum up all of the protocol bytes (including the protocol type, but not the crc type)
        CRC16 crc16 = new CRC16();

        //protocol version
        crc16.update(PROTOCOL_VERSION);
        // pdu type
        crc16.update(PDU_TYPE_MTU_EXCHANGE);
        // protocol type
        crc16.update(PROTOCOL_TYPE_BINARY);

        //inMtu should be 4 bytes (int32)
        ByteBuffer maxSizeBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        maxSizeBuf.putInt(this.inMtu);
        maxSizeBuf.flip();

        // putInt wrote big-endian, so index 3 is the least significant byte. Reading in reverse
        // puts the value on the wire little-endian: 4096 (0x00001000) is sent as 00 10 00 00. The
        // CRC is fed in this same wire order.
        byte maxSizeByte3 = maxSizeBuf.get(3); // 1 byte
        byte maxSizeByte2 = maxSizeBuf.get(2); // 1 byte
        byte maxSizeByte1 = maxSizeBuf.get(1); // 1 byte
        byte maxSizeByte0 = maxSizeBuf.get(0); // 1 byte

        // update crc16
        crc16.update(maxSizeByte3);
        crc16.update(maxSizeByte2);
        crc16.update(maxSizeByte1);
        crc16.update(maxSizeByte0);

        // finally, calculate the output
        //crc sum, 2 bytes
        ByteBuffer crcBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        // Only the low 16 bits of crc16.get() are sent, taken from indices 2 and 3 of the
        // big-endian int.
        crcBuf.putInt(crc16.get());
        crcBuf.flip();

        byte crcByte2 = crcBuf.get(2);
        byte crcByte3 = crcBuf.get(3);

        // these bytes define the start of the message
        buf.put(END);

        // the next bytes are related to the actual protocol implemented at the APP-BLE layer

        // first 2 bytes are CRC sum
        escapeForSlipAndPut(buf, crcByte3);
        // The CRC goes out low byte first and high byte second. decode relies on this order when
        // it rebuilds the expected CRC.
        escapeForSlipAndPut(buf, crcByte2);

        // &lt;version&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_VERSION);
        // &lt;PDU type&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PDU_TYPE_MTU_EXCHANGE);
        // &lt;PROTOCOL_TYPE_BINARY&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_TYPE_BINARY);

        // 4 byte max out param
        escapeForSlipAndPut(buf, maxSizeByte3);
        escapeForSlipAndPut(buf, maxSizeByte2);
        escapeForSlipAndPut(buf, maxSizeByte1);
        escapeForSlipAndPut(buf, maxSizeByte0);

        // The worst case fills the 20-byte buffer exactly: 1 END, plus 9 bytes each escaped to 2,
        // plus 1 END.
        buf.put(END);

        // position is the frame length, so only the written bytes are copied out.
        byte[] result = new byte[buf.position()];
        buf.flip();
        buf.get(result);
        return result;
    }

    /**
     * Acknowledgement frame: CRC and header only, no payload.
     */
    public byte[] encodeAck() throws Exception{
        Log.i(LOG_TAG, "encoding ack...");

        // allocates 12 bytes: 2 (escaped crc) + 4 (protocol v + pdu type + proto type) + 0 (max size in bytes) + 2 (max escaped size in bytes) + 2 (for markers)
        ByteBuffer buf = ByteBuffer.allocateDirect(12);

        // to calculate the crc we need to sum up all of the protocol bytes (including the protocol type, but not the crc type)
        CRC16 crc16 = new CRC16();

        //protocol version
        crc16.update(PROTOCOL_VERSION);
        // pdu type
        crc16.update(PDU_TYPE_ACK);
        // protocol type
        crc16.update(PROTOCOL_TYPE_BINARY);

        // finally, calculate the output
        //crc sum, 2 bytes
        ByteBuffer crcBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        crcBuf.putInt(crc16.get());
        crcBuf.flip();

        byte crcByte2 = crcBuf.get(2);
        byte crcByte3 = crcBuf.get(3);

        // these bytes define the start of the message
        buf.put(END);

        // now put within the buffer all of the remaining bytes, each one must be escaped

        // first 2 bytes are CRC sum
        escapeForSlipAndPut(buf, crcByte3);
        escapeForSlipAndPut(buf, crcByte2);

        // &lt;version&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_VERSION);
        // &lt;PDU type&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PDU_TYPE_ACK);
        // &lt;PROTOCOL_TYPE_BINARY&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_TYPE_BINARY);

        // The worst case is 1 + 5 * 2 + 1 = 12 bytes, which is exactly the allocated size.
        buf.put(END);

        // TODO optimize to just return bytebuffer
        byte[] ackResult = new byte[buf.position()];
        buf.flip();
        buf.get(ackResult);
        return ackResult;
    }

    /**
     *
     * @param payload data that will as payload within the UBI message (may / may not have kiba marker bytes attached)
     * @return serialized data into byte array proper for the given buffer type, with crc, END and ESC markers attached for proper coding
     * @throws Exception
     */
    public byte[] encode(byte[] payload) throws Exception{
        // outMtu is read once, when the buffer is allocated. A concurrent setOutMtu only affects
        // later calls.
        Log.i(LOG_TAG, "encoding data...");

        // the message must begin and end with '0xC0' so we allocate 2 bytes that we will end up using
        ByteBuffer buf = createDataPduByteBuffer(true);

        // to calculate the crc we need to sum up all of the protocol bytes (including the protocol type, but not the crc type)
        CRC16 crc16 = new CRC16();

        //protocol version
        crc16.update(PROTOCOL_VERSION);
        // pdu type
        crc16.update(PDU_TYPE_DATAGRAM);
        // protocol type
        crc16.update(PROTOCOL_TYPE_BINARY);

        // The CRC covers the three header bytes and the raw payload before escaping. It never
        // covers the CRC bytes or the END markers.
        for( byte b : payload){
            crc16.update(b);
        }

        // finally, calculate the output
        //crc sum, 2 bytes
        ByteBuffer crcBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        crcBuf.putInt(crc16.get());
        crcBuf.flip();


        byte crcByte2 = crcBuf.get(2);
        byte crcByte3 = crcBuf.get(3);

        // these bytes define the start of the message
        buf.put(END);

        // next bytes form the protocol frame
        // crc bytes first
        escapeForSlipAndPut(buf, crcByte3);
        escapeForSlipAndPut(buf, crcByte2);

        // &lt;version&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_VERSION);
        // &lt;PDU type&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PDU_TYPE_DATAGRAM);
        // &lt;PROTOCOL_TYPE_BINARY&gt; byte to see what implementation of the protocol this message follows
        escapeForSlipAndPut(buf, PROTOCOL_TYPE_BINARY);

        // now put within the buffer all of the remaining bytes, each one must be escaped
        for (int j =0; j < payload.length; ++j) {
            escapeForSlipAndPut(buf, payload[j]);
        }
        // end by attaching the ending byte
        buf.put(END);

        // TODO optimize to just return bytebuffer
        byte[] result = new byte[buf.position()];
        buf.flip();
        buf.get(result);
        return result;
    }

    /**
     *
     * @param buf buffer where to store the input byte, after escaping it for slip protocol if necessary
     * @param dataByte byte to potentially escape and store in buffer
     */
    private void escapeForSlipAndPut(ByteBuffer buf, byte dataByte){
        // Only END and ESC are escaped. Every other byte, including the ESC_END and ESC_ESC
        // values, goes out unchanged.
        if(dataByte == END ){
            buf.put(ESC);
            buf.put(ESC_END);
        }else if(dataByte == ESC ){
            buf.put(ESC);
            buf.put(ESC_ESC);
        }else{
            buf.put(dataByte);
        }
    }

    /**
     * Blocks on the stream until one frame is read. Bytes before the first END are discarded, and
     * the frame runs until the next END. Throws IOException on end of stream, on an oversize
     * frame, or when fewer than 5 bytes arrive. Throws a plain Exception on CRC mismatch.
     */
    public DongleMessage decode(InputStream stream) throws Exception{
        Log.i(LOG_TAG, "decoding data...");

        // allocate buffer for the amount of data the server is allowed to send us, consider just the max because
        // we don't know how many bytes we will need until we start reading the dynamically-sized-pdu-arrays
        ByteBuffer buf = createDataPduByteBuffer(false);

        // every message starts with the END byte
        byte dataByte = readByte(stream);


        // skip everything until the frame start marker
        while(dataByte != END) {
            // toHexString sign-extends, so a byte 0xdb is logged as ffffffdb.
            Log.i(LOG_TAG, "waiting on SLIP frame start indicator, current value is '" + Integer.toHexString(dataByte) + "'...");
            dataByte = readByte(stream);
        }


        // for every pdu, read everything to the END marker start
        while (true) {
            dataByte = readByte(stream);
            // Two END bytes in a row give an empty frame. It fails the header length check below
            // rather than being skipped.
            if (dataByte == END) {
                break;
            } else if (dataByte == ESC) {
                // An ESC followed by any byte other than ESC_END or ESC_ESC stores that byte as is
                // and drops the ESC.
                dataByte = readByte(stream);
                if (dataByte == ESC_END) {
                    dataByte = END;
                } else if (dataByte == ESC_ESC) {
                    dataByte = ESC;
                }
            }

            // Checked before put, so an oversized frame raises IOException instead of
            // BufferOverflowException. The rest of that frame stays unread in the stream.
            if (!buf.hasRemaining()) {
                throw new IOException("received message exceeds the maximum supported size, reinitializing connection...");
            }

            // in all cases we found a pure data byte
            buf.put(dataByte);
        }
        buf.flip();

        // 5 = 2 CRC bytes + version + PDU type + protocol type. A frame of exactly 5 bytes yields
        // an empty payload.
        if(buf.remaining() < 5){
            throw new IOException("received message contained incomplete header (required fields missing), reinitializing connection...");
        }

        // the first two bytes are the crc bytes
        byte crcBuf0 = buf.get();
        byte crcBuf1 = buf.get();

        ByteBuffer crcBuf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        // align to left byte to form int
        crcBuf.put((byte)0x00);
        crcBuf.put((byte)0x00);


        // The low byte was received first, so it lands at index 3. getInt then yields the 16-bit
        // value the sender computed, zero-extended.
        crcBuf.put(crcBuf1);
        crcBuf.put(crcBuf0);

        crcBuf.flip();
        int expectedCrc = crcBuf.getInt();
        CRC16 crc16 = new CRC16();

        // the next byte is the version
        byte protocolVersion = buf.get();
        crc16.update(protocolVersion);

        // the next byte is the pdu type
        byte pDuType = buf.get();
        crc16.update(pDuType);

        // the next byte is the protocol type
        byte protocolType = buf.get();
        crc16.update(protocolType);

        // the rest of the array bytes are part of the payload
        byte[] payload = new byte[buf.limit() - buf.position()];
        int j = 0;
        while(buf.hasRemaining()){
            byte b = buf.get();
            crc16.update(b);
            payload[j] = b;
            ++j;
        }

        int actualCrc = crc16.get();

        Log.i(LOG_TAG, "decoded a message with a payload of " + payload.length + " bytes, calculdated crc = '"+ actualCrc +"', expected crc = '" + expectedCrc+"', protocol version '"+ protocolVersion+"', PDU type '"+ pDuType+"', protocol type '"+ protocolType+"'");

        // The message is returned only when the CRC matches. The version and type bytes pass
        // through unchecked.
        if(actualCrc != expectedCrc){
            throw new Exception("received message with bad CRC (expected = '" + expectedCrc + "', calculated = '" + actualCrc + "'), reinitializing connection...");
        }

        return new DongleMessage(protocolVersion, pDuType, protocolType, payload);
    }

    /**
     * Maps end of stream to IOException, so decode never returns a partial frame.
     */
    private byte readByte(InputStream stream) throws IOException {
        int value = stream.read();
        if (value == -1) {
            throw new IOException("end of stream reached while reading message, reinitializing connection...");
        }
        return (byte) value;
    }

    /**
     * Reads the first 4 payload bytes as a little-endian int, the layout encodeMtuExchange sends:
     * 00 10 00 00 gives 4096. Bytes beyond the fourth are ignored.
     */
    public int decodeMtu(DongleMessage mtuExchangeMessage){

        if (mtuExchangeMessage.payload == null || mtuExchangeMessage.payload.length < Integer.SIZE / Byte.SIZE) {
            throw new IllegalArgumentException("mtu exchange message payload is too short");
        }

        ByteBuffer buf = ByteBuffer.allocate(Integer.SIZE / Byte.SIZE);
        buf.put(mtuExchangeMessage.payload[3]);
        buf.put(mtuExchangeMessage.payload[2]);
        buf.put(mtuExchangeMessage.payload[1]);
        buf.put(mtuExchangeMessage.payload[0]);
        buf.flip();
        return buf.getInt();
    }

    public int getOutMtu() {
        return outMtu;
    }

    /**
     * Package-private. outMtu is volatile, so a value set here is seen by encode on other threads.
     */
    void setOutMtu(int outMtu) {
        this.outMtu = outMtu;
    }

    public int getInMtu(){
        return inMtu;
    }
}
