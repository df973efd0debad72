// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): one simulated reader, whose tags and barcodes in range are set by a try or a test.
package com.uk.tsl.rfid.asciiprotocol;

import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;
import android.support.v4.content.LocalBroadcastManager;

import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.InventoryCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;

import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Connection to the simulated reader. Each change of state is broadcast locally as
 * "TSLAsciiCommanderStateChangedNotification" with the reason under "reason_key".
 */
public class AsciiCommander {

	public enum ConnectionState {
		NOT_CONNECTED, CONNECTING, CONNECTED
	}

	/**
	 * Receives each reply of the reader: one text per tag or barcode read, or a plain message.
	 */
	public interface Responder {
		void reply(String text);
	}

	public static final String STATE_CHANGED_NOTIFICATION = "TSLAsciiCommanderStateChangedNotification";
	public static final String REASON_KEY = "reason_key";
	private static final String DEVICE_NAME = "Simulated reader";

	private final Context mContext;
	private final Handler mHandler = new Handler(Looper.getMainLooper());
	private final List<Responder> mResponders = new CopyOnWriteArrayList<Responder>();
	private boolean mSynchronousResponder;
	private ConnectionState mState = ConnectionState.NOT_CONNECTED;
	private boolean mConnectedBefore;

	private final DeviceProperties mDeviceProperties = new DeviceProperties(10, 29);
	private final Map<String, Integer> mTagsInRange = new LinkedHashMap<String, Integer>();
	private final List<String> mBarcodesInRange = new ArrayList<String>();
	private int mBatteryLevel = 75;
	private int mOutputPower;
	private QuerySession mQuerySession;
	private TriState mFastId;

	public AsciiCommander(Context context) {
		mContext = context.getApplicationContext();
		setFactoryDefaults();
	}

	// ---- connection

	/**
	 * Connecting takes until the main thread's queued work runs.
	 */
	public void connect() {
		if (mState != ConnectionState.NOT_CONNECTED) {
			return;
		}
		setState(ConnectionState.CONNECTING, "Connecting to " + DEVICE_NAME);
		mHandler.post(new Runnable() {
			@Override
			public void run() {
				if (mState == ConnectionState.CONNECTING) {
					mConnectedBefore = true;
					setState(ConnectionState.CONNECTED, "Connected to " + DEVICE_NAME);
				}
			}
		});
	}

	/**
	 * Connects again to the reader connected before, if there was one.
	 */
	public void reconnect() {
		if (mConnectedBefore) {
			connect();
		}
	}

	public void disconnect() {
		if (mState != ConnectionState.NOT_CONNECTED) {
			setState(ConnectionState.NOT_CONNECTED, "Disconnected");
		}
	}

	private void setState(ConnectionState state, String reason) {
		mState = state;
		Intent intent = new Intent(STATE_CHANGED_NOTIFICATION);
		intent.putExtra(REASON_KEY, reason);
		LocalBroadcastManager.getInstance(mContext).sendBroadcast(intent);
	}

	public boolean isConnected() {
		return mState == ConnectionState.CONNECTED;
	}

	public ConnectionState getConnectionState() {
		return mState;
	}

	public String getConnectedDeviceName() {
		return isConnected() ? DEVICE_NAME : null;
	}

	public DeviceProperties getDeviceProperties() {
		return mDeviceProperties;
	}

	public void addResponder(Responder responder) {
		mResponders.add(responder);
	}

	public void removeResponder(Responder responder) {
		mResponders.remove(responder);
	}

	/**
	 * Synchronous commands (battery status, factory defaults) get no answer without it.
	 */
	public void addSynchronousResponder() {
		mSynchronousResponder = true;
	}

	// ---- commands

	public void executeCommand(BatteryStatusCommand command) {
		boolean answered = isConnected() && mSynchronousResponder;
		command.setResult(answered, answered ? mBatteryLevel : 0);
	}

	public void executeCommand(FactoryDefaultsCommand command) {
		boolean answered = isConnected() && mSynchronousResponder;
		if (answered) {
			setFactoryDefaults();
		}
		command.setSuccessful(answered);
	}

	/**
	 * Takes the command's settings (a null one leaves the reader's own), then reads when the
	 * command asks for a scan.
	 */
	public void executeCommand(InventoryCommand command) {
		command.setSuccessful(isConnected());
		if (!isConnected()) {
			return;
		}
		mOutputPower = command.getOutputPower();
		if (command.getQuerySession() != null) {
			mQuerySession = command.getQuerySession();
		}
		if (command.getUsefastId() != null) {
			mFastId = command.getUsefastId();
		}
		if (command.isScan()) {
			inventory();
		}
	}

	private void setFactoryDefaults() {
		mOutputPower = mDeviceProperties.getMaximumCarrierPower();
		mQuerySession = QuerySession.SESSION_0;
		mFastId = TriState.NO;
	}

	// ---- the simulated reader

	/**
	 * Pulling the reader's trigger reads what is in range with the current settings.
	 */
	public void pullTrigger() {
		if (isConnected()) {
			inventory();
		}
	}

	/**
	 * One reply per tag: "EPC:<epc>", then a line with RSSI, PC and CRC as tokens 1, 3 and 7.
	 * One reply per barcode: "BC:<barcode>".
	 */
	private void inventory() {
		List<String> replies = new ArrayList<String>();
		for (Map.Entry<String, Integer> tag : mTagsInRange.entrySet()) {
			String epc = tag.getKey();
			// PC: the EPC's length in 16-bit words in its top five bits
			String pc = String.format(Locale.ROOT, "%04X", (epc.length() / 4) << 11);
			String crc = String.format(Locale.ROOT, "%04X", crc16(pc + epc));
			replies.add("EPC:" + epc + "\nRSSI: " + tag.getValue() + " PC: " + pc + " ANT: 1 CRC: " + crc);
		}
		for (String barcode : mBarcodesInRange) {
			replies.add("BC:" + barcode);
		}
		if (replies.isEmpty()) {
			replies.add("No tags or barcodes in range");
		}
		for (String reply : replies) {
			for (Responder responder : mResponders) {
				responder.reply(reply);
			}
		}
	}

	private static int crc16(String text) {
		int crc = 0xFFFF;
		for (byte b : text.getBytes(StandardCharsets.US_ASCII)) {
			crc ^= (b & 0xFF) << 8;
			for (int i = 0; i < 8; i++) {
				crc = (crc & 0x8000) != 0 ? (crc << 1) ^ 0x1021 : crc << 1;
			}
		}
		return crc & 0xFFFF;
	}

	public void putTagInRange(String epc, int rssi) {
		mTagsInRange.put(epc, rssi);
	}

	public void putBarcodeInRange(String barcode) {
		mBarcodesInRange.add(barcode);
	}

	public void clearRange() {
		mTagsInRange.clear();
		mBarcodesInRange.clear();
	}

	public void setBatteryLevel(int batteryLevel) {
		mBatteryLevel = batteryLevel;
	}

	public int getOutputPower() {
		return mOutputPower;
	}

	public QuerySession getQuerySession() {
		return mQuerySession;
	}

	public TriState getFastId() {
		return mFastId;
	}
}
