/*
 * Stores and reads the app's settings, locations and records in a local SQLite database, and can
 * copy the database file to the app's external Download folder. Every data method opens the
 * database through the helper, runs one insert, update, delete or query, maps each cursor row into
 * a model object, then closes the cursor and the database before returning. Because each call
 * closes the shared database, a caller can't keep using a handle across calls; the next
 * getReadableDatabase or getWritableDatabase reopens it. Single-row lookups keep the last matching
 * row, and list queries return an empty list when nothing matches.
 */
package com.garnetix.util;

import android.content.ContentValues;
import android.content.Context;
import android.database.Cursor;
import android.database.DatabaseUtils;
import android.database.sqlite.SQLiteDatabase;
import android.database.sqlite.SQLiteOpenHelper;
import android.os.Environment;
import android.util.Log;

import com.garnetix.model.Location;
import com.garnetix.model.Record;
import com.garnetix.model.Setting;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.InputStream;
import java.io.OutputStream;
import java.util.ArrayList;
import java.util.List;

/**
 * SQLiteOpenHelper for the app database, whose name and version come from
 * GarnetixConstantsAndUtil; the three tables are built from the create statements held there.
 */
public class DatabaseHelper extends SQLiteOpenHelper {
	public static String TAG = "com.garnetix.util.DatabaseHelper";
	/**
	 * Flag that callers set and read through the getter and setter; no method in this class
	 * branches on it.
	 */
	private boolean shouldRecreate = false;
	private Context context;

	/**
	 * Passes a null cursor factory, so the framework's default cursor is used; the database file
	 * isn't opened until the first getReadableDatabase or getWritableDatabase call.
	 */
	public DatabaseHelper(Context context) {
		super(context, GarnetixConstantsAndUtil.DATABASE_NAME,
				null, GarnetixConstantsAndUtil.DATABASE_VERSION);
		this.context = context;
	}
	
	public boolean getShouldRecreate(){
		return this.shouldRecreate;
	}
	
	public void setShouldRecreate(boolean shouldRecreate){
		this.shouldRecreate =  shouldRecreate;
	}
	
	/**
	 * Resolves the on-disk file of this app's database through the Context, so it works without an
	 * instance of the helper.
	 */
	public static File getDatabasePath(Context ctx){
		return ctx.getDatabasePath(GarnetixConstantsAndUtil.DATABASE_NAME);
	}
	/**
	 * Copies the raw database file byte for byte and returns "source-->target" paths, or
	 * "PATH_ERROR: " plus the exception message. The message is built even when the source is
	 * missing, so a path string alone doesn't prove a copy happened.
	 */
	public static String copyDatabaseToDownloadFolder(Context ctx) {
		File sourceLocation = getDatabasePath(ctx);
		String databaseName = sourceLocation.getName();
		// The timestamp becomes the file-name prefix, so each export gets its own name; for a
		// database named app.db the target is the stamp followed directly by app.db, with no
		// separator.
		String dateTimePrefix = GarnetixConstantsAndUtil.getCurrentSyncDateTime(GarnetixConstantsAndUtil.yyyyMMddHHmmss);
		// the app's own Download folder: the copy holds the stored password, so no other app reads it
		File storageLocation = ctx.getExternalFilesDir(Environment.DIRECTORY_DOWNLOADS);
		// If getExternalFilesDir gives null, getAbsoluteFile throws a NullPointerException here,
		// which the first catch turns into a PATH_ERROR message.
		File targetLocation = new File(storageLocation.getAbsoluteFile() + "/"+
					  dateTimePrefix+""+ databaseName);
		Log.v(TAG, "sourceLocation: " + sourceLocation.getAbsolutePath());
		Log.v(TAG, "targetLocation: " + targetLocation.getAbsolutePath());
		String message = "";
		try {

			// Removes an earlier file of the same name first; failure is logged as an error but is
			// also the normal result when no such file exists, and the copy goes on either way.
			if (targetLocation.delete()) {
				Log.i(TAG, " deleted targetLocation ");
			} else {
				Log.e(TAG, " could not delete targetLocation ");
			}
			// Create the parent directories if the target does not exist
			if (!targetLocation.exists()) {
				targetLocation.getParentFile().mkdirs();
			}

			// A missing source only logs; no exception is thrown, so execution still reaches the
			// success-style message below.
			if (sourceLocation.exists()) {
				// Try-with-resources closes both streams even if a read or write fails; the
				// failure then reaches the outer catch.
				try (InputStream is = new FileInputStream(sourceLocation);
						OutputStream os = new FileOutputStream(targetLocation)) {
					byte[] buff = new byte[1024];
					int len;
					// read returns -1 at end of stream, which ends the loop; each chunk is at most
					// 1024 bytes, and only the len bytes actually read are written.
					while ((len = is.read(buff)) > 0) {
						os.write(buff, 0, len);
					}
				}
				Log.v(TAG, "Copy file successful.");
			} else {
				Log.v(TAG, "Copy file failed. Source file missing.");
			}
			message = sourceLocation.getAbsolutePath() + "-->"
					+ targetLocation.getAbsolutePath();

		} catch (NullPointerException e) {
			message = "PATH_ERROR: "+e.getMessage();
			e.printStackTrace();
		} catch (Exception e) {
			message = "PATH_ERROR: "+e.getMessage();
			e.printStackTrace();
		}
		return message;

	}

	public static void main(String[] args){
		
	}
	
	 
	 

		
	/**
	 * Runs once when the database file is first created; the setting, record and location tables
	 * are created in that order.
	 */
	@Override
	public void onCreate(SQLiteDatabase db) {
		db.execSQL(GarnetixConstantsAndUtil.CREATE_SETTING_TABLE);
		db.execSQL(GarnetixConstantsAndUtil.CREATE_RECORD_TABLE);
		db.execSQL(GarnetixConstantsAndUtil.CREATE_LOCATION_TABLE);
		
	}

	/**
	 * Drops only the record and location tables and rebuilds through onCreate, so setting rows
	 * aren't dropped here, unlike recreateDatabase, which drops all three.
	 */
	@Override
	public void onUpgrade(SQLiteDatabase db, int oldVersion, int newVersion) {
		db.execSQL(GarnetixConstantsAndUtil.DROP_RECORD_TABLE);
		db.execSQL(GarnetixConstantsAndUtil.DROP_LOCATION_TABLE);
		onCreate(db);
	}
	/**
	 * Runs any SQL text on the writable database; unlike the other methods it leaves the database
	 * open afterwards.
	 */
	public void executeQuery(String query){
        SQLiteDatabase db = this.getWritableDatabase();
        db.execSQL(query);
	}
	/**
	 * Accepts only the exact names setting, record or location; any other name, including a
	 * different letter case, does nothing.
	 */
	public void createTable(String tableName){
		if (tableName.equals("setting")) {
	        this.getWritableDatabase().execSQL(GarnetixConstantsAndUtil.CREATE_SETTING_TABLE);
		}else  if (tableName.equals("record")) {
    		this.getWritableDatabase().execSQL(GarnetixConstantsAndUtil.CREATE_RECORD_TABLE);
		}else  if (tableName.equals("location")) {
    		this.getWritableDatabase().execSQL(GarnetixConstantsAndUtil.CREATE_LOCATION_TABLE);
		}
		
	}
	/**
	 * Drops all three tables, losing every stored row, then recreates them empty through onCreate.
	 */
	public void recreateDatabase(){
        SQLiteDatabase db = this.getWritableDatabase();
		db.execSQL(GarnetixConstantsAndUtil.DROP_SETTING_TABLE);
		db.execSQL(GarnetixConstantsAndUtil.DROP_RECORD_TABLE);
		db.execSQL(GarnetixConstantsAndUtil.DROP_LOCATION_TABLE);
		onCreate(db);
	}

	/**
	 * Inserts one settings row built from every Setting field; the result of insert is a row id,
	 * or -1 on failure, and is only printed, not returned.
	 */
	public void addSetting(Setting setting) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("type", setting.getSettingType());
		values.put("server_name", setting.getServerName());
		values.put("user_id", setting.getUserId());
		values.put("page_size", setting.getPageSize());
		values.put("last_sync_datetime", setting.getLastSyncDateTime());
		values.put("password", setting.getPassword());		
		values.put("user_def_1", setting.getUserDef1());
		values.put("user_def_2", setting.getUserDef2());
		


		long returnValue = db.insert("setting", null,
				values);
		System.out.println("adding setting "+setting +" returnValue:"+returnValue);
		db.close(); // Closing database connection
	}

	/**
	 * Inserts a location row; no check is made for an existing barcode, so repeated calls may add
	 * duplicate rows unless the table schema rejects them.
	 */
	public void addLocation(Location location) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("barcode", location.getBarcode());
		values.put("rfid", location.getRfid());
		values.put("description",
				location.getDescription());
		values.put("site", location.getSite());
		values.put("type", location.getType());
		values.put("status", location.getStatus());
		values.put( "updatedAt", location.getUpdatedAt());


		// Inserting Row
		db.insert("location", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites every location row whose barcode equals this one; when no row matches nothing is
	 * written and no insert follows, so callers add new locations with addLocation.
	 */
	public void updateLocation(Location location) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("barcode",
				location.getBarcode());
		values.put("rfid", location.getRfid());
		values.put("description",
				location.getDescription());
		values.put("site", location.getSite());
		values.put("type", location.getType());
		values.put("status",
				location.getStatus());
		values.put( "updatedAt",
				location.getUpdatedAt());

		// updating row
		db.update("location", values,
				"barcode = ?",
				new String[] { String.valueOf(location.getBarcode()) });
		db.close(); // Closing database connection
	}

	/**
	 * Inserts a record row, storing the record's last-update text in the updatedAt column, which
	 * later drives sorting and the updated-after filter.
	 */
	public void addRecord(Record record) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("findKey", record.getFindKey());
		values.put("barcode", record.getBarcode());
		values.put("rfid", record.getRfid());
		values.put("location", record.getLocation());
		values.put("status", record.getStatus());
		values.put("type", record.getType());
		values.put("updatedAt", record.getLastUpdateYyyymmddhhmmss());
		values.put("description", record.getDescription());
		values.put("outBox", record.getOutBox());

		// Inserting Row
		db.insert("record", null, values);
		db.close(); // Closing database connection
	}

	/**
	 * Rewrites all record rows that share this record's barcode, including findKey and outBox; no
	 * row is added when none match.
	 */
	public void updateRecord(Record record) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("findKey",
				record.getFindKey());
		values.put("barcode",
				record.getBarcode());
		values.put("rfid", record.getRfid());
		values.put("location",
				record.getLocation());
		values.put("status", record.getStatus());
		values.put("type", record.getType());
		values.put("updatedAt",
				record.getLastUpdateYyyymmddhhmmss());
		values.put("description",
				record.getDescription());
		values.put("outBox", record.getOutBox());

		// updating row
		db.update("record", values,
				"barcode = ?",
				new String[] { String.valueOf(record.getBarcode()) });
		db.close(); // Closing database connection
	}

	/**
	 * Returns every settings row sorted by server_name ascending; the list is empty when the table
	 * has no rows.
	 */
	public List<Setting> getAllSetting() {
		String[] returnedColumns = new String[] {"type" ,"server_name",
				"user_id", "password",
				"page_size", "last_sync_datetime",
				"user_def_1", "user_def_2"};
		List<Setting> list = new ArrayList<Setting>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("setting",
						returnedColumns, null, null, null,
						null, "server_name ASC");

		// moveToFirst is false on an empty result, so the do-while body only runs when at least
		// one row exists.
		if (cursor.moveToFirst()) {
			do {
				Setting setting = new Setting();
				// getColumnIndex finds each name because every name read here is in
				// returnedColumns; a name left out of that array would give -1.
				setting.setSettingType(cursor.getString(cursor
						.getColumnIndex("type")));
				setting.setServerName(cursor.getString(cursor
						.getColumnIndex("server_name")));
				setting.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				setting.setPassword(cursor.getString(cursor
						.getColumnIndex("password")));
				setting.setPageSize(cursor.getString(cursor
						.getColumnIndex("page_size")));	
				setting.setLastSyncDateTime(cursor.getString(cursor.getColumnIndex("last_sync_datetime")));
				setting.setUserDef1(cursor.getString(cursor.getColumnIndex("user_def_1")));
				setting.setUserDef2(cursor.getString(cursor.getColumnIndex("user_def_2")));
					
				list.add(setting);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of setting
		return list;
	}

	/**
	 * Matches rows by the type column and returns how many were updated, so 0 tells the caller no
	 * setting of that type exists yet.
	 */
	public int updateSetting(Setting setting) {
		SQLiteDatabase db = this.getWritableDatabase();

		ContentValues values = new ContentValues();
		values.put("type", setting.getSettingType());
		values.put("server_name", setting.getServerName());
		values.put("user_id", setting.getUserId());
		values.put("page_size", setting.getPageSize());
		values.put("last_sync_datetime", setting.getLastSyncDateTime());
		values.put("password", setting.getPassword());
		values.put("user_def_1", setting.getUserDef1());
		values.put("user_def_2", setting.getUserDef2());

		// updating row
		int i = db.update("setting", values,
				"type = ?",
				new String[] { String.valueOf(setting.getSettingType()) });
		db.close(); // Closing database connection
		return i;
	}

	/**
	 * The column name goes into the SQL text while the value is bound as a parameter, so callers
	 * must pass a real column name of the setting table.
	 */
	public void deleteSetting(String columnName, String columnValue) {
		SQLiteDatabase db = this.getWritableDatabase();
		db.delete("setting", columnName + " = ?",
				new String[] { columnValue });
		db.close();
	}

	/**
	 * Looks up settings with an exact match on one column; when several rows match, each
	 * overwrites the previous object, so the last row read is returned, and null when none match.
	 */
	public Setting getSettingByColumn(String columnName, String columnValue) {
		String[] returnedColumns = new String[] {"type", "server_name",
				"user_id", "password",
				"page_size", "last_sync_datetime",
				"user_def_1", "user_def_2"};

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("setting",
				returnedColumns, columnName + " = ?",
				new String[] { columnValue }, null, null, null);
		Setting setting = null;

		if (cursor.moveToFirst()) {
			do {
				setting = new Setting();
				setting.setSettingType(cursor.getString(cursor
						.getColumnIndex("type")));
				setting.setServerName(cursor.getString(cursor
						.getColumnIndex("server_name")));
				setting.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				setting.setPassword(cursor.getString(cursor
						.getColumnIndex("password")));
				setting.setPageSize(cursor.getString(cursor
						.getColumnIndex("page_size")));	
				setting.setLastSyncDateTime(cursor.getString(cursor.getColumnIndex("last_sync_datetime")));
				setting.setUserDef1(cursor.getString(cursor.getColumnIndex("user_def_1")));
				setting.setUserDef2(cursor.getString(cursor.getColumnIndex("user_def_2")));
			
			} while (cursor.moveToNext());
		}

		System.out.println("getSettingByColumn returning "+setting);
		
		cursor.close();
		db.close();
		return setting;
	}
	/**
	 * Returns a Setting when a row has user_id equal to userName and user_def_1 equal to the given
	 * password, or null when none does. Only three columns are read, so the other Setting fields
	 * stay at their defaults.
	 */
	public Setting validateUser(String userName, String password) {
		String[] returnedColumns = new String[] {"server_name", "user_id", "user_def_1"};

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("setting",
				returnedColumns, "user_id = ?"+" AND "+
				"user_def_1 = ?"
				,
				new String[] { userName, password}, null, null, null);
		Setting setting = null;

		if (cursor.moveToFirst()) {
			do {
				setting = new Setting();
				setting.setServerName(cursor.getString(cursor
						.getColumnIndex("server_name")));
				setting.setUserId(cursor.getString(cursor
						.getColumnIndex("user_id")));
				// The Setting's password is filled from the user_def_1 column, the same column
				// used in the match above.
				setting.setPassword(cursor.getString(cursor
						.getColumnIndex("user_def_1")));
				
			} while (cursor.moveToNext());
		}

		cursor.close();
		db.close();
		System.out.println("validateUser:"+setting);
		return setting;
	}

	// three fields search
	public List<Location> getLocationLikeBarcodeOrDescOrRfid(String value) {
		String[] returnedColumns = new String[] { "barcode",
				"rfid", "description",
				"site", "status",
				"type", "updatedAt"};

		SQLiteDatabase db = this.getReadableDatabase();

		// Wraps the value in SQL LIKE wildcards; "A1" becomes "%A1%", and a null value becomes the
		// text "%null%" through Java string concatenation.
		value = '%' + value + '%';
		// One copy of the pattern per placeholder, in the order description, barcode, rfid.
		String[] args = new String[] { value, value, value};

		List<Location> list = new ArrayList<Location>();
		Cursor cursor = db.query("location",
				returnedColumns, "description"
						+ " LIKE ? " + " OR "
						+ "barcode"
						+ " LIKE ? " + " OR "
						+ "rfid" + " LIKE ? ",
				args, null, null, null);

		if (cursor.moveToFirst()) {

			do {
				Location currentLocation = new Location();
				currentLocation.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
				currentLocation.setRfid(cursor.getString(cursor.getColumnIndex("rfid")));
				currentLocation.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				currentLocation.setSite(cursor.getString(cursor.getColumnIndex("site")));
				currentLocation.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				currentLocation.setType(cursor.getString(cursor.getColumnIndex("type")));
				currentLocation.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));

				list.add(currentLocation);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of location
		return list;

	}

	/**
	 * Counts rows with DatabaseUtils.queryNumEntries; the primitive long is boxed into the
	 * returned Long.
	 */
	public Long getLocationsCount() {
         SQLiteDatabase db = this.getReadableDatabase();
         Long numLocations = DatabaseUtils.queryNumEntries(db , "location");
         db.close();
		return numLocations;
	}

	/**
	 * Returns at most size locations ordered by rfid descending; the limit is passed as text, so
	 * 20 becomes "20".
	 */
	public List<Location> getLocationsLimited(int size) {
		String[] returnedColumns = new String[] { "barcode",
				"rfid", "description",
				"site",  "status",
				"type", "updatedAt" };

		List<Location> list = new ArrayList<Location>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("location",
						returnedColumns, null, null, null, null,
						 "rfid DESC", ""+size);

		if (cursor.moveToFirst()) {
			do {
				Location location = new Location();
				location.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				location.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				location.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				location.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				location.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				location.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				location.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex("updatedAt")));
				
				list.add(location);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of location
		return list;
	}

	/**
	 * Exact-match lookup on a caller-named column; a null value returns null at once without
	 * opening the database. With several matches the last row read wins.
	 */
	public Location getLocation(String columnName, String columnValue) {
		if (columnValue == null)
			return null;

		String[] returnedColumns = new String[] { "barcode",
				"description", "status",
				"site", "type",
				"rfid", "updatedAt"};

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("location",
				returnedColumns, columnName + " = ?", new String[] { columnValue },
				null, null, null);
		Location location = null;

		if (cursor.moveToFirst()) {
			do {
				location = new Location();
				location.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				location.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				location.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				location.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				location.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				location.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				location.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return location;
	}

	/**
	 * Binds the same value to both placeholders, so a scanned code finds a location whether it was
	 * stored as barcode or as rfid; the last matching row is returned, or null.
	 */
	public Location getLocationByRfidOrBarcode(String value) {
		String[] returnedColumns = new String[] { "barcode",
				"description", "status",
				"site", "type",
				"rfid", "updatedAt" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("location",
				returnedColumns, "barcode" + " = ? "
						+ " OR " + "rfid"
						+ " = ? ", new String[] { value, value }, null, null,
				null);
		Location location = null;

		if (cursor.moveToFirst()) {
			do {
				location = new Location();
				location.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
				location.setRfid(cursor.getString(cursor.getColumnIndex("rfid")));
				location.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				location.setSite(cursor.getString(cursor.getColumnIndex("site")));
				location.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				location.setType(cursor.getString(cursor.getColumnIndex("type")));
				location.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return location;
	}

	
	/**
	 * Substring match on one caller-named column; the value is wrapped in % on both sides, so an
	 * empty value matches every non-null entry in that column.
	 */
	public List<Location> getLocationLike(String columnName, String columnValue) {
		String[] returnedColumns = new String[] { "barcode",
				"description", "status",
				"site",  "type",
				"rfid", "updatedAt" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("location",
						returnedColumns, columnName + " LIKE ? ",
						new String[] { '%' + columnValue + '%' },
						null, null, null);

		List<Location> list = new ArrayList<Location>();

		if (cursor.moveToFirst()) {
			do {
				Location location = new Location();
				location.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				location.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				location.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				location.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				location.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				location.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				location.setUpdatedAt(cursor.getString(cursor
						.getColumnIndex("updatedAt")));

				list.add(location);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of location
		return list;
	}


	/**
	 * Returns records whose outBox holds something to send. The first argument is the four-letter
	 * text null, not SQL NULL; rows whose outBox is SQL NULL are also left out, because a !=
	 * comparison with NULL is never true.
	 */
	public List<Record> getRecordForOutbox() {
		String[] returnedColumns = new String[] {
		"barcode",
		"rfid",
		"findKey",
		"status",
		"updatedAt",
		"location",
		"description",
		"outBox" };

		SQLiteDatabase db = this.getReadableDatabase();

		String[] args = new String[] { "null", "" };

		List<Record> list = new ArrayList<Record>();
		Cursor cursor = db.query("record",
				returnedColumns, "outBox"
						+ " != " + " ? " + "AND "
						+ "outBox"
						+ " != " + " ?", args, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				Record currentRecord = new Record();
				currentRecord.setBarcode(cursor.getString(cursor.getColumnIndex("barcode")));
				currentRecord.setRfid(cursor.getString(cursor.getColumnIndex("rfid")));
				currentRecord.setFindKey(cursor.getString(cursor.getColumnIndex("findKey")));
				currentRecord.setStatus(cursor.getString(cursor.getColumnIndex("status")));
				currentRecord.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				currentRecord.setLocation(cursor.getString(cursor.getColumnIndex("location")));
				currentRecord.setDescription(cursor.getString(cursor.getColumnIndex("description")));
				currentRecord.setOutBox(cursor.getString(cursor.getColumnIndex("outBox")));

				list.add(currentRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

	/**
	 * Substring match on one caller-named record column, mapping every returned column into a
	 * Record; empty list when nothing matches.
	 */
	public List<Record> getRecordLike(String columnName, String columnValue) {
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("record",
						returnedColumns, columnName + " LIKE ? ",
						new String[] { '%' + columnValue + '%' },
						null, null, null);

		List<Record> list = new ArrayList<Record>();

		if (cursor.moveToFirst()) {
			do {
				Record currentRecord = new Record();
				currentRecord.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				currentRecord.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				currentRecord.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				currentRecord.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				currentRecord.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				currentRecord.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				currentRecord.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				currentRecord.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));

				list.add(currentRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

	/**
	 * Searches findKey, barcode and rfid with the same %value% pattern, so a record is returned
	 * when any one of the three contains the text.
	 */
	public List<Record> getRecordLikeBarcodeOrFindkey(String value) {
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		SQLiteDatabase db = this.getReadableDatabase();

		value = '%' + value + '%';
		String[] args = new String[] { value, value, value };

		List<Record> list = new ArrayList<Record>();
		Cursor cursor = db.query("record",
				returnedColumns, "findKey"
						+ " LIKE ? " + " OR "
						+ "barcode"
						+ " LIKE ? " + " OR "
						+ "rfid" + " LIKE ? ",
				args, null, null, null);

		if (cursor.moveToFirst()) {

			do {
				Record currentRecord = new Record();
				currentRecord.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				currentRecord.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				currentRecord.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				currentRecord.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				currentRecord.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				currentRecord.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				currentRecord.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				currentRecord.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));

				list.add(currentRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

	/**
	 * Finds a record whose barcode or rfid equals the value; each match replaces the previous
	 * object, so the last one is returned, or null.
	 */
	public Record getRecordByBarcodeOrRfid(String value) {
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("record",
				returnedColumns, "barcode" + " = ? "
						+ " OR " + "rfid"
						+ " = ? ", new String[] { value, value }, null, null,
				null);
		Record record = null;

		if (cursor.moveToFirst()) {
			do {
				record = new Record();
				record.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				record.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				record.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				record.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				record.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				record.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return record;
	}

	/**
	 * Exact match on a caller-named column; unlike getLocation there is no null guard, so the
	 * value is bound as given.
	 */
	public Record getRecord(String columnName, String columnValue) {
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db.query("record",
				returnedColumns, columnName + " = ?", new String[] { columnValue },
				null, null, null);
		Record record = null;

		if (cursor.moveToFirst()) {
			do {
				record = new Record();
				record.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				record.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				record.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				record.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				record.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				record.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		return record;
	}

	/**
	 * Loads every location sorted by barcode ascending, with no limit on the row count.
	 */
	@Deprecated()
	public List<Location> getAllLocations() {
		String[] returnedColumns = new String[] { "barcode",
				"description", "status",
				"site", "type",
				"rfid", "updatedAt" };

		List<Location> list = new ArrayList<Location>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("location",
						returnedColumns, null, null, null, null,
						"barcode" + " ASC");

		if (cursor.moveToFirst()) {
			do {
				Location location = new Location();
				location.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				location.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				location.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				location.setSite(cursor.getString(cursor
						.getColumnIndex("site")));
				location.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				location.setType(cursor.getString(cursor
						.getColumnIndex("type")));
				location.setUpdatedAt(cursor.getString(cursor.getColumnIndex("updatedAt")));;
				list.add(location);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of location
		return list;
	}

	/**
	 * Loads every record, newest updatedAt first, with no limit.
	 */
	@Deprecated()
	public List<Record> getRecordsAll() {
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"location", "updatedAt",
				"description", "outBox"};

		List<Record> list = new ArrayList<Record>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("record",
						returnedColumns, null, null, null, null,
						"updatedAt" + " DESC");

		if (cursor.moveToFirst()) {
			do {
				Record record = new Record();
				record.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				record.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				record.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				record.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				record.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				record.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));
				list.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

	/**
	 * Row count of the record table, read through DatabaseUtils.queryNumEntries, which builds a
	 * SELECT COUNT(*) query.
	 */
	public Long getRecordsCount() {
         SQLiteDatabase db = this.getReadableDatabase();
         Long numRecords = DatabaseUtils.queryNumEntries(db , "record");
         db.close();
		return numRecords;
	}

	/**
	 * Returns at most size records, highest updatedAt first, by passing size as the query's limit
	 * text.
	 */
	public List<Record> getRecordsLimited(int size) {
		
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		List<Record> list = new ArrayList<Record>();

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("record",
						returnedColumns, null, null, null, null,
						"updatedAt" + " DESC", ""+size);

		if (cursor.moveToFirst()) {
			do {
				Record record = new Record();
				record.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				record.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				record.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				record.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				record.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				record.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				record.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				record.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));
				list.add(record);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

	
	
	

	/**
	 * Returns records whose updatedAt is at or after the given value. The comparison is on text,
	 * so it follows time order only when both sides use the same fixed-width digit layout; a
	 * shorter or differently formatted argument compares character by character.
	 */
	public List<Record> getRecordsAllUpdatedAfter(String updatedAtDate) {

		List<Record> list = new ArrayList<Record>();
		String[] returnedColumns = new String[] {
				"barcode", "rfid",
				"findKey", "status",
				"updatedAt", "location",
				"description", "outBox" };

		SQLiteDatabase db = this.getReadableDatabase();
		Cursor cursor = db
				.query("record",
						returnedColumns, "updatedAt" + " >= ?" ,
						new String[] { updatedAtDate }, null, null, null);

		if (cursor.moveToFirst()) {
			do {
				Record currentRecord = new Record();
				currentRecord.setBarcode(cursor.getString(cursor
						.getColumnIndex("barcode")));
				currentRecord.setRfid(cursor.getString(cursor
						.getColumnIndex("rfid")));
				currentRecord.setLocation(cursor.getString(cursor
						.getColumnIndex("location")));
				currentRecord.setFindKey(cursor.getString(cursor
						.getColumnIndex("findKey")));
				currentRecord.setStatus(cursor.getString(cursor
						.getColumnIndex("status")));
				currentRecord.setLastUpdateYyyymmddhhmmss(cursor.getString(cursor
								.getColumnIndex("updatedAt")));
				currentRecord.setDescription(cursor.getString(cursor
						.getColumnIndex("description")));
				currentRecord.setOutBox(cursor.getString(cursor
						.getColumnIndex("outBox")));
				list.add(currentRecord);
			} while (cursor.moveToNext());
		}
		cursor.close();
		db.close();
		// return list of record
		return list;
	}

}
