package com.obsatro.business.commons.tools;

/** Capable of enframing data frames. */
public interface FrameEncoder {

  /**
   * Enframe the message defined as the raw data, treat the raw data as an undefined byte series.
   * 
   * @param rawData data to be enframed.
   * @return a frame.
   */
  byte[] enframe(byte[] rawData);

}
