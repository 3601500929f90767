package com.obsatro.business.commons.tools;

import java.nio.ByteBuffer;

/** Decodes frames from a stream. */
public interface FrameDecoder {

  /** Called when a frame has been deframed. */
  interface OnFrameDecodedListener {

    /**
     * Dispatched when a frame has been decoded.
     * 
     * @param frame raw bytes of the frame that has been decoded.
     */
    void onFrameDecoded(ByteBuffer frame);

  }

  /**
   * Decodes bytes into frames and dispatches them to the given listener.
   * 
   * @param bytes bytes to decode, may contain multiple frames or just a partial frame.
   * @param len the number of bytes to decode.
   * @param incomingFrame callback to which frames of raw frame bytes are being returned.
   */
  void deframe(byte[] bytes, int len, OnFrameDecodedListener incomingFrame);

}
