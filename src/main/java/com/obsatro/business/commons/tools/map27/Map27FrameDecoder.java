package com.obsatro.business.commons.tools.map27;

import com.obsatro.business.commons.tools.AbstractFrameEncoder;
import com.obsatro.business.commons.tools.CRCGenerator;
import com.obsatro.business.commons.tools.FrameDecoder;
import com.obsatro.business.commons.tools.HexTool;

import java.nio.Buffer;
import java.nio.ByteBuffer;
import java.nio.ByteOrder;

import org.apache.log4j.Logger;

/**
 * One instance decodes one byte stream. State, payload and CRC carry across deframe calls, so a
 * frame may arrive split over several chunks.
 */
public class Map27FrameDecoder extends AbstractFrameEncoder implements FrameDecoder {
    private static final Logger Log = Logger.getLogger(Map27FrameDecoder.class);
    private final ByteBuffer dataBuffer;
    private final CRCGenerator crcChecker;
    private State currentState = State.SYN;
    private byte crc1;
    private byte crc2;

    public Map27FrameDecoder(int bufferSize) {
        currentState = State.SYN;
        crcChecker = new CRCGenerator(CRCGenerator.CRCType.CRC16_IBM);
        // Capacity bounds the unescaped payload. A longer payload makes put throw, which deframe
        // catches to reset and drop the rest of that chunk.
        dataBuffer = ByteBuffer.allocateDirect(bufferSize);
    }

    @Override
    public void deframe(byte[] chunk, int bytesread, OnFrameDecodedListener onFrameDecodedListener) {
        writeDataLog(chunk, bytesread);
        for (int i = 0; i < bytesread; ++i) {
            try {
                if (decodeIntern(chunk[i]) == State.FRAME_END) {
                    if(checkCRC()) {
                        // The listener gets a separate heap copy, so the reset below can clear
                        // dataBuffer without touching it. An exception thrown by the listener is
                        // also caught below and resets the decoder.
                        onFrameDecodedListener.onFrameDecoded(copyAndTruncateBuffer());
                    } else {
                        Log.error("CRC check failed, skipping and resetting decoder.");
                    }
                    resetDecoder();
                }
            } catch (Exception e) {
                resetDecoder();
                Log.error("Error while decoding data chunk '" + HexTool.toHexString(chunk) + "', bytes read= '" + bytesread + "', ignoring data, resetting decoder.", e);
                // Stops at the first failure. The remaining bytes of this chunk are discarded and
                // decoding restarts at SYN with the next chunk.
                break;
            }
        }
    }

    private void resetDecoder() {
        currentState = State.SYN;
        ((Buffer) dataBuffer).clear();
        crcChecker.reset();
        stopDataLog();
    }

    private State decodeIntern(byte input) {
        // Appearance of two syn flags in series indicates a skip proceed with second
        // we have to check for DLE and STX as well because DLE and STX may appear as
        // part of a frame. We therefore allow missing these bytes in case of a skip
        // indicated by two syn bytes
        if (((currentState == State.DLE) || (currentState == State.STX)) && (input == Map27FrameFlags.SYN.getValue())) {
            currentState = State.SYN;
        }
        switch (currentState) {
            // Bytes that don't fit the SYN, DLE, STX start sequence are dropped one at a time
            // until a SYN arrives.
            case SYN:
                // expect first syn flag
                if (input == Map27FrameFlags.SYN.getValue()) {
                    currentState = State.DLE; // expect dle
                } else {
                    resetDecoder();
                }
                break;
            case DLE:
                // expect dle
                if (input == Map27FrameFlags.DLE.getValue()) {
                    currentState = State.STX; // expect stx
                } else {
                    resetDecoder();
                }
                break;
            case STX:
                // expect stx
                if (input == Map27FrameFlags.STX.getValue()) {
                    currentState = State.DATA; // get data
                } else {
                    resetDecoder();
                }
                break;
            case DATA:
                // expect data or payload end
                if (input == Map27FrameFlags.DLE.getValue()) {
                    // The CRC covers every payload byte plus the closing DLE and ETX, but not the
                    // SYN, DLE, STX header, matching the encoder.
                    crcChecker.update(input); // update crc ...
                    currentState = State.PAYLOAD_END; // and expect payload end...
                } else {
                    // store data
                    dataBuffer.put(input);
                    // and add the read byte to the current CRC
                    crcChecker.update(input);
                }
                break;
            case PAYLOAD_END:
                // get data (DLE was escaped)
                if (input == Map27FrameFlags.DLE.getValue()) {
                    // A doubled DLE stands for one data byte. The CRC already took the first DLE,
                    // so this one is not added again, just as the encoder hashes each payload byte
                    // once.
                    currentState = State.DATA; // got DLE as data... continue to read data
                    dataBuffer.put(input);
                } else if (input == Map27FrameFlags.ETX.getValue()) {
                    crcChecker.update(input); // update crc ...
                    currentState = State.CRC1; // got payload end, now read the crc...
                } else {
                    // wrong payload end, resync... read next payload
                    resetDecoder();
                }
                break;
            case CRC1:
                currentState = State.CRC2; // got first CRC byte now go for the second one..
                this.crc1 = input; // read the first one...
                break;
            case CRC2:
                crc2 = input; // read the second one...
                currentState = State.FRAME_END;
                break;
            default:
                // ignore state as data
                break;
        }
        return currentState;
    }

    /**
     * Compares the received big endian CRC with the CRC computed over the frame.
     */
    private boolean checkCRC() {
        // crc1 is the high byte. Masking crc2 with 0xFF stops its sign extension, and the outer
        // mask drops crc1's. Example: crc1 0x12 and crc2 0xAB give 0x12AB.
        return ((int)((((crc1 << 8) | (crc2 & 0xFF)) & 0xFFFF)) == crcChecker.getValue());
    }

    /**
     * Copies the decoded payload into a new heap buffer sized to its content.
     */
    private ByteBuffer copyAndTruncateBuffer() {
        ((Buffer) dataBuffer).flip();
        // After flip, limit is the payload length, so the copy is exactly that size. It is flipped
        // so it reads from position 0.
        ByteBuffer result = ByteBuffer.allocate(dataBuffer.limit());
        while (dataBuffer.hasRemaining()) {
            result.put(dataBuffer.get());
        }
        result.order(ByteOrder.BIG_ENDIAN);
        ((Buffer) result).flip();
        return result;
    }

    /**
     * FRAME_END is returned only after both CRC bytes; deframe then resets to SYN.
     */
    private static enum State {
        SYN,
        DLE,
        STX,
        DATA,
        PAYLOAD_END,
        CRC1,
        CRC2,
        FRAME_END
    }
}
