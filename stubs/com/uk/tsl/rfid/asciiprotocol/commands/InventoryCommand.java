// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): the simulated reader's inventory settings, and a read when asked.
package com.uk.tsl.rfid.asciiprotocol.commands;

import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

public class InventoryCommand {

	private int mOutputPower;
	private QuerySession mQuerySession;
	private TriState mUsefastId;
	private boolean mScan;
	private boolean mSuccessful;

	public int getOutputPower() {
		return mOutputPower;
	}

	public void setOutputPower(int outputPower) {
		mOutputPower = outputPower;
	}

	public QuerySession getQuerySession() {
		return mQuerySession;
	}

	public void setQuerySession(QuerySession querySession) {
		mQuerySession = querySession;
	}

	public TriState getUsefastId() {
		return mUsefastId;
	}

	public void setUsefastId(TriState usefastId) {
		mUsefastId = usefastId;
	}

	/**
	 * True: the reader reads what is in range; false: it only takes the settings.
	 */
	public boolean isScan() {
		return mScan;
	}

	public void setScan(boolean scan) {
		mScan = scan;
	}

	public boolean isSuccessful() {
		return mSuccessful;
	}

	public void setSuccessful(boolean successful) {
		mSuccessful = successful;
	}
}
