/*
 * In-memory GattService that keeps its given UUID and the characteristics added to it, in
 * insertion order.
 */
package com.bosch.phyd.sdk;

import java.util.ArrayList;
import java.util.List;
import java.util.UUID;

class GattServiceImplMock implements GattService{

    private UUID mUUID;
    private ArrayList<GattCharacteristic> mCharacteristics;

    GattServiceImplMock(UUID uuid) {
        mUUID = uuid;
        mCharacteristics = new ArrayList<>();
    }
    public void addCharacteristic(GattCharacteristic characteristic) {
        mCharacteristics.add(characteristic);
    }

    /**
     * Returns the live internal list, so a caller that adds to or removes from it changes this
     * service.
     */
    public List<GattCharacteristic> getCharacteristics() {
        return mCharacteristics;
    }

    public UUID getUuid() {
        return mUUID;
    }


}
