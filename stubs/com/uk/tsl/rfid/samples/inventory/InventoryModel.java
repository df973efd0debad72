// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): passes the simulated reader's inventory replies to a screen.
package com.uk.tsl.rfid.samples.inventory;

import android.os.Handler;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;

/**
 * While enabled, each reply of an inventory (a scan here or a trigger pull on the reader) reaches
 * the handler: what 2 for a tag or barcode, what 1 for any other text.
 */
public class InventoryModel {

	private final InventoryCommand mCommand = new InventoryCommand();
	private AsciiCommander mCommander;
	private Handler mHandler;
	private boolean mEnabled;

	private final AsciiCommander.Responder mResponder = new AsciiCommander.Responder() {
		@Override
		public void reply(String text) {
			boolean tagOrBarcode = text.startsWith("EPC:") || text.startsWith("BC:");
			send(tagOrBarcode ? 2 : 1, text);
		}
	};

	public void setCommander(AsciiCommander commander) {
		mCommander = commander;
	}

	public void setHandler(Handler handler) {
		mHandler = handler;
	}

	public void setEnabled(boolean enabled) {
		if (enabled && !mEnabled) {
			mCommander.addResponder(mResponder);
		} else if (!enabled && mEnabled) {
			mCommander.removeResponder(mResponder);
		}
		mEnabled = enabled;
	}

	public InventoryCommand getCommand() {
		return mCommand;
	}

	public void resetDevice() {
		mCommander.executeCommand(FactoryDefaultsCommand.synchronousCommand());
	}

	/**
	 * Sends the command's power, session and fast ID to the reader without reading.
	 */
	public void updateConfiguration() {
		mCommand.setScan(false);
		mCommander.executeCommand(mCommand);
	}

	public void scan() {
		if (!mCommander.isConnected()) {
			send(1, "No reader connected");
			return;
		}
		mCommand.setScan(true);
		mCommander.executeCommand(mCommand);
	}

	private void send(int what, String text) {
		if (mEnabled && mHandler != null) {
			mHandler.obtainMessage(what, text).sendToTarget();
		}
	}
}
