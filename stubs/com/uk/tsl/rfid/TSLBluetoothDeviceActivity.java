// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): base activity of the reader screens, over one simulated reader.
package com.uk.tsl.rfid;

import android.bluetooth.BluetoothAdapter;
import android.support.v7.app.AppCompatActivity;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

public class TSLBluetoothDeviceActivity extends AppCompatActivity {

	/**
	 * One commander for the whole app, so a reader connected on one screen stays connected on the
	 * next.
	 */
	private static AsciiCommander sCommander;

	public AsciiCommander getCommander() {
		if (sCommander == null) {
			sCommander = new AsciiCommander(getApplicationContext());
		}
		return sCommander;
	}

	/**
	 * There is only the simulated reader to choose, so it is connected at once.
	 */
	public void selectDevice() {
		getCommander().connect();
	}

	public void reconnectDevice() {
		getCommander().reconnect();
	}

	public void disconnectDevice() {
		getCommander().disconnect();
	}

	public BluetoothAdapter getmBluetoothAdapter() {
		return BluetoothAdapter.getDefaultAdapter();
	}
}
