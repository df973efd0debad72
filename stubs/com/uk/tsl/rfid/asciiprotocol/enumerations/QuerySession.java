// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): the inventory session the reader queries.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum QuerySession {
	SESSION_0("Session 0"), SESSION_1("Session 1"), SESSION_2("Session 2"), SESSION_3("Session 3");

	private final String mDescription;

	QuerySession(String description) {
		mDescription = description;
	}

	public String getDescription() {
		return mDescription;
	}
}
