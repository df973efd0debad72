// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): resets the simulated reader's settings.
package com.uk.tsl.rfid.asciiprotocol.commands;

public class FactoryDefaultsCommand {

	private boolean mSuccessful;

	public static FactoryDefaultsCommand synchronousCommand() {
		return new FactoryDefaultsCommand();
	}

	public void setSuccessful(boolean successful) {
		mSuccessful = successful;
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}
}
