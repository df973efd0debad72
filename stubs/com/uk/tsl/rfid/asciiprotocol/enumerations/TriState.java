// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): an on/off reader setting.
package com.uk.tsl.rfid.asciiprotocol.enumerations;

public enum TriState {
	YES, NO
}
