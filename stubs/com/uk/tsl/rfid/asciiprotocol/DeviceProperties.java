// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): the simulated reader's carrier power range in dBm.
package com.uk.tsl.rfid.asciiprotocol;

public class DeviceProperties {

	private final int mMinimumCarrierPower;
	private final int mMaximumCarrierPower;

	public DeviceProperties(int minimumCarrierPower, int maximumCarrierPower) {
		mMinimumCarrierPower = minimumCarrierPower;
		mMaximumCarrierPower = maximumCarrierPower;
	}

	public int getMinimumCarrierPower() {
		return mMinimumCarrierPower;
	}

	public int getMaximumCarrierPower() {
		return mMaximumCarrierPower;
	}
}
