/*
 * Contract for a service identified by UUID that holds a list of characteristics.
 */
package com.bosch.phyd.sdk;

import java.util.List;
import java.util.UUID;

interface GattService {

    void addCharacteristic(GattCharacteristic characteristic);

    List<GattCharacteristic> getCharacteristics();

    UUID getUuid();

}
