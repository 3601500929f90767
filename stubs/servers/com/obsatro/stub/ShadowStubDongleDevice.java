/*
 * Part of the dongle stand-in: a Robolectric shadow that connects the core's insecure RFCOMM socket to the
 * DongleStub registered for the device's address (Robolectric's own socket shadow supplies the streams); with no
 * dongle there, the connection fails as an out-of-range device's does. Use it with
 * {@code @Config(shadows = ShadowStubDongleDevice.class)}.
 */
package com.obsatro.stub;

import android.bluetooth.BluetoothDevice;
import android.bluetooth.BluetoothSocket;

import java.io.IOException;
import java.util.UUID;

import org.robolectric.annotation.Implementation;
import org.robolectric.annotation.Implements;
import org.robolectric.annotation.RealObject;
import org.robolectric.shadow.api.Shadow;
import org.robolectric.shadows.ShadowBluetoothDevice;
import org.robolectric.shadows.ShadowBluetoothSocket;

@Implements(BluetoothDevice.class)
public class ShadowStubDongleDevice extends ShadowBluetoothDevice {

    @RealObject
    private BluetoothDevice device;

    @Implementation
    protected BluetoothSocket createInsecureRfcommSocketToServiceRecord(UUID uuid) throws IOException {
        DongleStub dongle = DongleStub.at(device.getAddress());
        if (dongle == null) {
            throw new IOException("no dongle in range at " + device.getAddress());
        }
        BluetoothSocket socket = Shadow.newInstanceOf(BluetoothSocket.class);
        ShadowBluetoothSocket shadow = Shadow.extract(socket);
        dongle.attach(shadow.getOutputStreamSink(), shadow.getInputStreamFeeder());
        return socket;
    }
}
