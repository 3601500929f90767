/*
 * Abstracts a named, addressed device that opens a Gatt connection reporting to a callback.
 */
package com.bosch.phyd.sdk;

interface Peripheral {

    String getName();

    String getAddress();

    Gatt connectGatt(Gatt.ConnectionCallback gattCallback);

}
