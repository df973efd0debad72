// Stand-in for the RFID reader's SDK (the reader is a Bluetooth device): writes each reply of the simulated reader to the log.
package com.uk.tsl.rfid.asciiprotocol.responders;

import android.util.Log;

import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;

public class LoggerResponder implements AsciiCommander.Responder {

	private static final String TAG = LoggerResponder.class.getSimpleName();

	@Override
	public void reply(String text) {
		Log.v(TAG, text);
	}
}
