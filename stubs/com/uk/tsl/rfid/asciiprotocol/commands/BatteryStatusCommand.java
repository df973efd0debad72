// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): asks the simulated reader for its battery level.
package com.uk.tsl.rfid.asciiprotocol.commands;

public class BatteryStatusCommand {

	private boolean mSuccessful;
	private int mBatteryLevel;

	public static BatteryStatusCommand synchronousCommand() {
		return new BatteryStatusCommand();
	}

	public void setResult(boolean successful, int batteryLevel) {
		mSuccessful = successful;
		mBatteryLevel = batteryLevel;
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}

	/**
	 * The level in percent; 0 when the command was not answered.
	 */
	public int getBatteryLevel() {
		return mBatteryLevel;
	}
}
