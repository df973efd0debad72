/*
 * Runs one server task per instance. The caller sets the setting, database helper, mode and any
 * data for that mode, then executes it. doInBackground does only network work and keeps the
 * results in fields; onPostExecute then writes them to the database on the main thread through
 * store. Every error path goes through fail, whose flag decides whether anything is stored and
 * which text color is shown.
 */
package com.garnetix.util;

import android.graphics.Color;
import android.os.AsyncTask;
import android.os.Build;
import android.provider.Settings;
import android.text.Html;
import android.text.SpannableStringBuilder;
import android.util.Log;
import android.widget.TextView;

import com.garnetix.android.activities.DrawerActivity;
import com.garnetix.model.GarnetixMessage;
import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;

import org.json.JSONArray;
import org.json.JSONObject;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.TimeZone;

/**
 * Talks to the server in the background and writes progress (blue) and the result (red on an
 * error) to the given TextView. Modes: 1 syncs locations and records, 2 uploads the CSV of
 * dataString, 3 syncs records only, 4 shows a record's fields. Nothing is stored on an error.
 */
public class RestfulWebHelper extends AsyncTask<Object[], String, String> {
	public static String TAG = "com.garnetix.util.RestfulWebHelper";

	/**
	 * Within this class callerActivity is only written to the debug log; mode alone chooses the
	 * work.
	 */
	public static final int CALLER_ACTIVITY_SYNC = 1;
	public static final int CALLER_ACTIVITY_DRAWER = 2;
	public static final int CALLER_ACTIVITY_INVENTORY = 3;
	public static final int CALLER_ACTIVITY_DRAFT = 4;
	public static final int CALLER_ACTIVITY_RECORD_DETAIL = 5;

	private TextView textView;
	private Setting setting;
	private DatabaseHelper databaseHelper;
	private int mode;
	private int callerActivity;
	private StringBuilder dataString;
	private String postMessage;
	private String vrecordSeqSearchable;
	/**
	 * Set in the background by fail and read in onPostExecute, which AsyncTask runs after
	 * doInBackground has returned.
	 */
	private boolean failed;
	/**
	 * Filled only by the fields request. When it is set, onPostExecute shows these styled spans
	 * instead of the plain result string.
	 */
	private CharSequence fieldsText;
	/**
	 * These stay null until sync has finished every request, so a failed sync leaves records null
	 * and onPostExecute stores nothing.
	 */
	private List<Location> locations;
	private List<Record> records;
	private String newLastSync;

	public RestfulWebHelper(TextView textView) {
		this.textView = textView;
	}

	public void setSetting(Setting setting) {
		this.setting = setting;
	}

	public void setDatabaseHelper(DatabaseHelper databaseHelper) {
		this.databaseHelper = databaseHelper;
	}

	public void setMode(int mode) {
		this.mode = mode;
	}

	public void setCallerActivity(int callerActivity) {
		this.callerActivity = callerActivity;
	}

	public void setDataString(StringBuilder dataString) {
		this.dataString = dataString;
	}

	public void setPostMessage(String postMessage) {
		this.postMessage = postMessage;
	}

	public void setVrecordSeqSearchable(String vrecordSeqSearchable) {
		this.vrecordSeqSearchable = vrecordSeqSearchable;
	}

	@Override
	protected String doInBackground(Object[]... params) {
		Log.d(TAG, "mode " + mode + " for caller " + callerActivity);
		if (setting == null) {
			return fail("There is no user in database. Please add");
		}
		String serverUrl = GarnetixConstantsAndUtil.URL_HTTP + setting.getServerName();
		HttpHelper httpHelper = new HttpHelper(serverUrl);
		publishProgress("Connecting to " + setting.getServerName() + " ...");
		if (!httpHelper.checkInternetConnection()) {
			return fail(httpHelper.getErrorMessage());
		}
		try {
			// Mode 2 uploads and mode 4 loads fields. Every other value, 1 and 3 included, runs
			// sync; modes 1 and 3 differ only in whether locations are fetched.
			if (mode == 2) {
				return upload(httpHelper, serverUrl);
			} else if (mode == 4) {
				return showRecordFields(httpHelper, serverUrl);
			}
			return sync(httpHelper, serverUrl);
		} catch (Exception e) {
			Log.e(TAG, "request failed", e);
			return fail(e.toString());
		}
	}

	/**
	 * Downloads everything first; onPostExecute stores it only when every request succeeded.
	 */
	private String sync(HttpHelper httpHelper, String serverUrl) throws ParseException {
		publishProgress("Logging on as " + setting.getUserId() + " ...");
		if (!httpHelper.userLogon(setting.getUserId(), setting.getPassword())) {
			return fail(httpHelper.getErrorMessage());
		}
		// The same zone stamps the new sync time below and converts the stored last-sync time to
		// UTC, so both times are read in one zone.
		String timeZone = isEmpty(setting.getUserDef1()) ? GarnetixConstantsAndUtil.DEFAULT_TIME_ZONE : setting.getUserDef1();
		SimpleDateFormat settingFormat = new SimpleDateFormat(GarnetixConstantsAndUtil.yyyy_MM_dd_T_HH_mm_ss);
		settingFormat.setTimeZone(TimeZone.getTimeZone(timeZone));
		// Taken before any download starts, so the next sync asks for records since the start of
		// this one.
		String newLastSync = settingFormat.format(new Date());

		List<Location> locations = null;
		// Only mode 1 fetches locations. In mode 3 locations stays null, so store skips them and
		// the message leaves them out.
		if (mode == 1) {
			publishProgress("Downloading locations ...");
			locations = httpHelper.getAllActiveLocations(url(serverUrl + GarnetixConstantsAndUtil.URL_SUFFIX_LOCATION, null));
			if (locations == null) {
				return fail(httpHelper.getErrorMessage());
			}
		}

		String lastSync = isEmpty(setting.getLastSyncDateTime()) ? GarnetixConstantsAndUtil.DEFAULT_LAST_SYNC_DATETIME : setting.getLastSyncDateTime();
		String since = GarnetixConstantsAndUtil.getUTCDateTime(timeZone, lastSync);
		int take = pageSize();
		List<Record> records = new ArrayList<Record>();
		// Requests pages until one comes back shorter than take. With take 1000 and 2250 new
		// records, the requests use skip 0, 1000 and 2000, get 1000, 1000 and 250 rows, and stop.
		// With exactly 2000 records, a third request returns 0 rows and ends the loop.
		for (int skip = 0; ; skip += take) {
			publishProgress("Downloading records after " + lastSync + ": " + records.size());
			Map<String, String> page = new LinkedHashMap<String, String>();
			page.put(GarnetixConstantsAndUtil.URL_PARAM_SINCE, HttpHelper.encode(since));
			page.put(GarnetixConstantsAndUtil.URL_PARAM_TAKE, "" + take);
			page.put(GarnetixConstantsAndUtil.URL_PARAM_SKIP, "" + skip);
			List<Record> pageRecords = httpHelper.getAllRecords(url(serverUrl + GarnetixConstantsAndUtil.URL_SUFFIX_RECORD, page));
			// One failed page fails the whole sync and discards the pages already fetched.
			if (pageRecords == null) {
				return fail(httpHelper.getErrorMessage());
			}
			records.addAll(pageRecords);
			if (pageRecords.size() < take) {
				break;
			}
		}

		this.locations = locations;
		this.records = records;
		this.newLastSync = newLastSync;
		// For example, mode 1 with 12 locations gives "12 locations, 2250 records synced. Last
		// sync " followed by the time; in mode 3 the message starts at the record count.
		return (locations != null ? locations.size() + " locations, " : "") + records.size() + " records synced. Last sync " + newLastSync;
	}

	/**
	 * Uploads the CSV as a file; on success onPostExecute takes the uploaded records out of the outbox.
	 */
	private String upload(HttpHelper httpHelper, String serverUrl) {
		publishProgress("Uploading ...");
		String deviceId = Settings.Secure.getString(textView.getContext().getContentResolver(), Settings.Secure.ANDROID_ID);
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(GarnetixConstantsAndUtil.URL_PARAM_USER_Name, HttpHelper.encode(setting.getUserId()));
		params.put(GarnetixConstantsAndUtil.URL_PARAM_DEVICE_ID, HttpHelper.encode(deviceId != null ? deviceId : Build.MODEL));
		params.put(GarnetixConstantsAndUtil.URL_PARAM_PASSWORD, HttpHelper.encode(setting.getPassword()));
		StringBuilder url = new StringBuilder(serverUrl + GarnetixConstantsAndUtil.URL_SUFFIX_UPLOAD_REPORT);
		GarnetixConstantsAndUtil.appendOrUpdateParameter(url, params);
		// The file name is "report", then the current time in the 14-digit pattern, then ".csv".
		String fileName = "report" + GarnetixConstantsAndUtil.getCurrentSyncDateTime(GarnetixConstantsAndUtil.yyyyMMddHHmmss) + ".csv";
		if (!httpHelper.uploadFile(url.toString(), fileName, dataString.toString())) {
			return fail(httpHelper.getErrorMessage());
		}
		return postMessage;
	}

	/**
	 * Runs on the main thread, where the activities use the same DatabaseHelper, so no scan or
	 * screen reads the database while it changes.
	 */
	private void store() {
		// An upload stores no new rows. It reads the same CSV back, finds the Barcode column in
		// the header row and clears the outbox mark of each local record named in a data row. A
		// header without Barcode gives index -1, so no record changes.
		if (mode == 2) {
			List<List<String>> rows = splitCsv(dataString.toString());
			int barcodeColumn = rows.get(0).indexOf("Barcode");
			for (int i = 1; i < rows.size(); i++) {
				List<String> cells = rows.get(i);
				Record record = barcodeColumn >= 0 && barcodeColumn < cells.size() ? databaseHelper.getRecord(GarnetixConstantsAndUtil.COLUMN_BARCODE, cells.get(barcodeColumn)) : null;
				if (record != null) {
					record.setOutBox(null);
					databaseHelper.updateRecord(record);
				}
			}
			return;
		}
		if (databaseHelper.getShouldRecreate()) {
			// addSetting writes the in-memory setting into the recreated database before any
			// location or record is written.
			databaseHelper.recreateDatabase();
			databaseHelper.addSetting(setting);
		}
		// Locations, and records below, are inserted or updated by barcode, so repeating a sync
		// does not duplicate rows.
		if (locations != null) {
			for (Location location : locations) {
				if (databaseHelper.getLocation(GarnetixConstantsAndUtil.COLUMN_BARCODE, location.getBarcode()) == null) {
					databaseHelper.addLocation(location);
				} else {
					databaseHelper.updateLocation(location);
				}
			}
		}
		for (Record record : records) {
			Record localRecord = databaseHelper.getRecord(GarnetixConstantsAndUtil.COLUMN_BARCODE, record.getBarcode());
			if (localRecord == null) {
				databaseHelper.addRecord(record);
			} else if (isEmpty(localRecord.getOutBox())) {
				// a row still in the outbox keeps its move until it is uploaded
				databaseHelper.updateRecord(record);
			}
		}
		// The sync time moves forward only after every row has been written. If store throws,
		// onPostExecute reports a database error and the next sync asks again from the old time.
		setting.setLastSyncDateTime(newLastSync);
		databaseHelper.updateSetting(setting);
	}

	private String showRecordFields(HttpHelper httpHelper, String serverUrl) {
		publishProgress("Loading fields ...");
		Map<String, String> params = new LinkedHashMap<String, String>();
		params.put(GarnetixConstantsAndUtil.URL_PARAM_RECORD_SEQ, HttpHelper.encode(vrecordSeqSearchable));
		JSONArray fields = httpHelper.getRecordFields(url(serverUrl + GarnetixConstantsAndUtil.URL_SUFFIX_GET_RECORD_DETAIL, params));
		if (fields == null) {
			return fail(httpHelper.getErrorMessage());
		}
		SpannableStringBuilder text = new SpannableStringBuilder();
		for (int i = 0; i < fields.length(); i++) {
			JSONObject field = fields.optJSONObject(i);
			text.append(GarnetixConstantsAndUtil.makeTextBoldAndBlack(field.optString(GarnetixConstantsAndUtil.vrecordfieldDesc)));
			text.append(" " + field.optString(GarnetixConstantsAndUtil.vrecordfieldValue));
			text.append(Html.fromHtml(GarnetixConstantsAndUtil.NEW_LINE_HTML));
		}
		fieldsText = text;
		return text.toString();
	}

	/**
	 * The URL with the user's credentials and the given parameters.
	 */
	private String url(String path, Map<String, String> params) {
		// Credentials come first and caller parameters after, and the LinkedHashMap keeps that
		// order. A caller key equal to a credential key would replace that value in place.
		Map<String, String> all = new LinkedHashMap<String, String>();
		all.put(GarnetixConstantsAndUtil.URL_PARAM_USER_ID, HttpHelper.encode(setting.getUserId()));
		all.put(GarnetixConstantsAndUtil.URL_PARAM_PASSWORD, HttpHelper.encode(setting.getPassword()));
		if (params != null) {
			all.putAll(params);
		}
		StringBuilder url = new StringBuilder(path);
		GarnetixConstantsAndUtil.appendOrUpdateParameter(url, all);
		return url.toString();
	}

	/**
	 * Returns the stored page size when it parses as a positive number, so " 250 " gives 250. "0"
	 * or "-5" falls back without a log entry, while null or "abc" throws inside the try, is logged
	 * and falls back.
	 */
	private int pageSize() {
		try {
			int size = Integer.parseInt(setting.getPageSize().trim());
			if (size > 0) {
				return size;
			}
		} catch (RuntimeException e) {
			Log.w(TAG, "page size " + setting.getPageSize() + ", using " + GarnetixConstantsAndUtil.DEFAULT_PAGE_SIZE);
		}
		return Integer.parseInt(GarnetixConstantsAndUtil.DEFAULT_PAGE_SIZE);
	}

	/**
	 * Splits CSV text into rows of cells on commas and line breaks outside double quotes, and
	 * drops the quotes; a doubled quote inside them stands for one.
	 */
	private static List<List<String>> splitCsv(String text) {
		// For example, the text a,"b,""c""" followed by CR LF and x gives the rows [a] [b,"c"] and
		// [x]. The comma inside quotes stays in the cell, each doubled quote yields one quote, the
		// CR outside quotes is dropped and the LF ends the row. A trailing line break adds no
		// empty last row.
		List<List<String>> rows = new ArrayList<List<String>>();
		List<String> cells = new ArrayList<String>();
		StringBuilder cell = new StringBuilder();
		boolean quoted = false;
		for (int i = 0; i < text.length(); i++) {
			char c = text.charAt(i);
			if (c == '"' && quoted && i + 1 < text.length() && text.charAt(i + 1) == '"') {
				cell.append(c);
				i++;
			} else if (c == '"') {
				quoted = !quoted;
			} else if ((c == ',' || c == '\n') && !quoted) {
				cells.add(cell.toString());
				cell.setLength(0);
				if (c == '\n') {
					rows.add(cells);
					cells = new ArrayList<String>();
				}
			} else if (c != '\r' || quoted) {
				cell.append(c);
			}
		}
		if (cell.length() > 0 || !cells.isEmpty()) {
			cells.add(cell.toString());
			rows.add(cells);
		}
		return rows;
	}

	private static boolean isEmpty(String value) {
		return value == null || value.isEmpty();
	}

	private String fail(String message) {
		failed = true;
		return message;
	}

	@Override
	protected void onProgressUpdate(String... values) {
		textView.setTextColor(Color.BLUE);
		textView.setText(values[0]);
	}

	@Override
	protected void onPostExecute(String result) {
		// store runs after an upload, or after a sync that kept its records; mode 4 leaves records
		// null and never stores. A RuntimeException from store, such as one from a CSV with no
		// header row, turns the result into a red database error.
		if (!failed && (mode == 2 || records != null)) {
			try {
				store();
			} catch (RuntimeException e) {
				Log.e(TAG, "storing failed", e);
				result = fail(GarnetixMessage.DATABASE_ERROR + ": " + e.getMessage());
			}
			// the main screen's list shows the synced records at once
			if (textView.getContext() instanceof DrawerActivity) {
				((DrawerActivity) textView.getContext()).refreshObjects();
			}
		}
		textView.setTextColor(failed ? Color.RED : Color.BLUE);
		// When field text was loaded it replaces the result string, so its bold labels are kept.
		textView.setText(fieldsText != null ? fieldsText : result);
	}
}
