/*
 * Speaks to the server over HttpURLConnection. It builds the login URL from the stored server
 * address and takes the other URLs whole, then sends each through the private request method. JSON
 * array answers become Record and Location lists, or raw field objects. Each network call opens
 * its own connection with 15-second timeouts and disconnects in a finally block. The only shared
 * state is errorMessage. A failure overwrites it and a success leaves it as it was, so read it
 * right after a call returns false or null.
 */
package com.garnetix.util;

import com.garnetix.model.GarnetixMessage;
import com.garnetix.model.Location;
import com.garnetix.model.Record;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

/**
 * HTTP calls to the app's server. A call that fails returns false or null and keeps the message
 * to show in getErrorMessage(): LOGIN_ERROR when the server refuses the user, else NETWORK_ERROR
 * with the detail.
 */
public class HttpHelper {

  /**
   * Used for both the connect timeout and the read timeout, so one slow call can take up to about
   * 30 seconds.
   */
  private static final int TIMEOUT_MILLIS = 15000;
  /**
   * Marks where multipart parts begin and end. Uploaded content that contains this text would end
   * the file part early.
   */
  private static final String BOUNDARY = "----GarnetixBoundary";

  private String serverUrl;
  /**
   * Never cleared, so after a success it may still hold the text of an earlier failure.
   */
  private String errorMessage;

  public HttpHelper(String _serverUrl) {
    this.serverUrl = _serverUrl;
  }

  public String getErrorMessage() {
    return errorMessage;
  }

  /**
   * True when the server answers at all, whatever its status code.
   */
  public boolean checkInternetConnection() {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(serverUrl + "/").openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      // Only whether a response arrives counts. An HTTP 500 still returns true.
      connection.getResponseCode();
      return true;
    } catch (IOException e) {
      errorMessage = GarnetixMessage.NETWORK_ERROR + e;
      return false;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
  }

  /**
   * The values are URL-encoded before they are added to the URL. The LinkedHashMap keeps the user
   * id ahead of the password. Returns true only on HTTP 200. A 401 leaves LOGIN_ERROR in
   * errorMessage.
   */
  public boolean userLogon(String _userName, String _password) {
    Map<String, String> params = new LinkedHashMap<String, String>();
    params.put(GarnetixConstantsAndUtil.URL_PARAM_USER_ID, encode(_userName));
    params.put(GarnetixConstantsAndUtil.URL_PARAM_PASSWORD, encode(_password));
    StringBuilder url = new StringBuilder(serverUrl + GarnetixConstantsAndUtil.URL_SUFFIX_LOGIN);
    GarnetixConstantsAndUtil.appendOrUpdateParameter(url, params);
    return request(url.toString(), null) != null;
  }

  /**
   * Returns null when the request or the JSON parse fails, and an empty list for an empty array.
   * Keys missing from an object become null fields. rssi and scanCounter keep their defaults of 0
   * and 1.
   */
  public List<Record> getAllRecords(String _serverConfig) {
    JSONArray array = getJsonArray(_serverConfig);
    if (array == null) {
      return null;
    }
    List<Record> records = new ArrayList<Record>();
    for (int i = 0; i < array.length(); i++) {
      JSONObject json = array.optJSONObject(i);
      Record record = new Record();
      record.setBarcode(json.optString(GarnetixConstantsAndUtil.COLUMN_BARCODE, null));
      record.setRfid(json.optString(GarnetixConstantsAndUtil.COLUMN_RFID, null));
      record.setFindKey(json.optString(GarnetixConstantsAndUtil.COLUMN_FINDKEY, null));
      record.setLocation(json.optString(GarnetixConstantsAndUtil.COLUMN_LOCATION, null));
      record.setStatus(json.optString(GarnetixConstantsAndUtil.COLUMN_STATUS, null));
      record.setType(json.optString(GarnetixConstantsAndUtil.COLUMN_TYPE, null));
      record.setDescription(json.optString(GarnetixConstantsAndUtil.COLUMN_DESCRIPTION, null));
      record.setLastUpdateYyyymmddhhmmss(json.optString(GarnetixConstantsAndUtil.COLUMN_UPDATED_AT, null));
      records.add(record);
    }
    return records;
  }

  /**
   * Maps each array object the same way getAllRecords does, with null fields for missing keys and
   * null for the whole result when the request fails.
   */
  public List<Location> getAllActiveLocations(String _urlPath) {
    JSONArray array = getJsonArray(_urlPath);
    if (array == null) {
      return null;
    }
    List<Location> locations = new ArrayList<Location>();
    for (int i = 0; i < array.length(); i++) {
      JSONObject json = array.optJSONObject(i);
      Location location = new Location();
      location.setBarcode(json.optString(GarnetixConstantsAndUtil.COLUMN_BARCODE, null));
      location.setRfid(json.optString(GarnetixConstantsAndUtil.COLUMN_RFID, null));
      location.setDescription(json.optString(GarnetixConstantsAndUtil.COLUMN_DESCRIPTION, null));
      location.setSite(json.optString(GarnetixConstantsAndUtil.COLUMN_SITE, null));
      location.setType(json.optString(GarnetixConstantsAndUtil.COLUMN_TYPE, null));
      location.setStatus(json.optString(GarnetixConstantsAndUtil.COLUMN_STATUS, null));
      location.setUpdatedAt(json.optString(GarnetixConstantsAndUtil.COLUMN_UPDATED_AT, null));
      locations.add(location);
    }
    return locations;
  }

  /**
   * The record's fields, each an object with the vrecordfield* keys.
   */
  public JSONArray getRecordFields(String _urlPath) {
    return getJsonArray(_urlPath);
  }

  /**
   * Posts the content as the file of a multipart form.
   */
  public boolean uploadFile(String _urlPath, String _fileName, String _content) {
    // One form part, named "file" and typed text/csv, closed by the boundary with a trailing "--".
    // The CRLF line endings are what the multipart format needs.
    String body = "--" + BOUNDARY + "\r\n"
        + "Content-Disposition: form-data; name=\"file\"; filename=\"" + _fileName + "\"\r\n"
        + "Content-Type: text/csv\r\n\r\n"
        + _content + "\r\n--" + BOUNDARY + "--\r\n";
    try {
      // The body goes out as UTF-8 bytes. A non-null body is what makes request send a POST.
      return request(_urlPath, body.getBytes("UTF-8")) != null;
    } catch (UnsupportedEncodingException e) {
      errorMessage = GarnetixMessage.NETWORK_ERROR + e;
      return false;
    }
  }

  /**
   * A null value becomes the text "null" before it is encoded. For example, "a b&c" becomes
   * "a+b%26c".
   */
  public static String encode(String value) {
    try {
      return URLEncoder.encode(String.valueOf(value), "UTF-8");
    } catch (UnsupportedEncodingException e) {
      // UTF-8 is a charset every Java platform must support, so this wraps a case that is not
      // expected to happen.
      throw new IllegalStateException(e);
    }
  }

  private JSONArray getJsonArray(String url) {
    String text = request(url, null);
    if (text == null) {
      return null;
    }
    try {
      return new JSONArray(text);
    } catch (JSONException e) {
      // Keeps only the parser's message after the NETWORK_ERROR prefix.
      errorMessage = GarnetixMessage.NETWORK_ERROR + e.getMessage();
      return null;
    }
  }

  /**
   * GET, or POST of a multipart body when one is given; the answer's text on status 200, else null.
   */
  private String request(String url, byte[] multipartBody) {
    HttpURLConnection connection = null;
    try {
      connection = (HttpURLConnection) new URL(url).openConnection();
      connection.setConnectTimeout(TIMEOUT_MILLIS);
      connection.setReadTimeout(TIMEOUT_MILLIS);
      if (multipartBody != null) {
        connection.setRequestMethod("POST");
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "multipart/form-data; boundary=" + BOUNDARY);
        OutputStream out = connection.getOutputStream();
        out.write(multipartBody);
        out.close();
      }
      int status = connection.getResponseCode();
      // Statuses of 400 and up put their body on the error stream. getErrorStream may return null,
      // and read turns that into "".
      String text = read(status < 400 ? connection.getInputStream() : connection.getErrorStream());
      if (status == HttpURLConnection.HTTP_OK) {
        return text;
      }
      // Any status other than 200 is a failure, redirects and 204 included. For example, a 500
      // with body "oops" gives "NETWORK_ERROR: HTTP 500 oops".
      errorMessage = status == HttpURLConnection.HTTP_UNAUTHORIZED ? GarnetixMessage.LOGIN_ERROR
          : GarnetixMessage.NETWORK_ERROR + "HTTP " + status + " " + text;
    } catch (IOException e) {
      errorMessage = GarnetixMessage.NETWORK_ERROR + e;
    } finally {
      if (connection != null) {
        connection.disconnect();
      }
    }
    return null;
  }

  /**
   * Collects every byte before decoding, so a multi-byte UTF-8 character that is split across two
   * 4096-byte reads still decodes correctly. Ends when read returns -1.
   */
  private static String read(InputStream in) throws IOException {
    if (in == null) {
      return "";
    }
    ByteArrayOutputStream bytes = new ByteArrayOutputStream();
    byte[] buffer = new byte[4096];
    int length;
    while ((length = in.read(buffer)) > 0) {
      bytes.write(buffer, 0, length);
    }
    in.close();
    return bytes.toString("UTF-8");
  }

}
