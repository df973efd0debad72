/*
 * Drives a two-step RFID/barcode inventory screen: a scan first picks a location, then each
 * scanned record is moved to that location in the local database and the on-screen list is
 * rebuilt. Reader output reaches mGenericModelHandler through the InventoryModel, and
 * INVENTORY_STEP, uniqueScans and uniqueRecords decide what each scan means and what the list
 * shows. The Clear button returns to step 1, builds a CSV from the outbox records and posts it
 * through RestfulWebHelper, while syncSilently runs on create, resume and clear. Menu items, the
 * power seek bar, the session spinner and the fast-id checkbox push settings to the reader through
 * the model's command. onResume registers and onPause unregisters the commander receiver, so
 * connection changes are handled only while the screen is resumed.
 */
package com.garnetix.android.activities;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.graphics.Color;
import android.os.Bundle;
import android.os.Message;
import android.support.v4.content.LocalBroadcastManager;
import android.support.v7.widget.Toolbar;
import android.text.Html;
import android.util.Log;
import android.view.Menu;
import android.view.MenuItem;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.ListView;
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
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;
import com.garnetix.model.TagData;
import com.garnetix.util.DatabaseHelper;
import com.garnetix.util.RestfulWebHelper;
import com.garnetix.util.GarnetixConstantsAndUtil;

import java.util.HashMap;
import java.util.List;
import java.util.Map;

/**
 * Extends the Bluetooth device activity that supplies getCommander(), selectDevice(),
 * reconnectDevice(), disconnectDevice() and getmBluetoothAdapter(), all of which are called here
 * without a local definition.
 */
public class InventoryActivity extends TSLBluetoothDeviceActivity {

	private static final boolean D = false;
	private InventoryActivity activity = this;
	private static final String TAG = InventoryActivity.class.getSimpleName();

	private ArrayAdapter<String> mRFIDResultsArrayAdapter;
	private ArrayAdapter<String> mBarcodeResultsArrayAdapter;

	private InventoryModel mModel;

	private TextView mResultTextView;

	private TextView globalMessageTextView;
	private TextView localMessageTextView;

	private ListView mResultsListView;

	/**
	 * Starting power only; setPowerBarLimits in onCreate replaces it with the reader's maximum,
	 * and the connect broadcast does so again.
	 */
	private int mPowerLevel = 0x1E;

	private SeekBar mPowerSeekBar;
	private TextView mPowerLevelTextView;

	private MenuItem mResetMenuItem;
	private MenuItem mReconnectMenuItem;
	private MenuItem mConnectMenuItem;
	private MenuItem mDisconnectMenuItem;
	private MenuItem mBatteryStatusIconMenuItem;

	private SessionArrayAdapter mSessionArrayAdapter;

	private DatabaseHelper databaseHelper;
	/**
	 * Server settings row, looked up by type "Server". It may be null: syncSilently then does
	 * nothing, and the Clear button looks it up again.
	 */
	Setting dbSetting;

	/**
	 * Counts recognised record scans, including repeats of the same tag, for the "Total Scan"
	 * text. It is reset to 0 only after an outbox submission is started.
	 */
	private int INVENTORY_ITEM_COUNTER = 0;
	/**
	 * Counts empty scan messages; it is reset together with INVENTORY_ITEM_COUNTER.
	 */
	private int MISSED_ITEM_COUNTER = 0;
	/**
	 * 1 means a location scan is expected and 2 means record scans are expected; the intent extra
	 * or a found location sets 2, and Clear sets 1.
	 */
	private int INVENTORY_STEP = 1;

	private String tempMessage;
	/**
	 * Location whose barcode is written into every record scanned during step 2.
	 */
	private Location selectedLocationForInventory;

	/**
	 * Per-location summary keyed by record RFID, holding a copy of each record with its scan
	 * count. Clear does not empty it, so counts carry over until a new location tag is found.
	 */
	private Map<String, Record> uniqueRecords;
	/**
	 * Scan counts keyed by code for tags that matched no location (step 1) or no record (step 2).
	 * It is emptied together with uniqueRecords.
	 */
	private Map<String, Integer> uniqueScans;

	private Record tempRecord;

	private int triggerCounter;

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);

		setContentView(R.layout.activity_inventory);



        Toolbar toolbar = (Toolbar) findViewById(R.id.drawerToolbarId);
        setSupportActionBar(toolbar);
        getSupportActionBar().setDisplayHomeAsUpEnabled(true);
        getSupportActionBar().setHomeButtonEnabled(true);
        toolbar.setNavigationOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
               finish();
            }
        });

		// Initialise the result adapters
		mRFIDResultsArrayAdapter = new ArrayAdapter<String>(this, R.layout.result_item);
		mBarcodeResultsArrayAdapter = new ArrayAdapter<String>(this, R.layout.result_item);

		mResultTextView = (TextView) findViewById(R.id.resultTextView);

		globalMessageTextView = (TextView) findViewById(R.id.globalMessageTextView);
		localMessageTextView = (TextView) findViewById(R.id.localMessageTextView);

		// Locate the handheld results ListView and set its adapter
		mResultsListView = (ListView) findViewById(R.id.resultListView);
		mResultsListView.setAdapter(mRFIDResultsArrayAdapter);
		mResultsListView.setFastScrollEnabled(true);

		// Initialise button click handlers
		((Button) findViewById(R.id.scanButton)).setOnClickListener(mScanButtonListener);
		((Button) findViewById(R.id.clearButton)).setOnClickListener(mClearButtonListener);

		// Set up power level bar
		mPowerLevelTextView = (TextView) findViewById(R.id.powerTextView);

		mPowerSeekBar = (SeekBar) findViewById(R.id.powerSeekBar);
		mPowerSeekBar.setOnSeekBarChangeListener(mPowerSeekBarListener);
		// Reads carrier power limits from the commander's device properties even before any reader
		// connects; the connect broadcast reads them again.
		setPowerBarLimits();

		// Set up session spinner

		mSessionArrayAdapter = new SessionArrayAdapter(this, android.R.layout.simple_spinner_item, mSessions);
		Spinner sessionSpinner = (Spinner) findViewById(R.id.sessionSpinner);
		mSessionArrayAdapter.setDropDownViewResource(android.R.layout.simple_spinner_dropdown_item);
		sessionSpinner.setAdapter(mSessionArrayAdapter);
		sessionSpinner.setOnItemSelectedListener(mActionSelectedListener);
		// Selects SESSION_0. The listener applies it only once the model has a command.
		sessionSpinner.setSelection(0);

		// Set up handler for fast id checkbox
		CheckBox fastIdCheckBox = (CheckBox) findViewById(R.id.fastIdCheckBox);
		fastIdCheckBox.setOnClickListener(mFastIdCheckBoxListener);

		AsciiCommander commander = getCommander();
		// Add responders required for this view
		commander.addResponder(new LoggerResponder());
		commander.addSynchronousResponder();

		mModel = new InventoryModel();

		// Add the selection model as a handler to receive the status changes
		mModel.setCommander(getCommander());
		// From here the model's status and scan messages go to mGenericModelHandler.
		mModel.setHandler(mGenericModelHandler);

		databaseHelper = new DatabaseHelper(activity);

		dbSetting = databaseHelper.getSettingByColumn("type", "Server");
		// Starts a background sync as soon as the screen opens, provided a server setting exists.
		syncSilently(dbSetting);

		// A caller can pass a location code as SEARCHABLE_LOCATION; the location is looked up and
		// step 1 is skipped.
		if (getIntent().hasExtra("SEARCHABLE_LOCATION")) {
			mRFIDResultsArrayAdapter.clear();
			String locationRfidOrBarcode = getIntent().getExtras().getString("SEARCHABLE_LOCATION");
			selectedLocationForInventory = databaseHelper.getLocationByRfidOrBarcode(locationRfidOrBarcode);
			displaySelectedLocationOnScreen(selectedLocationForInventory);
			INVENTORY_STEP = 2;
		}

		// Both maps are created at the end of onCreate and are emptied only when a location tag is
		// found in step 1.
		uniqueRecords = new HashMap<String, Record>();
		uniqueScans = new HashMap<String, Integer>();
	}

	public void displaySelectedLocationOnScreen(Location location) {
		// Html.fromHtml renders any markup that toStringBarcodeAndDescription returns.
		globalMessageTextView.setText(Html.fromHtml("Selected location " + location.toStringBarcodeAndDescription()));
	}

	@Override
	public synchronized void onPause() {
		super.onPause();

		// Disabling the model while paused keeps it from acting on reader output; onResume turns
		// it back on.
		mModel.setEnabled(false);

		// Unregister to receive notifications from the AsciiCommander
		LocalBroadcastManager.getInstance(this).unregisterReceiver(mCommanderMessageReceiver);
	}

	@Override
	public synchronized void onResume() {
		super.onResume();

		mModel.setEnabled(true);

		// Register to receive notifications from the AsciiCommander
		LocalBroadcastManager.getInstance(this).registerReceiver(mCommanderMessageReceiver,
				new IntentFilter("TSLAsciiCommanderStateChangedNotification"));

		/* Update the UI to reflect the connected state of the reader */
		displayReaderState();

		UpdateUI();

		// Each return to the screen triggers another silent sync.
		syncSilently(dbSetting);
	}

	@Override
	public boolean onCreateOptionsMenu(Menu menu) {
		// Inflate the menu; this adds items to the action bar if it is present.
		getMenuInflater().inflate(R.menu.reader_menu, menu);

		// Keeps references to the menu items so onPrepareOptionsMenu and setBatteryIcon can change
		// them later.
		mBatteryStatusIconMenuItem = menu.findItem(R.id.battery_status_icon_menu_item);

		mResetMenuItem = menu.findItem(R.id.reset_reader_menu_item);
		mReconnectMenuItem = menu.findItem(R.id.reconnect_reader_menu_item);
		mConnectMenuItem = menu.findItem(R.id.insecure_connect_reader_menu_item);
		mDisconnectMenuItem = menu.findItem(R.id.disconnect_reader_menu_item);

		return true;
	}

	@Override
	public boolean onPrepareOptionsMenu(Menu menu) {
		// Reset is enabled only while connected, and connect or reconnect only when the reader is
		// neither connecting nor connected. The disconnect item is left as inflated.
		boolean isConnecting = getCommander().getConnectionState() == AsciiCommander.ConnectionState.CONNECTING;
		boolean isConnected = getCommander().isConnected();

		// Update the reader status icon
		setBatteryIcon();

		mResetMenuItem.setEnabled(isConnected);
		mReconnectMenuItem.setEnabled(!isConnecting && !isConnected);
		mConnectMenuItem.setEnabled(!isConnecting && !isConnected);

		return super.onPrepareOptionsMenu(menu);
	}

	/**
	 * Set the appropriate icon for the current battery level, or the unknown icon when no reader is connected.
	 */
	private void setBatteryIcon() {

		// Each call sends a synchronous battery command. The level picks a band, e.g. 45 falls in
		// 30 < 45 <= 50 and shows the 50 icon. A level of 0, below 0 or above 100 matches no band
		// and leaves the current icon in place.
		if (getCommander().isConnected() && mBatteryStatusIconMenuItem != null) {
			int percentage = getBatteryLevelInt();
			if (percentage > 0 && percentage <= 20) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_20_white_24dp);
			} else if (20 < percentage && percentage <= 30) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_30_white_24dp);
			} else if (30 < percentage && percentage <= 50) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_50_white_24dp);
			} else if (50 < percentage && percentage <= 60) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_60_white_24dp);
			} else if (60 < percentage && percentage <= 80) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_80_white_24dp);
			} else if (80 < percentage && percentage <= 90) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_90_white_24dp);
			} else if (90 < percentage && percentage <= 100) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_full_white_24dp);
			}

		} else {
			if (mBatteryStatusIconMenuItem != null) {
				mBatteryStatusIconMenuItem.setIcon(R.drawable.ic_battery_unknown_white_24dp);
			}
		}
	}

	@Override
	public boolean onOptionsItemSelected(final MenuItem item) {
		switch (item.getItemId()) {

		case R.id.battery_status_icon_menu_item:
			Toast.makeText(getApplicationContext(), getBatteryLevelInt() + "% Battery", Toast.LENGTH_LONG).show();
			return true;

		case R.id.insecure_connect_reader_menu_item:
			selectDevice();
			return true;

		case R.id.reconnect_reader_menu_item:
			Toast.makeText(getApplicationContext(), "Reconnecting...", Toast.LENGTH_LONG).show();
			// Reconnect goes through UpdateUI, while disconnect below refreshes the prompt and
			// title through displayReaderState.
			reconnectDevice();
			UpdateUI();
			return true;

		case R.id.disconnect_reader_menu_item:
			Toast.makeText(getApplicationContext(), "Disconnecting...", Toast.LENGTH_SHORT).show();
			disconnectDevice();
			displayReaderState();
			return true;

		case R.id.reset_reader_menu_item:
			resetReader();
			UpdateUI();
			return true;

		}

		return super.onOptionsItemSelected(item);
	}

	/**
	 * Updates the battery icon, the next-step message and the title to reflect the state of the Reader
	 */
	private void displayReaderState() {
		// Update the status icon
		setBatteryIcon();

		// Writes the step prompt before the title, so a disconnected reader shows the Bluetooth or
		// connect hint.
		displayNextStep();

		String readerStateMessage;
		// When connected the device name itself is the title; the other states get a "Reader:"
		// prefix.
		switch (getCommander().getConnectionState()) {
		case CONNECTED:
			readerStateMessage = getCommander().getConnectedDeviceName();
			break;
		case CONNECTING:
			readerStateMessage = "Reader: " + "Connecting...";
			break;
		default:
			readerStateMessage = "Reader: " + "Disconnected";
			break;
		}
		setTitle(Html.fromHtml("<small>" + readerStateMessage + "</small>"));

	}

	// ===========================================================================================
	// Inner Classes
	// ===========================================================================================

	/**
	 * Handler that receives update messages from the model and writes them onto the results list.
	 */
	private final WeakHandler<InventoryActivity> mGenericModelHandler = new WeakHandler<InventoryActivity>(this) {
		// Runs on the handler's thread. When msg.what is 1 the text is appended; when it is 2 the
		// text is read as scan data and the list is rebuilt. Any other value is ignored.
		@Override
		public void handleMessage(Message msg, InventoryActivity parent) {
			try {
				switch (msg.what) {
				case 1:
					mRFIDResultsArrayAdapter.add(msg.obj.toString());
					System.out.println(msg.obj.toString());
					break;
				case 2:

					// The barcode list is emptied on every scan message; only the RFID list is
					// shown.
					mBarcodeResultsArrayAdapter.clear();

					String message = (String) msg.obj;
					System.out.println("****  message ******");
					System.out.println(message);
					System.out.println("****************************");

					// A null or blank message counts as a miss and adds an empty row, so the list
					// keeps one row per attempt.
					if ((message == null) || (message.trim().length() == 0)) {
						mRFIDResultsArrayAdapter.add(" ");
						MISSED_ITEM_COUNTER++;
						scrollResultsListViewToBottom();
					} else if (message.indexOf("EPC") != -1 || message.indexOf("BC") != -1) {

						// Only text containing "EPC" or "BC" is parsed into TagData; any other
						// text is just logged.
						TagData tagData = GarnetixConstantsAndUtil.getTagData(message);

						if (1 == INVENTORY_STEP) {

							// Step 1: the scanned EPC or barcode is matched against stored
							// locations.
							selectedLocationForInventory = databaseHelper.getLocationByRfidOrBarcode(tagData.getEpcOrBarcode());

							if (selectedLocationForInventory == null) {

								// A code that is not a location is counted and the whole list is
								// rebuilt. For example, scanning tag A twice and tag B once shows
								// "A 2" and "B 1", numbered in HashMap order rather than scan
								// order.
								Integer counter = uniqueScans.get(tagData.getEpc());
								if (counter == null) {
									uniqueScans.put(tagData.getEpc(), 1);
								} else {
									uniqueScans.put(tagData.getEpc(), ++counter);
								}

								mRFIDResultsArrayAdapter.clear();

								int index = 1;
								
								for (Map.Entry<String, Integer> entry : uniqueScans.entrySet()) {
									mRFIDResultsArrayAdapter.add(index++ + ". " + entry.getKey() + "       " +entry.getValue());
								}
								
								mRFIDResultsArrayAdapter.add(" ----- Expecting location TAG -----");

							} else {
								Log.v(TAG, " found  location with Epc:" + tagData.getEpc() + " Barcode:" + selectedLocationForInventory.getBarcode() + " Description:" + selectedLocationForInventory.getDescription());
								// A match moves to step 2 and empties both maps, so the summary
								// starts fresh for the new location.
								INVENTORY_STEP = 2;
								uniqueRecords.clear();
								uniqueScans.clear();

								mRFIDResultsArrayAdapter.clear();
								mRFIDResultsArrayAdapter.add("Scan ITEM RFID ..");
								scrollResultsListViewToBottom();
								displaySelectedLocationOnScreen(selectedLocationForInventory);
								
							}

						} else if (INVENTORY_STEP == 2) {

							// Step 2: the scanned code is matched against stored records by
							// barcode or RFID.
							Record soughtForRecord = databaseHelper.getRecordByBarcodeOrRfid(tagData.getEpcOrBarcode());

							if (soughtForRecord == null) {

								// An unknown code is counted under getEpcOrBarcode. The rebuilt
								// list shows the known records first, then the unknown codes
								// numbered again from 1.
								Integer counter = uniqueScans.get(tagData.getEpcOrBarcode());
								if (counter == null) {
									uniqueScans.put(tagData.getEpcOrBarcode(), 1);
								} else {
									uniqueScans.put(tagData.getEpcOrBarcode(), ++counter);
								}

								mRFIDResultsArrayAdapter.clear();
								int recordIndex = 1;
								for (Map.Entry<String, Record> entry : uniqueRecords.entrySet()) {

									mRFIDResultsArrayAdapter.add(recordIndex++ + ". " + entry.getValue().getFindKey() + "\t" + entry.getValue().getScanCounter());
									mRFIDResultsArrayAdapter.add(entry.getValue().getDescription() + " --> " + entry.getValue().getLocation());

								}

								// Unknown scans are numbered separately from the records
								int index = 1;
								for (Map.Entry<String, Integer> entry : uniqueScans.entrySet()) {
									mRFIDResultsArrayAdapter.add(index++ + ". " + entry.getKey() + "       " +entry.getValue());
								}

								mRFIDResultsArrayAdapter.add(" ----- Expecting Record TAG -----");

							} else {
								// A recognised record counts toward the total on every scan, even
								// when the same tag is read again.
								INVENTORY_ITEM_COUNTER++;
								// On the first sighting under this RFID a copy is stored, with the
								// current location's barcode as its location; later sightings only
								// raise its scan counter.
								Record sessionRecord = uniqueRecords.get(soughtForRecord.getRfid());
								if (sessionRecord == null) {
									Record s = new Record();
									s.setRfid(soughtForRecord.getRfid());
									s.setLocation(selectedLocationForInventory.getBarcode());
									s.setFindKey(soughtForRecord.getFindKey());
									s.setBarcode(soughtForRecord.getBarcode());
									s.setDescription(soughtForRecord.getLocation());
									uniqueRecords.put(soughtForRecord.getRfid(), s);
								} else {
									sessionRecord.increaseScanCounter();
								}

								// Every scan, repeats included, rewrites the stored record with
								// the location barcode and a fresh yyyyMMddHHmmss stamp through
								// setOutBox.
								soughtForRecord.setLocation(selectedLocationForInventory.getBarcode());
								soughtForRecord.setOutBox(GarnetixConstantsAndUtil.getCurrentSyncDateTime(GarnetixConstantsAndUtil.yyyyMMddHHmmss));
								databaseHelper.updateRecord(soughtForRecord);

								// Shows two rows per record: find key with scan count, then an
								// indented description-to-location line.
								mRFIDResultsArrayAdapter.clear();
								int index = 1;
								for (Map.Entry<String, Record> entry : uniqueRecords.entrySet()) {
									mRFIDResultsArrayAdapter.add(index++ + ". " + entry.getValue().getFindKey() + "\t" + entry.getValue().getScanCounter());
									mRFIDResultsArrayAdapter.add("\t\t" + entry.getValue().getDescription() + " --> " + entry.getValue().getLocation());

								}

							}

						}

					} else {
						Log.d(TAG, " no tag scan data " + message);
					}
					// Runs for every type-2 message, including blank and non-tag ones, so the
					// total is always refreshed.
					localMessageTextView.setText("Total Scan " + INVENTORY_ITEM_COUNTER);
					UpdateUI();
					break;
				}
			} catch (Exception ex) {
				// An exception here is only printed, and the list keeps whatever was built before
				// the failure.
				ex.printStackTrace();
			}
		}
	};

	/**
	 * Only writes a line to standard output; most actions call it after they finish.
	 */
	private void UpdateUI() {
		System.out.println(" call examplecorp 2 code here");

	}

	private void scrollResultsListViewToBottom() {
		// Posting waits until the view has processed the adapter change. With an empty adapter the
		// selection index is -1.
		mResultsListView.post(new Runnable() {
			@Override
			public void run() {
				// Select the last row so it will scroll into view...
				mResultsListView.setSelection(mRFIDResultsArrayAdapter.getCount() - 1);

			}
		});
	}

	private void scrollBarcodeListViewToBottom() {
	}

	/**
	 * Reset the Reader settings to its factory defaults
	 */
	private void resetReader() {
		try {

			// A synchronous command makes executeCommand wait for the reader's reply, so
			// isSuccessful reflects the reset. It runs on the UI thread.
			FactoryDefaultsCommand com = FactoryDefaultsCommand.synchronousCommand();
			getCommander().executeCommand(com);
			String toastMessage = "Reset " + (com.isSuccessful() ? "succeeded" : "failed");
			Toast toast = Toast.makeText(getApplicationContext(), toastMessage, Toast.LENGTH_SHORT);
			toast.show();

			UpdateUI();
		} catch (Exception e) {
			e.printStackTrace();
		}
	}

	/**
	 * Starts one scan through the model; its results arrive later as handler messages, not here.
	 */
	private View.OnClickListener mScanButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {

				/*
				 * Clear the display
				 */
				mResultTextView.setText("");

				/*
				 * Start the scan
				 */
				mModel.scan();

				UpdateUI();

			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private View.OnClickListener mClearButtonListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {

				// Returns to step 1 but keeps selectedLocationForInventory and both maps.
				mRFIDResultsArrayAdapter.clear();
				mBarcodeResultsArrayAdapter.clear();

				localMessageTextView.setText("");
				INVENTORY_STEP = 1;

				// Sync After click Clear button
				if (dbSetting == null) {
					dbSetting = databaseHelper.getSettingByColumn("type", "Server");
				}
				syncSilently(dbSetting);

				// Records waiting for submission; each becomes one CSV row under the header below.
				List<Record> outboxRecords = databaseHelper.getRecordForOutbox();

				final StringBuilder csvForServer = new StringBuilder();
				// Each row below writes the same nine fields in this order. FindKey is always
				// quoted, the others when they hold a comma, quote or line break.
				csvForServer.append("FindKey,EPC,Barcode,Description,Type,Location,User,Status,UtcStatus\n");
				

				// With an empty outbox only the lists are cleared: no request is sent and the
				// counters are kept.
				if (outboxRecords.size() == 0) {
					mBarcodeResultsArrayAdapter.clear();
					mRFIDResultsArrayAdapter.clear();
				} else {

					for (Record r : outboxRecords) {
						// FindKey is quoted as it stands, without escaping, while the other text
						// fields go through toCsvField.
						csvForServer.append("\"" + r.getFindKey() + "\",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getRfid()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getBarcode()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getDescription()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getType()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getLocation()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(dbSetting.getUserId()) + ",");
						csvForServer.append(GarnetixConstantsAndUtil.toCsvField(r.getStatus()) + ",");
						// The timestamp is added raw and ends the row, e.g.
						// "K1",E1,B1,Desc,Type,LOC1,user,Status,stamp followed by a newline.
						csvForServer.append(r.getLastUpdateYyyymmddhhmmss() + "\n");
					}

					Log.d(TAG, "csvForServer\n" + csvForServer.toString() + "\n");

					globalMessageTextView.setTextColor(Color.BLUE);
					// Both sizes are the same value and are only printed.
					float oldFontSize = globalMessageTextView.getTextSize();
					float newFontSize = oldFontSize;
					System.out.println("oldFontSize=" + oldFontSize + " newFontSize=" + newFontSize);
					globalMessageTextView.setText(" Processing...");

					// The helper writes its progress into globalMessageTextView, which was just
					// set to blue "Processing...".
					RestfulWebHelper restfulWebHelper = new RestfulWebHelper(globalMessageTextView);
					restfulWebHelper.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_INVENTORY);
					databaseHelper.setShouldRecreate(false);

					restfulWebHelper.setDatabaseHelper(databaseHelper);
					restfulWebHelper.setSetting(dbSetting);
					// Clear uses mode 2 with the inventory caller, while syncSilently uses mode 3
					// with the sync caller.
					restfulWebHelper.setMode(2);
					

					restfulWebHelper.setDataString(csvForServer);
															
						// For three records the text begins "3  processed." and then asks for a
						// location scan, matching the reset to step 1.
						restfulWebHelper.setPostMessage(outboxRecords.size() + "  processed. Please scan Location's RFID/Barcode");
					

					// The counters are reset as soon as execute() returns, whatever the outcome of
					// the request.
					restfulWebHelper.execute();

					Log.d(TAG, " submitting report to server ..." + csvForServer.toString());

					// resetting counter
					INVENTORY_ITEM_COUNTER = 0;
					MISSED_ITEM_COUNTER = 0;
				}

				UpdateUI();
			} catch (Exception e) {
				// Any failure while building or starting the upload is shown in red with the
				// exception's message.
				globalMessageTextView.setTextColor(Color.RED);
				globalMessageTextView.setText(e.getMessage());
				e.printStackTrace();
			}
		}
	};

	/**
	 * Implements an OnItemSelectedListener to handle action changes.
	 */
	private AdapterView.OnItemSelectedListener mActionSelectedListener = new AdapterView.OnItemSelectedListener() {
		public void onItemSelected(AdapterView<?> parent, View view, int pos, long id) {

			// Update the Model with the new selection
			if (mModel.getCommand() != null) {
				// The position indexes mSessions, because that array backs the spinner's adapter.
				// Nothing is applied while the model has no command.
				mModel.getCommand().setQuerySession((QuerySession) parent.getItemAtPosition(pos));
				mModel.updateConfiguration();
			}
		}

		public void onNothingSelected(AdapterView<?> parent) {
			// Do nothing.
		}
	};

	/**
	 * Adapter class to present SessionValues as Names
	 */
	public class SessionArrayAdapter extends ArrayAdapter<QuerySession> {

		/**
		 * The same array the adapter was built from, so a position indexes it directly.
		 */
		private final QuerySession[] mValues;

		public SessionArrayAdapter(Context context, int textViewResourceId, QuerySession[] objects) {
			super(context, textViewResourceId, objects);
			mValues = objects;
		}

		@Override
		public View getView(int position, View convertView, ViewGroup parent) {
			TextView label = (TextView) super.getView(position, convertView, parent);
			// Shows the session's description rather than its toString text.
			label.setText(mValues[position].getDescription());
			return label;
		}

		@Override
		public View getDropDownView(int position, View convertView, ViewGroup parent) {
			TextView label = (TextView) super.getDropDownView(position, convertView, parent);
			label.setText(mValues[position].getDescription());
			return label;
		}
	}

	/**
	 * The value definitions for the session spinner
	 */
	private final QuerySession[] mSessions = new QuerySession[] { QuerySession.SESSION_0, QuerySession.SESSION_1, QuerySession.SESSION_2,
			QuerySession.SESSION_3 };

	/**
	 * Handles connection state changes reported by the AsciiCommander
	 */
	private BroadcastReceiver mCommanderMessageReceiver = new BroadcastReceiver() {

		@Override
		public void onReceive(Context context, Intent intent) {
			// Display a toast
			Toast toast = Toast.makeText(context, intent.getStringExtra("reason_key"), Toast.LENGTH_SHORT);
			toast.show();

			// Update the connection status display
			displayReaderState();

			// When connected, the power range is read from the connected reader and its maximum is
			// pushed. updateConfiguration follows resetDevice, so the settings are sent after the
			// reset.
			if (getCommander().isConnected()) {
				// Take the power limits from the connected reader
				setPowerBarLimits();
				// Push the power selection to the reader
				mModel.getCommand().setOutputPower(mPowerLevel);
				mModel.resetDevice();
				mModel.updateConfiguration();

			}

			UpdateUI();

		}
	};

	/**
	 * Set the power level seek bar range to match the allowable values
	 */
	private void setPowerBarLimits() {
		DeviceProperties props = getCommander().getDeviceProperties();
		// Seek bar progress is an offset from the minimum power. For example, min 10 and max 29
		// give a bar of 0..19, and progress 19 maps back to 29.
		mPowerSeekBar.setMax(props.getMaximumCarrierPower() - props.getMinimumCarrierPower());

		// Start with max power
		mPowerLevel = props.getMaximumCarrierPower();
		// A changed progress fires onProgressChanged, which updates the dBm label; nothing is sent
		// to the reader here.
		mPowerSeekBar.setProgress(mPowerLevel - props.getMinimumCarrierPower());
	}

	/**
	 * Update the power setting and the displayed value
	 * 
	 * @param powerLevel
	 *            The new power level in dBm
	 */
	private void updatePowerSetting(int powerLevel) {
		mPowerLevel = powerLevel;
		mPowerLevelTextView.setText(mPowerLevel + " dBm");
	}

	/**
	 * Implements an OnSeekBarChangeListener to handle power level changes.
	 */
	private SeekBar.OnSeekBarChangeListener mPowerSeekBarListener = new SeekBar.OnSeekBarChangeListener() {

		public void onStopTrackingTouch(SeekBar seekBar) {
			// Set the new value on the reader - once we are done sliding
			updatePowerSetting(getCommander().getDeviceProperties().getMinimumCarrierPower() + seekBar.getProgress());
			// Push the power selection to the reader
			mModel.getCommand().setOutputPower(mPowerLevel);
			mModel.updateConfiguration();
		}

		public void onStartTrackingTouch(SeekBar seekBar) {
		}

		public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
			// Update the displayed value as we slide
			updatePowerSetting(getCommander().getDeviceProperties().getMinimumCarrierPower() + progress);
		}
	};

	/**
	 * Retrieves the current battery level.
	 * 
	 * @return the reported battery level, or 0 if no reader is connected or the command fails
	 */
	public Integer getBatteryLevelInt() {
		// Returns 0 when disconnected or when the command fails, and setBatteryIcon treats 0 as
		// matching no band.
		if (getCommander().isConnected()) {
			BatteryStatusCommand batteryStatusCommand = BatteryStatusCommand.synchronousCommand();
			getCommander().executeCommand(batteryStatusCommand);

			int result = 0;
			if (batteryStatusCommand.isSuccessful()) {
				result = batteryStatusCommand.getBatteryLevel();
			}
			return result;
		} else {
			return 0;
		}
	}

	private View.OnClickListener mFastIdCheckBoxListener = new View.OnClickListener() {
		public void onClick(View v) {
			try {
				CheckBox checkbox = (CheckBox) v;

				/*
				 * Update the configuration details
				 */
				mModel.getCommand().setUsefastId(checkbox.isChecked() ? TriState.YES : TriState.NO);
				mModel.updateConfiguration();

				UpdateUI();
			} catch (Exception e) {
				e.printStackTrace();
			}
		}
	};

	private void displayNextStep() {
		if (getCommander().isConnected()) {
			if (INVENTORY_STEP == 1) {
				globalMessageTextView.setText("Please scan Location's RFID/Barcode");
			} else if (INVENTORY_STEP == 2) {
				// Step 2 shows the selected location in the global line and the record prompt in
				// the local line.
				globalMessageTextView.setText(selectedLocationForInventory.toStringBarcodeAndDescription());
				localMessageTextView.setText("Please scan Record RFID/Barcode");
			}
		} else {
			// When no reader is connected, the hint depends on whether the Bluetooth adapter is
			// on.
			if (!getmBluetoothAdapter().isEnabled()) {
				globalMessageTextView.setText("Please enable Bluetooth");
			} else {
				globalMessageTextView.setText("Use menu to connect a reader");
			}
		}
	}

	private void displayNextStep(String s) {
		globalMessageTextView.setText(s);

	}

	private void syncSilently(Setting setting) {

		// Without server settings no sync is started.
		if (setting == null) {
			return;
		}

		// Progress of the silent sync goes to localMessageTextView, which leaves the global prompt
		// alone.
		RestfulWebHelper restfulWebHelper = new RestfulWebHelper(localMessageTextView);
		databaseHelper.setShouldRecreate(false);
		restfulWebHelper.setSetting(setting);

		restfulWebHelper.setCallerActivity(RestfulWebHelper.CALLER_ACTIVITY_SYNC);
		restfulWebHelper.setMode(3);
		restfulWebHelper.setDatabaseHelper(databaseHelper);
		restfulWebHelper.execute();
	}

}
