/*
 * Helps a user find tagged items with a Bluetooth RFID reader. On each resume, records stored as a
 * JSON array in the "SESSION_DATA" preferences are loaded into a bar chart, and each scan result
 * that InventoryModel posts to mGenericModelHandler raises the bar of the record whose rfid equals
 * the scanned EPC. Reader state broadcasts refresh the title, battery icon and prompt, and on
 * connect they push the slider power into the model's command. The power slider, session spinner
 * and Fast ID checkbox each change that shared command and then call updateConfiguration. onCreate
 * must build the model and handler before onResume enables the model and registers the receiver;
 * onPause undoes both.
 */
package com.garnetix.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.SharedPreferences;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.SeekBar;
import android.widget.Spinner;
import android.widget.TextView;
import android.widget.Toast;

import com.uk.tsl.rfid.TSLBluetoothDeviceActivity;
import com.uk.tsl.rfid.WeakHandler;
import com.uk.tsl.rfid.asciiprotocol.AsciiCommander;
import com.uk.tsl.rfid.asciiprotocol.DeviceProperties;
import com.uk.tsl.rfid.asciiprotocol.commands.BatteryStatusCommand;
import com.uk.tsl.rfid.asciiprotocol.commands.FactoryDefaultsCommand;
import com.uk.tsl.rfid.asciiprotocol.enumerations.QuerySession;
import com.uk.tsl.rfid.asciiprotocol.enumerations.TriState;
import com.uk.tsl.rfid.asciiprotocol.responders.LoggerResponder;
import com.uk.tsl.rfid.samples.inventory.InventoryModel;
import com.garnetix.chart.BarView;
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.TagData;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * All reader access goes through the inherited getCommander, and connection changes go through the
 * inherited selectDevice, reconnectDevice and disconnectDevice calls.
 */
public class FindTagActivity extends TSLBluetoothDeviceActivity {
	private static final boolean D = false;
	
	/**
	 * Prompt shown by displayNextStep only while a reader is connected and the chart holds at
	 * least one record.
	 */
	private String PULL_TRIGGER = "Pull trigger or press SCAN button ";
	/**
	 * Holds the next-step prompt; a scan match overwrites it with "<findKey> found" until
	 * displayNextStep runs again.
	 */
	private TextView globalMessageTextView;
	/**
	 * Emptied on every type 2 handler message and by CLEAR; nothing in this class adds to it.
	 */
	private ArrayAdapter<String> mBarcodeResultsArrayAdapter;
	private InventoryModel mInventoryModel;
	private MenuItem mBatteryStatusIconMenuItem;
	private MenuItem mConnectMenuItem;
	private MenuItem mDisconnectMenuItem;
	private MenuItem mReconnectMenuItem;
	private MenuItem mResetMenuItem;
	private TextView mPowerLevelTextView;
	/**
	 * Collects raw text: the initial prompt, both lines of each type 1 message, and type 2
	 * messages that carry no tag data.
	 */
	private ArrayAdapter<String> mRFIDResultsArrayAdapter;
	private TextView mResultTextView;
	private SeekBar mPowerSeekBar;
	/**
	 * Kept as a named reference to the activity, used as the context for DatabaseHelper.
	 */
	private FindTagActivity activity = this;
	/**
	 * Output power in dBm. The default 30 is replaced by the device maximum in setPowerBarLimits
	 * and updated as the slider moves. It is copied into the inventory command only on connect and
	 * when the slider is released.
	 */
	private int mPowerLevel = 30;
	private DatabaseHelper databaseHelper;
	private Location tempLocation;
	private String tempMessage;
	SharedPreferences pref;
	/**
	 * Null until onResume (or addDemoData) builds it around mImageView; displayNextStep checks for
	 * null before reading its record list.
	 */
	BarView barView = null;
	private ImageView mImageView;
	private Button addButton;
	private int counter = 10;

	/**
	 * Spinner order of the four query sessions; onCreate selects index 0, SESSION_0.
	 */
	private QuerySession[] mSessions = { QuerySession.SESSION_0, QuerySession.SESSION_1, QuerySession.SESSION_2,
			QuerySession.SESSION_3 };

	private SessionArrayAdapter mSessionArrayAdapter;
	private int INVENTORY_ITEM_COUNTER = 1;
	private int INVENTORY_STEP = 1;

	/**
	 * Handles messages from the InventoryModel and writes inventory items to the screen
	 * 
	 * @see InventoryModel
	 */
	private final WeakHandler<FindTagActivity> mGenericModelHandler = new WeakHandler<FindTagActivity>(this) {
		@Override
		public void handleMessage(android.os.Message msg, FindTagActivity activity) {
			// Any exception while handling a message is printed and that message is dropped, so
			// later messages are still handled.
			try {
				// Only what codes 1 and 2 are acted on; every other code is ignored.
				switch (msg.what) {
				case 1:
					// Adds two list lines per message: the payload text, then the Message object's
					// own toString.
					mRFIDResultsArrayAdapter.add(msg.obj.toString());
					mRFIDResultsArrayAdapter.add(msg.toString());
					System.out.println(msg.obj.toString());
					break;
				case 2:
					mBarcodeResultsArrayAdapter.clear();

					// The payload must be a String; any other type throws ClassCastException,
					// which the outer catch absorbs.
					String message = (String) msg.obj;
					System.out.println("****  message ******");
					System.out.println(message);
					System.out.println("****************************");
					// A null or blank payload only reaches the empty scroll helper and then
					// UpdateUI.
					if (message == null || message.trim().length() == 0) {
						// skip it
						scrollResultsListViewToBottom();
					} else {
						// A plain substring test, so any text containing "EPC" or "BC" anywhere is
						// parsed as scan data.
						if ((message.indexOf("EPC") != -1) || (message.indexOf("BC") != -1)) {
							TagData tagData = GarnetixConstantsAndUtil.getTagData(message);
							// Message.getWhen is the uptime-millisecond time at which the message
							// was due for delivery, not wall-clock time.
							tagData.setWhen(msg.getWhen());
							System.out.println(" when: " + tagData.getWhen());
							// Read once per message and applied to every matching record below.
							int rssi = tagData.getRssiInt();
							// update record for which the RFID/barcode scanned
							for (Record current : barView.barDataRecordList) {
								// Each record whose rfid equals the EPC is updated, so duplicates
								// all move. The prompt ends with the findKey of the last match in
								// list order.
								if (tagData.getEpc().equals(current.getRfid())) {
									// The 100 offset turns the reading into a positive bar value:
									// an RSSI of -55 is stored as 45.
									current.setRssi(rssi + 100);
									displayNextStep(current.getFindKey() + " found");
								}
							}
							// Redrawn once after all records are updated, and also when none
							// matched.
							barView.drawBars();
						} else {// no tag scan data
							// Text without tag markers is treated as status output and only
							// listed.
							mRFIDResultsArrayAdapter.add(message);
							System.out.println(" no tag scan data " + message);
						}
					}
					UpdateUI();
					break;
				default:
					break;
				}
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	/**
	 * Receives state change notifications from the AsciiCommander
	 */
	private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {
		@Override
		public void onReceive(Context context, Intent intent) {
			// The commander sends its state-change reason in the "reason_key" extra; it is shown
			// as a toast.
			String reason = intent.getStringExtra("reason_key");
			Toast.makeText(context, reason, Toast.LENGTH_SHORT).show();

			displayReaderState();
			if (getCommander().isConnected()) {
				// setPowerBarLimits first resets mPowerLevel to the device maximum, so every new
				// connection starts at full power whatever the slider showed before.
				setPowerBarLimits();
				mInventoryModel.getCommand().setOutputPower(mPowerLevel);
				// Reset comes before updateConfiguration, so the command's power, session and Fast
				// ID values are sent after the reset rather than being undone by it.
				mInventoryModel.resetDevice();
				mInventoryModel.updateConfiguration();
			}
			UpdateUI();
		}
	};

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreate(android.os.Bundle)
	 */

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		// Setup the window
		super.onCreate(savedInstanceState);
		setContentView(R.layout.activity_find_tag);
		// Toolbar will now take on default actionbar characteristics
		Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
		setSupportActionBar(toolbar);
		getSupportActionBar().setDisplayHomeAsUpEnabled(true);
		getSupportActionBar().setHomeButtonEnabled(true);
		// Setting toolbar navigation listener to finish activity when tapped
		toolbar.setNavigationOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				finish();
			}
		});
		// Create array adapters
		mRFIDResultsArrayAdapter = new ArrayAdapter<String>(this, R.layout.result_item);
		// Placeholder first line in the RFID list before any result arrives.
		mRFIDResultsArrayAdapter.add("Please scan Location RFID/Barcode");
		mBarcodeResultsArrayAdapter = new ArrayAdapter<String>(this, R.layout.result_item);

		mResultTextView = ((TextView) findViewById(R.id.resultTextView));
		globalMessageTextView = ((TextView) findViewById(R.id.globalMessageTextView));

		((Button) findViewById(R.id.scanButton)).setOnClickListener(mScanButtonListener);

		// Buttons
		((Button) findViewById(R.id.clearButton)).setOnClickListener(mClearButtonListener);

		mPowerLevelTextView = ((TextView) findViewById(R.id.powerTextView));
		mPowerSeekBar = (SeekBar) findViewById(R.id.powerSeekBar);
		mPowerSeekBar.setOnSeekBarChangeListener(mPowerSeekBarListener);
		// Sizes the slider from the commander's current device properties; the broadcast receiver
		// repeats this once a reader connects.
		setPowerBarLimits();

		mSessionArrayAdapter = new SessionArrayAdapter(this, android.R.layout.simple_spinner_item, mSessions);
		Spinner s = (Spinner) findViewById(R.id.sessionSpinner);
		mSessionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		s.setAdapter(mSessionArrayAdapter);
		s.setOnItemSelectedListener(mActionSelectedListener);
		// Selecting index 0 reaches mActionSelectedListener, which applies the session only once
		// the model has a command.
		s.setSelection(0);

		((CheckBox) findViewById(R.id.fastIdCheckBox)).setOnClickListener(mFastIdCheckBoxListener);
		// add button
		addButton = (Button) findViewById(R.id.addButton);
		addButton.setOnClickListener(addButtonListener);

		// Configure the CommanderReaders

		AsciiCommander commander = getCommander();

		// Add the LoggerResponder - this simply echoes all lines received from
		// the reader to the log (as verbose)
		commander.addResponder(new LoggerResponder());
		commander.addSynchronousResponder();
		// The model gets the shared commander and posts its results to mGenericModelHandler, which
		// is where scan data enters this activity.
		mInventoryModel = new InventoryModel();
		mInventoryModel.setCommander(getCommander());
		mInventoryModel.setHandler(mGenericModelHandler);
		databaseHelper = new DatabaseHelper(activity);
		// Must be found here, because onResume wraps this view in a new BarView.
		mImageView = (ImageView) findViewById(R.id.myimageview);
	}

	/**
	 * Replaces the chart with five records whose findKeys get "1." to "5." prefixes and fixed
	 * values 25, 50, 30, 65 and 45, then draws it.
	 */
	private void addDemoData() {
		// Adding demo data - to run in emulator
		Record rec1 = new Record();
		Record rec2 = new Record();
		Record rec3 = new Record();
		Record rec4 = new Record();
		Record rec5 = new Record();

		barView = new BarView(mImageView);

		rec1.setFindKey("1." + rec1.getFindKey());
		rec1.setRssi(25);
		barView.barDataRecordList.add(rec1);

		rec2.setFindKey("2." + rec2.getFindKey());
		rec2.setRssi(50);
		barView.barDataRecordList.add(rec2);

		rec3.setFindKey("3." + rec3.getFindKey());
		rec3.setRssi(30);
		barView.barDataRecordList.add(rec3);

		rec4.setFindKey("4." + rec4.getFindKey());
		rec4.setRssi(65);
		barView.barDataRecordList.add(rec4);

		rec5.setFindKey("5." + rec5.getFindKey());
		rec5.setRssi(45);
		barView.barDataRecordList.add(rec5);

		barView.drawBars();
	}

	/**
	 * A new BarView is built on every resume, so bar values raised by earlier scans are not kept.
	 * Records come back from storage with only barcode, findKey, rfid and status set.
	 */
	private void getIncomingIntent() throws JSONException {
		// load the records stored in the session into the bar view
		barView = new BarView(mImageView);
		barView.barDataRecordList.clear();
		// If reading the stored records throws, the exception leaves before this line, so the
		// chart stays empty and is not drawn.
		barView.barDataRecordList.addAll(getRecordsFromSession());
		barView.drawBars();
	}

	/**
	 * The "SESSION_DATA" file and the "SESSION_RECORDS_JSON" key are shared with
	 * putRecordIntoSession and removeAllRecordsFromSession; a missing key yields an empty list.
	 */
	private List<Record> getRecordsFromSession() throws JSONException {

		SharedPreferences pref = getSharedPreferences("SESSION_DATA", Context.MODE_PRIVATE);

		String jSonArray = pref.getString("SESSION_RECORDS_JSON", null);
		List<Record> recordList = new ArrayList<Record>();
		if (jSonArray != null) {
			JSONArray array = new JSONArray(jSonArray);
			for (int i = 0; i < array.length(); i++) {
				// Each element must be an object with string fields barcode, findKey, rfid and
				// status, such as {"barcode":"..","findKey":"..","rfid":"..","status":".."}. If
				// any field is absent, getString throws JSONException.
				JSONObject jsonObject = (JSONObject) array.get(i);

				Record record = new Record();
				record.setBarcode(jsonObject.getString("barcode"));
				record.setFindKey(jsonObject.getString("findKey"));
				record.setRfid(jsonObject.getString("rfid"));
				record.setStatus(jsonObject.getString("status"));

				recordList.add(record);
			}

		}
		return recordList;
	}

	private void removeAllRecordsFromSession() throws JSONException {
		SharedPreferences pref = getSharedPreferences("SESSION_DATA", Context.MODE_PRIVATE);
		SharedPreferences.Editor editor = pref.edit();
		editor.remove("SESSION_RECORDS_JSON");
		// commit writes synchronously, so a resume right after CLEAR reads no records.
		editor.commit();
	}

	/**
	 * Appends the record to the stored JSON array, creating the array on first use. It writes back
	 * only when doesContain reports the record is not already stored.
	 */
	public void putRecordIntoSession(Record record) throws JSONException {

		SharedPreferences pref = getSharedPreferences("SESSION_DATA", Context.MODE_PRIVATE);

		String jSonArrayText = pref.getString("SESSION_RECORDS_JSON", null);
		JSONArray jsonArray = null;
		if (jSonArrayText == null) {
			jsonArray = new JSONArray();
		} else {
			jsonArray = new JSONArray(jSonArrayText);
		}

		// A record already stored in the session is not appended again.
		if (GarnetixConstantsAndUtil.doesContain(jsonArray, record)) {
			// already stored; leave the session unchanged
		} else {
			// Uses the same four field names that getRecordsFromSession reads back.
			JSONObject jsonObject = new JSONObject();
			jsonObject.put("barcode", record.getBarcode());
			jsonObject.put("findKey", record.getFindKey());
			jsonObject.put("rfid", record.getRfid());
			jsonObject.put("status", record.getStatus());

			jsonArray.put(jsonObject);

			SharedPreferences.Editor editor = pref.edit();
			editor.putString("SESSION_RECORDS_JSON", jsonArray.toString());
			editor.commit();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPause()
	 */
	@Override
	public synchronized void onPause() {
		// Disabling the model and unregistering here pair with the enable and register in
		// onResume, so no results or state changes reach a paused screen.
		super.onPause();

		// Disable the Inventory Model event handler from updating the UI
		mInventoryModel.setEnabled(false);
		// Unregister to receive notifications from the AsciiCommander
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onStart()
	 */
	@Override
	public synchronized void onStart() {
		super.onStart();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onResume()
	 */
	@Override
	public synchronized void onResume() {
		super.onResume();
		// Enable the Inventory Model event handler to update the UI
		mInventoryModel.setEnabled(true);

		// Register to receive notifications from the AsciiCommander, once: on a return from
		// another screen onRestart has registered it already
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
				new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

		// Fill the list view with the responses
		displayReaderState();

		UpdateUI();

		try {
			getIncomingIntent();
		} catch (JSONException e) {
			e.printStackTrace();
		}
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onRestart()
	 */
	@Override
	public synchronized void onRestart() {
		// onStart and onResume follow this, so the reader state and prompt are refreshed twice on
		// a return to this screen.
		super.onRestart();
		// Enable the Inventory Model event handler to update the UI
		mInventoryModel.setEnabled(true);

		// Register to receive notifications from the AsciiCommander
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
				new IntentFilter("TSLAsciiCommanderStateChangedNotification"));
		// Fill the list view with the responses
		displayReaderState();
		UpdateUI();
	}

	@Override
	public synchronized void onStop() {
		super.onStop();
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onCreateOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_menu, menu);
		// Cached for onPrepareOptionsMenu and setBatteryIcon; until the menu is created these
		// fields are null.
		mBatteryStatusIconMenuItem = menu.findItem(R.id.battery_status_icon_menu_item);
		mResetMenuItem = menu.findItem(R.id.reset_reader_menu_item);
		mReconnectMenuItem = menu.findItem(R.id.reconnect_reader_menu_item);
		mConnectMenuItem = menu.findItem(R.id.insecure_connect_reader_menu_item);
		mDisconnectMenuItem = menu.findItem(R.id.disconnect_reader_menu_item);

		return true;
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see android.app.Activity#onPrepareOptionsMenu(android.view.Menu)
	 */
	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// This is called whenever the menu is invoked
		// Adjust which menu items are visible
		boolean isConnecting = (getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING);
		// While connecting, all four connection items below are disabled. Connected enables only
		// reset and disconnect, and disconnected enables only reconnect and connect.
		boolean isConnected = getCommander().isConnected();

		mResetMenuItem.setEnabled(isConnected);
		mDisconnectMenuItem.setEnabled(isConnected);

		mReconnectMenuItem.setEnabled(!isConnecting && !isConnected);
		mConnectMenuItem.setEnabled(!isConnecting && !isConnected);

		return super.onPrepareOptionsMenu(menu);
	}

	/*
	 * (non-Javadoc)
	 * 
	 * @see
	 * android.app.Activity#onOptionsItemSelected(android.view.MenuItem)
	 */
	@Override
	public boolean onOptionsItemSelected(MenuItem item) {
		switch (item.getItemId()) {
		case R.id.battery_status_icon_menu_item: {
			// Runs a synchronous battery command on the UI thread; it shows "0% Battery" when no
			// reader is connected or the command fails.
			Toast.makeText(getApplicationContext(), getBatteryLevelInt() + "% Battery", Toast.LENGTH_LONG).show();
			return true;
		}
		case R.id.reset_reader_menu_item:
			resetReader();
			UpdateUI();
			return true;
		case R.id.disconnect_reader_menu_item:
			Toast.makeText(getApplicationContext(), "Disconnecting...", Toast.LENGTH_SHORT).show();
			disconnectDevice();
			// Refreshes title, prompt and battery icon from whatever state the commander reports
			// right after the disconnect request.
			displayReaderState();
			return true;
		case R.id.reconnect_reader_menu_item:
			Toast.makeText(getApplicationContext(), "Reconnecting...", Toast.LENGTH_LONG).show();
			reconnectDevice();
			UpdateUI();
			return true;
		case R.id.insecure_connect_reader_menu_item:
			selectDevice();
			return true;
		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Get the battery level of the connected device
	 * 
	 * @return The battery level (0 - 100). Returns 0 if the device is not connected.
	 */
	public Integer getBatteryLevelInt() {
		// A result of 0 covers both "not connected" and "command failed", so callers cannot tell
		// it from a real empty battery.
		if (getCommander().isConnected()) {
			BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
			getCommander().executeCommand(command);
			if (command.isSuccessful()) {
				return command.getBatteryLevel();
			}
		}
		return 0;
	}

	/**
	 * Update the icon for the Battery Status to represent the battery level of the connected reader
	 */
	private void setBatteryIcon() {

		// the menu item only exists once the options menu has been created
		if (getCommander().isConnected() && mBatteryStatusIconMenuItem != null) {
			int battLevel = getBatteryLevelInt();
			// Each level picks the icon for the smallest band that holds it: 45 falls in 31 to 50
			// and shows the 50 icon. A value of 0 or one outside 1 to 100 matches no branch and
			// leaves the icon unchanged.
			if (battLevel > 0 && battLevel <= 20) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_20_white_24dp);
			} else if (20 < battLevel && battLevel <= 30) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_30_white_24dp);
			} else if (30 < battLevel && battLevel <= 50) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_50_white_24dp);
			} else if (50 < battLevel && battLevel <= 60) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_60_white_24dp);
			} else if (60 < battLevel && battLevel <= 80) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_80_white_24dp);
			} else if (80 < battLevel && battLevel <= 90) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_90_white_24dp);
			} else if (90 < battLevel && battLevel <= 100) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_full_white_24dp);
			}
		} else if (mBatteryStatusIconMenuItem != null) {
			mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_unknown_white_24dp);
		}
	}

	private void displayReaderState() {
		// Reader Status
		String readerStatus = "";

		// Update the battery icon to indicate the battery level
		setBatteryIcon();

		// Ensure the UI is enabled correctly
		displayNextStep();

		// The connected title is the device name alone, while the other two states carry a
		// "Reader: " prefix.
		switch (getCommander().getConnectionState()) {
		case CONNECTED:
			readerStatus = getCommander().getConnectedDeviceName();
			break;
		case CONNECTING:
			readerStatus = "Reader: " + "Connecting...";
			break;

		case NOT_CONNECTED:
		default:
			readerStatus = "Reader: " + "Disconnected";
			break;
		}

		// The status is wrapped in <small> HTML, so the title shows in a smaller font.
		setTitle(Html.fromHtml("<small>" + readerStatus + "</small>"));
	}

	private void displayNextStep() {

		// Picks one of four prompts: connected with records, connected with no chart or an empty
		// one, Bluetooth off, or Bluetooth on but no reader.
		if (getCommander().isConnected()) {
			if(barView!=null && barView.barDataRecordList!=null && barView.barDataRecordList.size()>0){
			globalMessageTextView.setText(PULL_TRIGGER);
			}
			else{
				globalMessageTextView.setText("Please ADD a record");
			}
		} else {
			if (!getmBluetoothAdapter().isEnabled()) {
				globalMessageTextView.setText("Please enable Bluetooth");
			} else {
				globalMessageTextView.setText("Use menu to connect a reader");
			}
		}
	}

	private void displayNextStep(String txt) {

		// Unlike the no-argument form, this shows the given text regardless of connection or chart
		// state.
		globalMessageTextView.setText(txt);

	}

	/**
	 * Get the battery level of the connected device
	 * 
	 * @return The battery level (0 - 100)
	 */
	public int getBatteryLevel() {

		// Reads the level without the connection and success checks done in getBatteryLevelInt.
		BatteryStatusCommand command = BatteryStatusCommand.synchronousCommand();
		getCommander().executeCommand(command);
		return command.getBatteryLevel();
	}

	/**
	 * Only prints a console line; callers get no other UI refresh from it.
	 */
	private void UpdateUI() {
		System.out.println(" call garnetix 2 code here");
	}

	private void resetReader() {
		try {
			FactoryDefaultsCommand command = FactoryDefaultsCommand.synchronousCommand();
			getCommander().executeCommand(command);
			// The toast reports the command's success flag. Exceptions from executing the command
			// are printed and produce no toast.
			String msg = "Reset " + (command.isSuccessful() ? "succeeded" : "failed");
			Toast.makeText(getApplicationContext(), msg, Toast.LENGTH_SHORT).show();
			UpdateUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	private void setPowerBarLimits() {

		// Initialize the power seekbar
		DeviceProperties deviceInfo = getCommander().getDeviceProperties();
		// The slider covers the device range offset to zero: with a minimum of 10 and a maximum of
		// 29 dBm, max is 19, progress is 19 and mPowerLevel is 29. Any slider value p means min +
		// p dBm.
		mPowerSeekBar.setMax(deviceInfo.getMaximumCarrierPower() - deviceInfo.getMinimumCarrierPower());
		mPowerLevel = deviceInfo.getMaximumCarrierPower();
		// setProgress also fires onProgressChanged, which updates the dBm label to match.
		mPowerSeekBar.setProgress(mPowerLevel - deviceInfo.getMinimumCarrierPower());
	}

	// OnClickListeners for the UI
	private View.OnClickListener mScanButtonListener = new View.OnClickListener() { // RFID
																			// button.
		public void onClick(View v) {
			try {
				// Clear the result text and start a scan
				mResultTextView.setText("");
				// A failure to start the scan is shown as a toast with the exception message.
				mInventoryModel.scan();
				UpdateUI();
			} catch (Exception e) {
				e.printStackTrace();
				Toast.makeText(getApplicationContext(), e.getMessage(), Toast.LENGTH_LONG).show();
			}
		}
	};
	private View.OnClickListener mClearButtonListener = new View.OnClickListener() { // CLEAR
																			// button.
		public void onClick(View v) {
			try {
				// Clear ALL data from the bar view, result lists and session
				displayNextStep();
				barView.clearBarView();
				mRFIDResultsArrayAdapter.clear();
				mBarcodeResultsArrayAdapter.clear();
				// Dropping the stored records keeps the next onResume from reloading them into the
				// chart.
				removeAllRecordsFromSession();
				UpdateUI();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void scrollResultsListViewToBottom() {
	}

	private void scrollBarcodeListViewToBottom() {
	}

	/**
	 * Listener for the Power slider
	 */
	private SeekBar.OnSeekBarChangeListener mPowerSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		@Override
		public void onStopTrackingTouch(SeekBar seekBar) {
			// User finished with the slider - change the power
            int powerInDbm = getCommander().getDeviceProperties().getMinimumCarrierPower() + seekBar.getProgress();
            updatePowerSetting(powerInDbm);
            // The reader is reconfigured only on release, not on each step while dragging.
            mInventoryModel.getCommand().setOutputPower(mPowerLevel);
            mInventoryModel.updateConfiguration();
		}

		@Override
		public void onStartTrackingTouch(SeekBar seekBar) {
			// Do nothing
		}

		@Override
		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
            // While dragging, only mPowerLevel and the label change; nothing reaches the reader.
            int powerInDbm = getCommander().getDeviceProperties().getMinimumCarrierPower() + progress;
            updatePowerSetting(powerInDbm);
		}
	};

	/**
	 * Update the UI to show the power level setting
	 * 
	 * @param powerInDbm
	 */
	private void updatePowerSetting(int powerInDbm) {
		// Stores the value that the command receives later, on release or on connect.
		mPowerLevel = powerInDbm;
		mPowerLevelTextView.setText(mPowerLevel + " dBm");
	}

	/**
	 * Custom ArrayAdapter to display Query Sessions
	 */
	public class SessionArrayAdapter extends ArrayAdapter<QuerySession> {
		/**
		 * Holds the same array passed to super, so each position maps to the QuerySession shown at
		 * that row.
		 */
		private final QuerySession[] mValues;

		public SessionArrayAdapter(Context context, int textViewResourceId, QuerySession[] values) {
			super(context, textViewResourceId, values);
			mValues = values;
		}

		/**
		 * Display the values instead of ToString()
		 */
		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getView(position, convertView, parent);
			// Shows the session's description instead of its toString; the cast holds because the
			// spinner item layouts used here are TextViews.
			view.setText(mValues[position].getDescription());
			return view;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView view = (TextView) super.getDropDownView(position, convertView, parent);
			view.setText(mValues[position].getDescription());
			return view;
		}
	}

	private AdapterView.OnItemSelectedListener mActionSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(android.widget.AdapterView<?> parent, View view, int position, long id) {
			// Skipped while the model has no command; otherwise the chosen session is written into
			// the command and sent to the reader.
			if (mInventoryModel.getCommand() != null) {
				QuerySession session = (QuerySession) parent.getItemAtPosition(position);
				mInventoryModel.getCommand().setQuerySession(session);
				mInventoryModel.updateConfiguration();
			}
		}

		public void onNothingSelected(android.widget.AdapterView<?> parent) {
		}
	};

	private View.OnClickListener mFastIdCheckBoxListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				CheckBox cb = (CheckBox) v;
				// A checked box maps to TriState.YES and an unchecked one to TriState.NO, applied
				// right away through updateConfiguration.
				mInventoryModel.getCommand().setUsefastId(cb.isChecked() ? TriState.YES : TriState.NO);
				mInventoryModel.updateConfiguration();
				UpdateUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener addButtonListener = new View.OnClickListener() { // ADD
		// button.
		public void onClick(View v) {
			try {
				// On return from the search screen, onRestart and onResume run, and onResume
				// rebuilds the chart from the stored session records.
				Intent i1 = new Intent(getBaseContext(), RecordSearchActivity.class);
				startActivity(i1);
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

}
