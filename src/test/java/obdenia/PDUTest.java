/*
 * Composes each PDU kind with PDU, parses it back into a Recorder that writes each handler call as
 * text, and compares that text. Parsing must consume the whole frame and make exactly one call. A
 * partial frame returns TYPE_INCOMPLETE without any call. Invalid frames and payloads too big for
 * the MTU raise exceptions.
 */
package obdenia;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.junit.Test;

/**
 * Each PDU that PDU composes is parsed back to the same handler call; invalid PDUs and oversized payloads are refused.
 */
public class PDUTest {

  /** Records the handler calls as text. */
  private static class Recorder implements IProtocolHandler {
    final List<String> calls = new ArrayList<String>();

    @Override
    public void handleLinkRequest(byte[] deviceId, char mtu, char keepAlive, char version, byte[] sessionToken,
        byte[] apiKey) {
      // The version is written in hex, so the expected 201 is SUPPORTED_VERSION in hex digits; a
      // missing session token or API key prints as null.
      calls.add("link " + new String(deviceId) + " " + (int) mtu + " " + (int) keepAlive + " " + Integer.toHexString(version)
          + " " + (sessionToken == null ? null : new String(sessionToken)) + " " + (apiKey == null ? null : new String(apiKey)));
    }

    @Override
    public void handleTransfer(byte encoding, byte[] payload) {
      calls.add("transfer " + encoding + " " + Arrays.toString(payload));
    }

    @Override
    public void handleAckTransfer(byte encoding, byte[] payload) {
      calls.add("acktransfer " + encoding + " " + Arrays.toString(payload));
    }

    @Override
    public void handleAcknowledge(int count) {
      calls.add("ack " + count);
    }

    @Override
    public void handleKeepAlive() {
      calls.add("keepalive");
    }

    @Override
    public void handleRelease() {
      calls.add("release");
    }
  }

  /**
   * Asserts the buffer is fully read and one handler call was made, and returns that call's text.
   */
  private static String parse(byte[] frame) throws PDUParseException {
    Recorder recorder = new Recorder();
    ByteBuffer buffer = ByteBuffer.wrap(frame);
    PDU.parse(buffer, recorder);
    assertEquals("whole frame consumed", 0, buffer.remaining());
    assertEquals(1, recorder.calls.size());
    return recorder.calls.get(0);
  }

  @Test
  public void composedPdusParseBack() throws Exception {
    assertEquals("link 123456789012 4096 900 201 token key",
        parse(PDU.composeLinkRequest("123456789012".getBytes(), (char) 4096, (char) 900, (char) PDU.SUPPORTED_VERSION,
            "token".getBytes(), "key".getBytes())));
    // Without a token and key, the link request parses back with both as null.
    assertEquals("link 123456789012 4096 900 201 null null",
        parse(PDU.composeLinkRequest("123456789012".getBytes(), (char) 4096, (char) 900, (char) PDU.SUPPORTED_VERSION)));
    byte[] payload = { 0x19, 0x02, 1, (byte) 0x81, 0 };
    assertEquals("acktransfer 0 " + Arrays.toString(payload), parse(PDU.composeAckTransfer(4096, payload, 0)));
    assertEquals("transfer 3 " + Arrays.toString(payload), parse(PDU.composeTransfer(4096, payload, 3)));
    assertEquals("ack 1", parse(PDU.composeAck(1)));
    // Counts of 1 and 200 both round-trip as acknowledgements.
    assertEquals("ack 200", parse(PDU.composeAck(200)));
    assertEquals("keepalive", parse(PDU.composeKeepAlive()));
    assertEquals("release", parse(PDU.composeRelease()));
  }

  @Test
  public void incompleteFramesWaitForMoreData() throws Exception {
    byte[] frame = PDU.composeAckTransfer(4096, new byte[10], 0);
    Recorder recorder = new Recorder();
    ByteBuffer buffer = ByteBuffer.allocate(4096);
    // The frame is 13 bytes, 10 of payload plus 3 of header as the size checks below show; only
    // its first 5 are put, and flip sets the limit to them.
    buffer.put(frame, 0, 5).flip();
    assertEquals(PDU.TYPE_INCOMPLETE, PDU.parse(buffer, recorder));
    // No handler is called for a frame that is not yet complete.
    assertEquals(0, recorder.calls.size());
  }

  @Test
  public void invalidPdusAndOversizedPayloadsAreRefused() throws Exception {
    try {
      // 4094 payload bytes plus 3 header bytes would be 4097, one past the MTU of 4096.
      PDU.composeAckTransfer(4096, new byte[4094], 0);
      fail();
    } catch (GprsException expected) {
    }
    // 4093 payload bytes give a frame of exactly the MTU.
    assertEquals(4096, PDU.composeAckTransfer(4096, new byte[4093], 0).length);

    expectRefused(new byte[] { 0, 1, 9 });
    // A link request with a version above SUPPORTED_VERSION must be refused.
    byte[] newerVersion = PDU.composeLinkRequest("1".getBytes(), (char) 4096, (char) 900, (char) 0x0301);
    expectRefused(newerVersion);
  }

  /**
   * Only PDUParseException passes; a normal return reaches fail, and any other exception escapes
   * and fails the test.
   */
  private static void expectRefused(byte[] frame) {
    try {
      PDU.parse(ByteBuffer.wrap(frame), new Recorder());
      fail();
    } catch (PDUParseException expected) {
    }
  }
}
