package com.elririo.bp4javadevs;

/**
 * Direction of a protocol message.
 */
public enum MessageDirection {
  /** Mobile originated: sent by the device side (dongle to phone, phone to server). */
  MO,
  /** Mobile terminated: sent toward the device side. */
  MT,
  /** Both ways. */
  TO
}
