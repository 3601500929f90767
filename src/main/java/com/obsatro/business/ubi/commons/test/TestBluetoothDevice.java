/*
 * Parcelable test device holding a six-byte Bluetooth address; writing one to a parcel and reading
 * it back always yields TestConstants.TEST_DONGLE_BT_ADDRESS, whatever address the written
 * instance held.
 */
package com.obsatro.business.ubi.commons.test;

import android.os.Parcel;
import android.os.Parcelable;

public class TestBluetoothDevice implements Parcelable{
	public static final Parcelable.Creator<TestBluetoothDevice> CREATOR = new Parcelable.Creator<TestBluetoothDevice>() {

        @Override
        public TestBluetoothDevice createFromParcel(Parcel in) {
            // Six bytes matches the length of TEST_DONGLE_BT_ADDRESS, the only array writeToParcel
            // writes; Parcel.readByteArray needs the two lengths to agree.
            byte[] btAddress = new byte[6];
            in.readByteArray(btAddress);
            return new TestBluetoothDevice(btAddress);
        }

        @Override
        public TestBluetoothDevice[] newArray(int size) {
            return new TestBluetoothDevice[size];
        }
    };
    private byte[] btAddress;
    
    public TestBluetoothDevice(byte[] btAddress){
    	this.btAddress = btAddress;
    }
	@Override
	public int describeContents() {
		return 0;
	}
	
	@Override
	public void writeToParcel(Parcel dest, int flags) {
		// always writes the test dongle address, not this device's own address
		dest.writeByteArray(TestConstants.TEST_DONGLE_BT_ADDRESS);
	}
	
	/**
	 * Returns the stored array itself, so a caller's writes change this device.
	 */
	public byte[] getBtAddress(){
		return this.btAddress;
	}
}
