/*
 * Drives a handheld RFID reader through the commander to locate one record's tag, showing its
 * signal strength as a number, a coloured box and a bar drawn on a bitmap. onCreate wires the
 * views and reads the target Record from the launching intent. It also attaches the logging and
 * synchronous responders and builds an InventoryModel whose messages go to mGenericModelHandler.
 * Each tag response is parsed into TagData, its strength is zeroed unless its EPC matches the
 * record's RFID, and the result is passed to updateEditText and drawSomething. onResume and
 * onPause enable and disable the model and register and unregister the state-change receiver,
 * which re-applies power settings whenever the reader is connected.
 */
package com.garnetix.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Color;
import android.graphics.Paint;
import android.graphics.PorterDuff;
import android.graphics.PorterDuffXfermode;
import android.graphics.Rect;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v4.content.res.ResourcesCompat;
import android.text.Html;
import android.util.TypedValue;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.TextView;
import android.widget.Toast;

import com.uk.tsl.rfid.TSLBluetoothDeviceActivity;
import com.uk.tsl.rfid.WeakHandler;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander.ConnectionState;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;
import com.uk.tsl.rfid.samples.inventory.InventoryModel;
import com.garnetix.android.R;
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.TagData;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.ArrayList;
import java.util.List;
import java.util.Random;

public class FindActivity extends TSLBluetoothDeviceActivity {
	private FindActivity activity = this;
	private static final boolean D = false;

	private MenuItem mResetMenuItem;
	private MenuItem mReconnectMenuItem;
	private MenuItem mConnectMenuItem;
	private MenuItem mDisconnectMenuItem;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find);
		// The list must exist before addButtonListener appends to it.
		searchableTags = new ArrayList<String>();

		Button btnAdd = (Button) findViewById(R.id.scanButton);
		btnAdd.setOnClickListener(mScanButtonListener);
		Button btnClear = (Button) findViewById(R.id.clearButton);
		btnClear.setOnClickListener(mClearButtonListener);

		mPowerLevelTextView = (TextView) findViewById(R.id.powerTextView);
		mPowerSeekBar = (SeekBar) findViewById(R.id.powerSeekBar);
		// setPowerBarLimits below calls setProgress, which can fire this listener, and the
		// listener writes to mPowerLevelTextView, so both views must be assigned before that call.
		mPowerSeekBar.setOnSeekBarChangeListener(mPowerSeekBarListener);

		mRssiEditText = (EditText) findViewById(R.id.rssiEditText);
		infoTextView = (TextView) findViewById(R.id.infoTextView);

		setPowerBarLimits();

		// Needs infoTextView, assigned above, because it writes the record's details into it.
		getIncomingIntent();

		AsciiCommander commander = getCommander();
		// Add the LoggerResponder - this simply echoes all lines received from
		// the reader to the log (with SDK logging set to VERBOSE)
		commander.addResponder(new LoggerResponder());

		// The synchronous responder must be used - it allows the command-response pairs
		// to be matched correctly
		commander.addSynchronousResponder();

		// The InventoryModel object provides the glue between the commander and the view
		mModel = new InventoryModel();
		mModel.setCommander(getCommander());
		// Inventory responses reach the UI only as messages posted to this handler.
		mModel.setHandler(mGenericModelHandler);

		databaseHelper = new DatabaseHelper(activity);
		mColorBackground = ResourcesCompat.getColor(getResources(), R.color.white, null);
		mColorRectangle = ResourcesCompat.getColor(getResources(), R.color.colorRectangle, null);
		mColorAccent = ResourcesCompat.getColor(getResources(), R.color.colorAccent, null);

		mPaint.setColor(mColorBackground);
		mPaintText.setColor(ResourcesCompat.getColor(getResources(), R.color.colorPrimaryDark, null));
		// Size 70 applies only to the first drawn value, because drawSomething drops the size to
		// 50 after drawing it and never restores it.
		mPaintText.setTextSize(70);

		mImageView = (ImageView) findViewById(R.id.myimageview);
	}

	/**
	 * Reads the Record serialized under "rfid", then shows its find key in black followed by its
	 * barcode. Without that extra, searchableRecord stays null.
	 */
	private void getIncomingIntent() {

		if (getIntent().hasExtra("rfid")) {
			searchableRecord = (Record) getIntent().getSerializableExtra("rfid");

			String html = "<font color=#000000>" + searchableRecord.getFindKey() + "</font>" ;
			infoTextView.setText(Html.fromHtml(html));
			infoTextView.append("  " + searchableRecord.getBarcode());
		}

	}

	/**
	 * Demo overload: nextInt(90) gives 0 to 89, so the value drawn is 10 to 99.
	 */
	public void drawSomething(View v) {
		int someValue = new Random().nextInt(90) + 10;
		drawSomething(v, someValue, "demoRFIDValue");
	}

	/**
	 * Treats rssi as a 0 to 100 scale and shows remaining = 100 - rssi, so a stronger signal gives
	 * a smaller number. Example: for a view 800 px high and rssi 70, remaining is 30, and the
	 * rectangle's vertical edges are 800 and 800 - 30*800/100 = 560.
	 */
	public void drawSomething(View v, int rssi, String epc) {
		int bitmapWidth = v.getWidth();
		int bitmapHeight = v.getHeight();
		int centerX = bitmapWidth / 2;
		int centerY = bitmapHeight / 2;

		int remaining = 100 - rssi;

		// The first call allocates a bitmap the size of the view, fills it with the background
		// colour, bumps mOffset to 240 and then draws its value as the later calls do. The bitmap
		// keeps that first size.
		if (mOffset == OFFSET) {
			mBitmap = Bitmap.createBitmap(bitmapWidth, bitmapHeight, Bitmap.Config.ARGB_8888);

			mImageView.setImageBitmap(mBitmap);
			mCanvas = new Canvas(mBitmap);
			mCanvas.drawColor(mColorBackground);
			// After the bump mOffset is 240, so the recursive call takes the else branch exactly
			// once. mOffset is never reset, so the bitmap is allocated once per activity instance.
			mOffset += OFFSET;
			drawSomething(v, rssi, epc);
		} else {
			Paint clearPaint = new Paint();
			clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
			// CLEAR mode makes every pixel transparent, wiping the previous bar and text and also
			// the background fill from the first call.
			mCanvas.drawRect(0, 0, bitmapWidth, bitmapHeight, clearPaint);

			mPaint.setColor(mColorRectangle);
			mRect.set(0, 0 + bitmapHeight, bitmapWidth, bitmapHeight - (remaining * bitmapHeight) / 100);
			mCanvas.drawRect(mRect, mPaint);
			mPaintText.setColor(Color.BLACK);
			// With the paint's default left alignment, the text starts at the centre point rather
			// than being centred on it.
			mCanvas.drawText("" + remaining, centerX, centerY, mPaintText);
			mPaintText.setTextSize(50);

			// The EPC is drawn at x 100, 100 px below the vertical centre, in the 50 size set just
			// above.
			mCanvas.drawText(epc, 100, centerY + 100, mPaintText);
		}

		v.invalidate();
	}

	/**
	 * mCanvas exists only after the first drawSomething call. The clear button's try/catch catches
	 * the exception if this runs before then.
	 */
	public void clearImageView(View v) {
		int bitmapWidth = v.getWidth();
		int bitmapHeight = v.getHeight();
		Paint clearPaint = new Paint();
		clearPaint.setXfermode(new PorterDuffXfermode(PorterDuff.Mode.CLEAR));
		mCanvas.drawRect(0, 0, bitmapWidth, bitmapHeight, clearPaint);
	}

	// Returns the battery level of the connected reader
	public int getBatteryLevel() {
		// The -1 is overwritten by whatever the command reports. executeCommand runs
		// synchronously, relying on the synchronous responder added in onCreate to match the
		// reply.
		int iBatLevel = -1;

		BatteryStatusCommand cmd = BatteryStatusCommand.synchronousCommand();
		getCommander().executeCommand(cmd);
		iBatLevel = cmd.getBatteryLevel();

		return iBatLevel;
	}

	@Override
	public synchronized void onPause() {
		super.onPause();
		// Stop the inventory
		mModel.setEnabled(false);

		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);

	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		mModel.setEnabled(true);
		// The receiver reads the "reason_key" extra from this notification for its toast.
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver, new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

		// get the current connection state and update the activity title
		displayReaderState();
		UpdateUI();
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_menu, menu);
		// onPrepareOptionsMenu dereferences these four fields, so it relies on this method having
		// run first.
		mResetMenuItem = menu.findItem(R.id.reset_reader_menu_item);
		mReconnectMenuItem = menu.findItem(R.id.reconnect_reader_menu_item);
		mConnectMenuItem = menu.findItem(R.id.insecure_connect_reader_menu_item);
		mDisconnectMenuItem = menu.findItem(R.id.disconnect_reader_menu_item);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		boolean connecting = getCommander().getConnectionState() == ConnectionState.CONNECTING;
		boolean connected = getCommander().isConnected();

		// Update the menu items according to the current state Can only reset when connected
		mResetMenuItem.setEnabled(connected);
		// Can only disconnect when connected
		mDisconnectMenuItem.setEnabled(connected);
		// Can only reconnect when neither connected nor connecting
		mReconnectMenuItem.setEnabled(!connecting && !connected);
		// Can only connect when not connected and not mid-connect (to prevent duplicates)
		mConnectMenuItem.setEnabled(!connecting && !connected);

		return super.onPrepareOptionsMenu(menu);
	}

	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		// Handle item selection
		switch (item.getItemId()) {
			case R.id.insecure_connect_reader_menu_item:
				selectDevice();

				return true;

			case R.id.reconnect_reader_menu_item:
				Toast.makeText(getApplicationContext(), "Reconnecting...", Toast.LENGTH_LONG).show();

				reconnectDevice();
				UpdateUI();
				return true;

			case R.id.reset_reader_menu_item:
				resetReader();
				UpdateUI();
				return true;

			case R.id.disconnect_reader_menu_item:
				Toast.makeText(getApplicationContext(), "Disconnecting...", Toast.LENGTH_SHORT).show();

				disconnectDevice();
				displayReaderState();
				return true;

			default:
				return super.onOptionsItemSelected(item);
		}
	}

	/**
	 * In dBm. setPowerBarLimits in onCreate replaces this default with the device maximum.
	 */
	private int mPowerLevel = 30;

	private void updatePowerSetting(int power) {
		mPowerLevel = power;
		mPowerLevelTextView.setText(mPowerLevel + " dBm");
	}

	private int INVENTORY_ITEM_COUNTER = 1;
	private int INVENTORY_STEP = 1;
	private Canvas mCanvas;
	private Bitmap mBitmap;
	private Paint mPaint = new Paint();
	private Paint mPaintText = new Paint(Paint.ANTI_ALIAS_FLAG);
	private Rect mRect = new Rect();
	private int mColorBackground;
	private int mColorAccent;
	private int mColorRectangle;
	/**
	 * Starting at OFFSET marks that no bitmap has been allocated yet. drawSomething compares
	 * against it.
	 */
	private int mOffset = OFFSET;
	private Rect mBounds = new Rect();
	private ImageView mImageView;
	private SeekBar mPowerSeekBar;
	private TextView mPowerLevelTextView;
	private InventoryModel mModel;
	private TextView infoTextView;
	private EditText mRssiEditText;
	private TextView mResultTextView;
	private TextView textView1;
	private DatabaseHelper databaseHelper;

	private static final int MULTIPLIER = 100;
	private static final int OFFSET = 120;
	private Record searchableRecord;
	private List<String> searchableTags;
	private Location tempLocation;

	/**
	 * what 1 is only printed. what 2 carries a response line, which is treated as tag data only
	 * when it contains "EPC" or "BC".
	 */
	private final WeakHandler<FindActivity> mGenericModelHandler = new WeakHandler<FindActivity>(this) {
		@Override
		public void handleMessage(Message msg, FindActivity fragment) {
			try {
				switch (msg.what) {
					case 1:
						System.out.println(msg.obj.toString());
						break;

					case 2:
						String model = (String) msg.obj;
						System.out.println("****  message ******");
						System.out.println(model);
						System.out.println("****************************");
						if (model != null && model.trim().length() != 0) {
							if (model.indexOf("EPC") != -1 || model.indexOf("BC") != -1) {
								// The parser is given the raw line, and its EPC and positive RSSI
								// drive both displays.
								TagData tagData = GarnetixConstantsAndUtil.getTagData(model);

								int rssiPositive = tagData.getRssiIntPositive();

								// check if tag scanned is same as record you are searching
								if (!tagData.getEpc().equals(searchableRecord.getRfid())) {
									rssiPositive = 0;
								}
								updateEditText(rssiPositive);

								drawSomething(mImageView, rssiPositive, tagData.getEpc());
							} else {

								// Lines without tag markers are shown raw in the RSSI box.
								mRssiEditText.setText(model);
								System.out.println(" no tag scan data " + model);
							}

						} else {

							// Blank messages reach only this method, whose body is empty.
							scrollResultsListViewToBottom();
						}
						UpdateUI();

						break;
				}
			} catch (Exception e) {
				// Catching everything keeps one bad message, such as a parse failure or a null
				// record, from stopping later messages.
				e.printStackTrace();
			}
		}
	};

	/**
	 * Appends the current RSSI box text, duplicates included, and rewrites infoTextView with all
	 * entries separated by tabs. This replaces the record details shown by getIncomingIntent.
	 */
	public void addButtonListener(View v) {
		searchableTags.add(mRssiEditText.getText().toString());
		infoTextView.setText("");
		for (String s : searchableTags) {
			infoTextView.append(s + "\t");
		}
	}

	private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {

			Toast.makeText(context, intent.getStringExtra("reason_key"), Toast.LENGTH_SHORT).show();

			displayReaderState();
			// Settings are pushed only once connected. setPowerBarLimits resets mPowerLevel to the
			// device maximum, and that power is set on the command before updateConfiguration
			// sends it, after the reset.
			if (getCommander().isConnected()) {
				setPowerBarLimits();
				mModel.getCommand().setOutputPower(mPowerLevel);
				mModel.resetDevice();
				mModel.updateConfiguration();
			}
			UpdateUI();
		}
	};

	private SeekBar.OnSeekBarChangeListener mPowerSeekBarListener = new SeekBar.OnSeekBarChangeListener() {
		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Progress is an offset from the device minimum. Example: with a minimum of 10 and
			// progress 19, the display shows 29 dBm. Dragging only updates the label.
			updatePowerSetting(getCommander().getDeviceProperties().getMinimumCarrierPower() + progress);
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Don't care
		}

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// The touch has finished so inform the reader
			updatePowerSetting(getCommander().getDeviceProperties().getMinimumCarrierPower() + seekBar.getProgress());

			// The reader receives the new power only when the touch ends, not on every step of the
			// drag.
			mModel.getCommand().setOutputPower(mPowerLevel);
			mModel.updateConfiguration();
		}
	};

	private void scrollResultsListViewToBottom() {
	}

	private void scrollBarcodeListViewToBottom() {
	}

	// Shows a random demo value
	private View.OnClickListener mScanButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {

				Random rand = new Random();
				// This 10 to 99 value goes to the text box, while drawSomething(View) draws its
				// own separate random value, so the two numbers usually differ.
				int someValue = rand.nextInt(90) + 10;
				updateEditText(someValue);
				drawSomething(mImageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};
	private View.OnClickListener mClearButtonListener = new View.OnClickListener() {

		public void onClick(View v) {
			try {
				// mOffset is untouched, so the next draw reuses the existing bitmap and canvas.
				mRssiEditText.setText("");
				mRssiEditText.setBackgroundColor(Color.WHITE);
				clearImageView(mImageView);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void updateEditText(int rssiPositive) {

		// Bands grow the text from 14 to 26 sp as strength rises. Example: 65 falls in the 60 to
		// 70 band and gets 18 sp. Values of 0 or below, including the zeroed non-target case,
		// match no band and keep the previous size and colour. 100 matches the 90 to 100 band, so
		// the last branch takes effect only above 100.
		if (rssiPositive > 0 && rssiPositive <= 40) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mRssiEditText.setBackgroundColor(Color.parseColor("#ffff00"));
		} else if (rssiPositive > 40 && rssiPositive <= 50) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 14);
			mRssiEditText.setBackgroundColor(Color.parseColor("#ffff00"));
		} else if (rssiPositive > 50 && rssiPositive <= 60) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			mRssiEditText.setBackgroundColor(Color.parseColor("#bfff00"));

		} else if (rssiPositive > 60 && rssiPositive <= 70) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			mRssiEditText.setBackgroundColor(Color.parseColor("#ace600"));

		} else if (rssiPositive > 70 && rssiPositive <= 80) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 20);
			mRssiEditText.setBackgroundColor(Color.parseColor("#86b300"));

		} else if (rssiPositive > 80 && rssiPositive <= 90) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 22);
			mRssiEditText.setBackgroundColor(Color.parseColor("#4d6700"));

		} else if (rssiPositive > 90 && rssiPositive <= 100) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 24);
			mRssiEditText.setBackgroundColor(Color.parseColor("#ace600"));

		} else if (rssiPositive >= 100) {
			mRssiEditText.setTextSize(TypedValue.COMPLEX_UNIT_SP, 26);
			mRssiEditText.setBackgroundColor(Color.parseColor("#ace600"));

		}

		// The number itself is always written, whatever band it fell in.
		mRssiEditText.setText(rssiPositive + "");

		System.out.println("rssiPositive:" + rssiPositive);
	}

	// This method sets the Activity title, based on the current connection status
	private void displayReaderState() {
		String name = "Reader: ";

		// When connected, the device name replaces the "Reader: " prefix, and each call runs a
		// synchronous battery command.
		ConnectionState state = getCommander().getConnectionState();
		if (state == ConnectionState.CONNECTED) {

			name = getCommander().getConnectedDeviceName();
			int batteryLevel = getBatteryLevel();
			String batteryText = "<font color=\"red\"> " + batteryLevel + "% Battery</font>";
			name = name + batteryText;

		} else if (state == ConnectionState.CONNECTING) {
			name += "Connecting...";
		} else {
			name += "Disconnected";
		}
		// The whole title is parsed as HTML, so the red font tag around the battery text takes
		// effect.
		setTitle(Html.fromHtml("<small>" + name + "</small>"));

	}

	private void UpdateUI() {
		// Only prints. It has no effect on the views.
		System.out.println(" call garnetix 2 code here");
	}

	private void resetReader() {
		try {

			// Reset the reader to factory settings
			FactoryDefaultsCommand cmd = FactoryDefaultsCommand.synchronousCommand();
			// Runs synchronously, so isSuccessful reflects the reader's reply. Any exception is
			// printed rather than propagated.
			getCommander().executeCommand(cmd);
			boolean success = cmd.isSuccessful();
			String message = "Reset " + (success ? "succeeded" : "failed");
			Toast.makeText(getApplicationContext(), message, Toast.LENGTH_SHORT).show();

			UpdateUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	// The maximum value for the SeekBar has to be offset by the minimum value
	private void setPowerBarLimits() {
		DeviceProperties deviceProperties = getCommander().getDeviceProperties();

		// Example: with a minimum of 10 and a maximum of 29, the bar's maximum is 19 and its
		// progress is set to 19, giving 29 dBm.
		mPowerSeekBar.setMax(deviceProperties.getMaximumCarrierPower() - deviceProperties.getMinimumCarrierPower());
		mPowerLevel = deviceProperties.getMaximumCarrierPower();
		mPowerSeekBar.setProgress(mPowerLevel - deviceProperties.getMinimumCarrierPower());
	}
}
