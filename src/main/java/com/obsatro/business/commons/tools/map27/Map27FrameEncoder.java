/*
 * Builds one outgoing frame from a payload: SYN, DLE, STX, then the payload with each DLE byte
 * doubled, then DLE, ETX and a two-byte CRC-16 (IBM) in big-endian order. The public method wraps
 * the array and passes it to the private one. That method first counts the DLE bytes so the output
 * array has the exact size, then writes the frame and logs it.
 */
package com.obsatro.business.commons.tools.map27;

import com.obsatro.business.commons.tools.AbstractFrameEncoder;
import com.obsatro.business.commons.tools.CRCGenerator;
import com.obsatro.business.commons.tools.FrameEncoder;

import java.nio.Buffer;
import java.nio.ByteBuffer;

public class Map27FrameEncoder extends AbstractFrameEncoder implements FrameEncoder {

    @Override
    public byte[] enframe(byte[] data) {
        final ByteBuffer wrap = ByteBuffer.wrap(data);
        return enframe(wrap);
    }

    /**
     * Counts the DLE bytes in the data, each of which needs an escape byte.
     */
    private static int checkForEscapes(ByteBuffer data) {
        ((Buffer) data).rewind();
        int escapeBytes = 0;
        while (data.remaining() > 0) {
            byte current = data.get();
            if (current == Map27FrameFlags.DLE.getValue()) {
                ++escapeBytes;
            }
        }
        return escapeBytes;
    }

    private byte[] enframe(ByteBuffer inputData) {
        CRCGenerator crcGen = new CRCGenerator(CRCGenerator.CRCType.CRC16_IBM);
        // This must run before the flip below. It leaves the position at the limit, so flip keeps
        // the whole payload; flipping a freshly wrapped buffer would set the limit to zero.
        int escapes = checkForEscapes(inputData);
        int header = 7; // 1 syn + 2 dle + 1 stx + 1 etx + 2 crc
        ((Buffer) inputData).flip();
        // Example: payload 1, 16 needs 2 + 7 + 1 escape = 10 bytes: 22, 16, 2, 1, 16, 16, 16, 3
        // and two CRC bytes.
        ByteBuffer destinationBuffer = ByteBuffer.allocate(inputData.remaining() + header + escapes);
        // frame start
        destinationBuffer.put(Map27FrameFlags.SYN.getValue());
        destinationBuffer.put(Map27FrameFlags.DLE.getValue());
        destinationBuffer.put(Map27FrameFlags.STX.getValue());
        // payload
        while (inputData.remaining() > 0) {
            byte current = inputData.get();
            // The CRC covers each payload byte once, not its escape copy, plus the closing DLE and
            // ETX.
            crcGen.update(current);
            destinationBuffer.put(current);
            if (current == Map27FrameFlags.DLE.getValue()) { // escape DLE by adding a second DLE
                destinationBuffer.put(current);
            }
        }
        // payload end
        destinationBuffer.put(Map27FrameFlags.DLE.getValue());
        crcGen.update(Map27FrameFlags.DLE.getValue());
        destinationBuffer.put(Map27FrameFlags.ETX.getValue());
        crcGen.update(Map27FrameFlags.ETX.getValue());
        // payload crc
        destinationBuffer.putShort((short)(crcGen.getValue()));
        ((Buffer) destinationBuffer).clear();
        byte[] bytes = destinationBuffer.array();
        // log send data
        writeDataLog(bytes, bytes.length);
        stopDataLog();
        return bytes;
    }

}
