/*
 * Value object for a Bluetooth device seen during discovery. Its identity is the lower-cased
 * address plus the device class, so the mutable friendly name and discovery time can change
 * without affecting equals or hashCode.
 */
package com.obsatro.business.commons.bluetooth;

import com.obsatro.business.commons.api.Identifiable;
import com.obsatro.business.commons.tools.AssertTool;

public class BluetoothDevice implements Identifiable
{
	private static final long serialVersionUID = 1L;

	public final String btAddress;

	private String friendlyName;

	public final int deviceClass;
	/**
	 * Derived once from btAddress, so two devices whose addresses differ only in letter case share
	 * one id.
	 */
	public final String id; // lower case bt address
	private Long lastDiscoveryTime;


	public BluetoothDevice(String btAddress, String friendlyName, int deviceClass)
	{
		this.btAddress = AssertTool.notNull(btAddress);
		this.friendlyName = friendlyName;
		this.deviceClass = deviceClass;
		// A null address fails here at the latest, because toLowerCase is called on it.
		this.id = btAddress.toLowerCase();
	}

	public String toString()
	{
		return "BluetoothDevice{" +
				"btAddress='" + btAddress + '\'' +
				", friendlyName='" + friendlyName + '\'' +
				", deviceClass=" + deviceClass +
				", lastDiscoveryTime=" + lastDiscoveryTime +
				'}';
	}

	@Override
	public boolean equals( Object o )
	{
		if (this == o)
		{
			return true;
		}
		if (o == null || getClass() != o.getClass())
		{
			return false;
		}

		BluetoothDevice that = (BluetoothDevice) o;

		if (deviceClass != that.deviceClass)
		{
			return false;
		}
		// Compares addresses ignoring case, consistent with the lower-cased id. For example,
		// "AA:BB" and "aa:bb" with the same class are equal.
		if (btAddress != null ? !btAddress.equalsIgnoreCase(that.btAddress) : that.btAddress != null)
		{
			return false;
		}
		if (!id.equals(that.id))
		{
			return false;
		}

		return true;
	}

	@Override
	public int hashCode()
	{
		// Built only from fields that equals also compares, so equal devices give equal hashes.
		// For example, "AA:BB" and "aa:bb" both hash from the id "aa:bb".
		int result = id.hashCode();
		result = 31 * result + deviceClass;
		return result;
	}
	@Override
	public String getId()
	{
		return id;
	}

	public Long getLastDiscoveryTime()
	{
		return lastDiscoveryTime;
	}

	public void setLastDiscoveryTime(Long lastDiscoveryTime)
	{
		this.lastDiscoveryTime = lastDiscoveryTime;
	}

	public String getFriendlyName()
	{
		return friendlyName;
	}

	public void setFriendlyName(String friendlyName)
	{
		this.friendlyName = friendlyName;
	}

}
