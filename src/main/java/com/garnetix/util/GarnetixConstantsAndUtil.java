/*
 * Holds the app's shared settings: server path suffixes and query keys, SQLite table and column
 * names with the CREATE and DROP statements built from them, session and search keys, and date
 * patterns. Its static helpers split raw reader messages into TagData, produce timestamps and
 * convert them from a given zone to UTC, rebuild a URL's query string from a map, convert dp and
 * sp to pixels, match a record's barcode in a JSON array, quote CSV fields, request storage
 * permission and wrap text in bold black HTML. The helpers keep no state between calls. Many of
 * the constants are public and not final, so code anywhere can reassign them, and every later
 * reader sees the new value.
 */
package com.garnetix.util;

import android.Manifest;
import android.app.Activity;
import android.content.Context;
import android.content.pm.PackageManager;
import android.support.v4.app.ActivityCompat;
import android.text.Html;
import android.text.Spanned;
import android.util.Log;

import com.garnetix.model.Record;
import com.garnetix.model.TagData;

import java.text.ParseException;
import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.Date;
import java.util.Iterator;
import java.util.Map;
import java.util.TimeZone;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class GarnetixConstantsAndUtil {
	public static  String DEFAULT_SEVER_NAME = "server.example";
	public static  String DEFAULT_USER_ID = "Sample User";
	public static  String DEFAULT_PASSWORD = "YOUR_PASSWORD";

	public static final int GET = 1;
	public static final int POST = 2;

	/**
	 * Paths only, each starting with '/'; no scheme or host is included.
	 */
	public static  String URL_SUFFIX_LOGIN = "/html5/garnetix/restful/login.htm";
	public static  String URL_SUFFIX_GET_RECORD_DETAIL = "/html5/garnetix/restful/getRecordFieldsByRecordSeq.htm";
	public static  String URL_SUFFIX_LOCATION = "/html5/garnetix/restful/getAllActiveLocationsbyUserId.htm";
	public static  String URL_SUFFIX_RECORD = "/html5/garnetix/restful/getAllPortableItemsForUser.htm";
	public static  String URL_SUFFIX_COMMISSION = "/html5/garnetix/restful/commission.htm";
	public static  String URL_SUFFIX_UPLOAD_REPORT = "/html5/garnetix/upload/uploadMultipleRestfulFile.htm";
	public static final int RECORD_LIMIT = 100;

	/**
	 * Query keys. appendOrUpdateParameter joins keys and values as key=value without URL-encoding
	 * either one.
	 */
	public static  String URL_PARAM_USER_ID = "userId";
	public static  String URL_PARAM_PASSWORD = "password";
	public static  String URL_PARAM_SINCE = "since";
	public static  String URL_PARAM_TAKE = "take";
	public static  String URL_PARAM_SKIP = "skip";
	public static  String URL_PARAM_RECORD_SEQ = "vrecordSeq";

	public static  String URL_PARAM_USER_Name = "userName";
	public static  String URL_PARAM_DEVICE_ID = "deviceID";
	public static final String URL_HTTP = "http://";
	public static final String TEXT = "TEXT";
	/**
	 * COLUMN_TYPE and COLUMN_SETTING_TYPE are both "type", so the setting and record/location
	 * tables use the same column name for different things.
	 */
	public static final String COLUMN_USER_ID = "user_id";
	public static final String COLUMN_SETTING_TYPE = "type";
	public static final String COLUMN_SERVER_NAME = "server_name";
	public static final String COLUMN_PASSWORD = "password";
	public static final String COLUMN_PAGE_SIZE = "page_size";
	public static final String COLUMN_LAST_SYNC_DATETIME = "last_sync_datetime";
	public static final String COLUMN_SITE = "site";
	public static final String COLUMN_TYPE = "type";
	public static final String COLUMN_LOCATION = "location";
	public static final String COLUMN_BARCODE = "barcode";
	public static final String COLUMN_RFID = "rfid";
	public static final String COLUMN_STATUS = "status";
	public static final String COLUMN_DESCRIPTION = "description";
	public static final String COLUMN_FINDKEY = "findKey";
	public static final String COLUMN_OUTBOX = "outBox";
	public static final String COLUMN_UPDATED_AT = "updatedAt";
	public static final String COLUMN_USER_DEF_1 = "user_def_1";
	public static final String COLUMN_USER_DEF_2 = "user_def_2";
	public static final String TABLE_LOCATION = "location";
	public static final String TABLE_RECORD = "record";
	public static final String TABLE_SETTING = "setting";
	public static final String SETTING_TYPE_LAST_USER = "LastUser";
	public static final String SETTING_TYPE_SYNC = "Sync";
	public static final String SETTING_TYPE_SERVER = "Server";
	
	// Database Information
		public static final String DATABASE_NAME = "GarnetixDbAndroid.db";

		// database version
		public static final int DATABASE_VERSION = 1;


		public static final String SEARCHABLE_VRECORD_SEQ = "SEARCHABLE_VRECORD_SEQ";
		public static String TAG = "com.garnetix.util.GarnetixConstantsAndUtil";
		public static String TIME_ZONE_UTC = "UTC";
		/**
		 * Read once when the class loads, so a later change of the device zone is not picked up
		 * here.
		 */
		public static final String DEFAULT_TIME_ZONE = TimeZone.getDefault().getID();

		//time format utils
		public static String yyyyMMddHHmmss = "yyyyMMddHHmmss";
	/**
	 * This pattern carries no zone offset, so a string in it only names an instant when paired
	 * with the zone it was written in; the UTC helpers below supply that zone.
	 */
	public static String yyyy_MM_dd_T_HH_mm_ss = "yyyy-MM-dd'T'HH:mm:ss";
	public static final String NEW_LINE = "\n";
	public static final String DEFAULT_PAGE_SIZE = "1000";
	public static final String NEW_LINE_HTML = "<br/>";
	public static final String DEFAULT_LAST_SYNC_DATETIME = "1991-05-31T11:20:00";


	public static final String SESSION_RECORDS_JSON = "SESSION_RECORDS_JSON";
	public static final String SESSION_DATA = "SESSION_DATA";
	public static final String SEARCHABLE_BARCODE = "SEARCHABLE_BARCODE";
	public static final String SEARCHABLE_RECORD = "SEARCHABLE_RECORD";
	public static final String SEARCHABLE_LOCATION = "SEARCHABLE_LOCATION";
	public static final String GLOBAL_MESSAGE_SCAN_LOCATION = "Please scan Location's RFID/Barcode";

	public static String vrecordfieldSeq = "vrecordfieldSeq";
	public static String vrecordfieldRecordSeq = "vrecordfieldRecordSeq";
	public static String vrecordfieldDesc = "vrecordfieldDesc";
	public static String vrecordfieldType = "vrecordfieldType";
	public static String vrecordfieldValue = "vrecordfieldValue";
	public static String vrecordfieldTypeVariable = "Variable";

	/**
	 * database table creation statements.
	 */
	public static String CREATE_SETTING_TABLE = "CREATE TABLE  " + TABLE_SETTING + "("
			+ COLUMN_SETTING_TYPE + " " + TEXT + ", "
			+ COLUMN_SERVER_NAME + " "	+ TEXT + ", "
			+ COLUMN_USER_ID + " "+ TEXT + ", "
			+ COLUMN_PASSWORD + " "+ TEXT + ", "
			+ COLUMN_PAGE_SIZE + " "+ TEXT + ", "
			+ COLUMN_LAST_SYNC_DATETIME + " "+ TEXT + ", "
			+ COLUMN_USER_DEF_1 + " "+ TEXT + " , "
			+ COLUMN_USER_DEF_2 + " "+ TEXT + " , "
			+ " PRIMARY KEY ( "+COLUMN_SETTING_TYPE+") )";


	/**
	 * Keyed by barcode, so two locations with the same barcode cannot both be stored.
	 */
	public static String CREATE_LOCATION_TABLE="CREATE TABLE " + TABLE_LOCATION + "("
			+ COLUMN_BARCODE + " "+ TEXT + ", "
			+ COLUMN_DESCRIPTION + " "+ TEXT + ", "
			+ COLUMN_STATUS + " "+ TEXT + ", "
			+ COLUMN_SITE + " "+ TEXT + ", "
			+ COLUMN_TYPE + " "+ TEXT + ", "
			+ COLUMN_RFID + " "+ TEXT + " , "
			+ COLUMN_UPDATED_AT + " "+ TEXT + ", "
			+ "  PRIMARY KEY ( "+COLUMN_BARCODE+") )";

	/**
	 * Also keyed by barcode. doesContain matches barcodes case-insensitively, while SQLite's
	 * default TEXT comparison is case-sensitive.
	 */
	public static String CREATE_RECORD_TABLE="CREATE TABLE " + TABLE_RECORD + "("
			+ COLUMN_DESCRIPTION + " "+ TEXT + ", "
			+ COLUMN_BARCODE + " "+ TEXT + ", "
			+ COLUMN_RFID + " "+ TEXT + " , "
			+ COLUMN_LOCATION + " "+ TEXT + " , "
			+ COLUMN_STATUS + " "+ TEXT + " , "
			+ COLUMN_TYPE + " "+ TEXT + " , "
			+ COLUMN_FINDKEY + " "+ TEXT + " ,"
			+ COLUMN_UPDATED_AT + " "+ TEXT + " ,"
			+ COLUMN_OUTBOX + " "+ TEXT + " , "
			+ "  PRIMARY KEY ( " + COLUMN_BARCODE+") )";

	/**
	 * DROP_USER_TABLE and DROP_SETTING_TABLE both drop the setting table; IF EXISTS lets either
	 * run on a fresh database.
	 */
	public static String DROP_USER_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_SETTING;
	public static String DROP_LOCATION_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_LOCATION;
	public static String DROP_RECORD_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_RECORD;
	public static String DROP_SETTING_TABLE = "DROP TABLE IF EXISTS "
			+ TABLE_SETTING;

	/**
	 * Splits a raw reader message into TagData fields; the full text is always kept. A null
	 * argument throws NullPointerException, which the catch below does not handle. A message that
	 * neither starts with "BC:" nor holds "EPC" comes back holding only the full string.
	 */
	public static TagData getTagData(String rawTagDataString) {

		TagData tagData = new TagData();
		tagData.setFullString(rawTagDataString);
		try {

			//check for barcode
			if (rawTagDataString.startsWith("BC:")) {
				// Everything after the three-character prefix, trimmed: "BC: 123 " gives "123".
				String barcode = rawTagDataString.substring("BC:".length(), rawTagDataString.length()).trim();
				tagData.setBarcode(barcode);

			} else if (rawTagDataString.indexOf("EPC") != -1) {

				// first line holds the EPC, second line the RSSI, PC and CRC values

				String[] messageParts = rawTagDataString.split(NEW_LINE);
				int k = 0;
				for (k = 0; k < messageParts.length; k++) {
					System.out.println("messageParts[" + k + "]=" + messageParts[k]);
				}


				String fullString = messageParts[0].trim();
				String rssiTempPcTempCrc = messageParts[1].trim();

				// Split on single spaces and read by fixed position (1, 3 and 7), so the second
				// line needs at least eight tokens; a doubled space yields an empty token and
				// shifts every later index.
				String[] rssiTempPcTempCrcArray = rssiTempPcTempCrc.split(" ");

				for (k = 0; k < rssiTempPcTempCrcArray.length; k++) {
					System.out.println("tempRssiTempPcTempCrcArray[" + k + "]=" + rssiTempPcTempCrcArray[k]);
				}


				String rssiString = rssiTempPcTempCrcArray[1];
				String pcString = rssiTempPcTempCrcArray[3];
				String crcString = rssiTempPcTempCrcArray[7];

				// Cuts four characters by length whether or not the line starts with "EPC:", since
				// only "EPC" anywhere in the message was checked. A first line shorter than four
				// characters throws StringIndexOutOfBoundsException, which the catch below does
				// not handle.
				String tempEPC = fullString.substring("EPC:".length(), fullString.length()).trim();

				System.out.println("tempEPC:" + tempEPC);

				System.out.println("rssiString:" + rssiString +
						" pcString:" + pcString + " crcString:" + crcString);

				tagData.setEpc(tempEPC);
				tagData.setRssi(rssiString);
				tagData.setPc(pcString);
				tagData.setCrc(crcString);
				// Taken untrimmed from the fourth line, so the message needs at least four lines.
				tagData.setTid(messageParts[3]);

			}


		} catch (ArrayIndexOutOfBoundsException e) {
			// Fields set before the failing index stay set: a two-line message keeps EPC, RSSI, PC
			// and CRC but gets no TID, while a short second line fails before any of them is set.
			System.err.println(e.getMessage());
		}

		return tagData;
	}

	/**
	 * Current device time in the default zone, in the given pattern; an invalid pattern makes
	 * SimpleDateFormat throw IllegalArgumentException.
	 */
	public static String getCurrentSyncDateTime(String format) {
		Calendar cal = Calendar.getInstance();
		SimpleDateFormat sdf = new SimpleDateFormat(format);
		return sdf.format(cal.getTime());
	}

	public static Date getCurrentSyncDateTime() {
		Calendar cal = Calendar.getInstance();
		return cal.getTime();
	}
	/**
	 * Formats the current instant with the zone set to UTC, so the result is the same whatever the
	 * device zone.
	 */
	public static String getUTCDateTime()  throws ParseException{
		SimpleDateFormat sdf = new SimpleDateFormat(yyyy_MM_dd_T_HH_mm_ss);
		sdf.setTimeZone(TimeZone.getTimeZone(TIME_ZONE_UTC));
		String utcTime = sdf.format(getCurrentSyncDateTime());
		return utcTime;
	}

	/**
	 * Parses inputDateTime as clock time in currentTimeZone and writes the same instant in UTC:
	 * with "GMT+02:00", "...T14:00:00" becomes "...T12:00:00". An unknown zone ID makes
	 * TimeZone.getTimeZone return GMT, so the time comes back unchanged. Text that does not match
	 * the pattern throws ParseException.
	 */
	public static String getUTCDateTime(String currentTimeZone,String inputDateTime)  throws ParseException{

		Date parsedLocalDate = null;
		SimpleDateFormat sdf = new SimpleDateFormat(yyyy_MM_dd_T_HH_mm_ss);
		sdf.setTimeZone(TimeZone.getTimeZone(currentTimeZone));

		parsedLocalDate = sdf.parse(inputDateTime);

		SimpleDateFormat utcDateFormat = new SimpleDateFormat(yyyy_MM_dd_T_HH_mm_ss);
		TimeZone utcTimeZone = TimeZone.getTimeZone(TIME_ZONE_UTC);
		utcDateFormat.setTimeZone(utcTimeZone);
		String strUTCDate = utcDateFormat.format(parsedLocalDate);

		return strUTCDate;
	}

		/**
		 * Changes the caller's builder in place: everything from the last '?' is cut, then each
		 * map entry is appended in the map's iteration order, the first after '?' and the rest
		 * after '&'. A '?' at index 0 is not cut, and an empty map leaves the URL with no query at
		 * all.
		 */
		public static void appendOrUpdateParameter(StringBuilder url,Map<String,String> paramsMap){
		if(url.lastIndexOf("?")>0){
			url = url.delete(url.lastIndexOf("?"),url.length());
		}
		Iterator<Map.Entry<String, String>> it = paramsMap.entrySet().iterator();
		int count =1;
		while (it.hasNext()) {
			Map.Entry<String, String> pair = it.next();
			if(count ==1){
				url.append("?" + pair.getKey() + "=" + pair.getValue());
			}else{
				url.append("&" + pair.getKey() + "=" + pair.getValue());
			}
			count++;
		}
	}

	/**
	 * Both formatters use the default zone, so the clock time is kept and only the layout changes,
	 * e.g. yyyyMMddHHmmss to yyyy_MM_dd_T_HH_mm_ss adds the dashes, 'T' and colons. On a
	 * ParseException the input comes back unchanged.
	 */
	public static    String convertFormat(String dateString,String fromPattern,String toPattern){
		try{
			Date date = new SimpleDateFormat(fromPattern).parse(dateString);
			dateString = new SimpleDateFormat(toPattern).format(date);
		}catch(ParseException pe){
			pe.printStackTrace();
		}

		return dateString;
	}

	/**
	 * Adding 0.5 before the int cast rounds to nearest for non-negative values: 3 dp at density
	 * 1.5 gives 4.5 + 0.5 = 5. For negative values the cast truncates toward zero.
	 */
	public static int dip2px(Context context, float dpValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (dpValue * scale + 0.5f);
	}

	/**
	 * Inverse of dip2px: 5 px at density 1.5 gives 3.33 + 0.5 = 3.83, cast to 3.
	 */
	public static int px2dip(Context context, float pxValue) {
		final float scale = context.getResources().getDisplayMetrics().density;
		return (int) (pxValue / scale + 0.5f);
	}

	public static int sp2px(Context context, float spValue) {
		// scaledDensity includes the user's font-size setting, so sp values follow it while dp
		// values do not.
		final float scale = context.getResources().getDisplayMetrics().scaledDensity;
		return (int) (spValue * scale + 0.5f);
	}

	public static boolean doesContain(JSONArray jArr, Record r) throws JSONException {

		for (int j = 0; j < jArr.length(); j++) {
           // Linear scan, returning at the first match. An element that is not a JSONObject throws
           // ClassCastException, and one with no "barcode" key throws JSONException. A null record
           // barcode never matches, because equalsIgnoreCase(null) is false.
           if(((JSONObject)jArr.get(j)).getString(COLUMN_BARCODE).equalsIgnoreCase(r.getBarcode())){
        	   return true;
           }
		}
		return false;
	}

	/**
	 * The value as one CSV field: quoted, with its quotes doubled, when it holds a comma, a quote
	 * or a line break, so it stays in its column.
	 */
	public static String toCsvField(String value) {
		// A null value becomes the text "null". Example: a"b,c is returned as "a""b,c" with the
		// outer quotes added.
		String field = String.valueOf(value);
		if (field.contains(",") || field.contains("\"") || field.contains("\n") || field.contains("\r")) {
			return "\"" + field.replace("\"", "\"\"") + "\"";
		}
		return field;
	}
	
	// Storage permission request code
	private static final int 			REQUEST_EXTERNAL_STORAGE = 1;

	/**
	 * Checks if the app has permission to write to device storage
	 * If the app does not has permission then the user will be prompted to grant permissions
	 * @param activity
	 */
	public static void verifyStoragePermissions(Activity activity) {
		// Check if we have write permission
		int permission = ActivityCompat.checkSelfPermission(activity, Manifest.permission.WRITE_EXTERNAL_STORAGE);
		Log.i(TAG, "permission:" + permission);
		// Read and write are requested together when write is missing; the answer goes to the
		// activity's onRequestPermissionsResult with code REQUEST_EXTERNAL_STORAGE.
		String[] permissionsStorage = {Manifest.permission.READ_EXTERNAL_STORAGE,	Manifest.permission.WRITE_EXTERNAL_STORAGE};
		if (permission != PackageManager.PERMISSION_GRANTED) {
			// We don't have permission so prompt the user
			ActivityCompat.requestPermissions(
					activity,
					permissionsStorage,
					REQUEST_EXTERNAL_STORAGE
			);
		}
	}

	
	public static void main(String[] args) throws Exception{
		// Prints the current UTC time when the class is run on its own.
		System.out.println("new york time:" + getUTCDateTime());
	}
	
	public static Spanned makeTextBoldAndBlack(String content){
		// content is placed inside the HTML as it is, so any markup in it is interpreted; the
		// caller must escape a '<' for it to appear literally.
		return 			Html.fromHtml("<font color=\"black\"> <strong>" + content + "</strong></font>");
	}

}
