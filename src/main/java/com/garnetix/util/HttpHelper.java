package com.garnetix.util;

import com.garnetix.model.Location;
import com.garnetix.model.Record;

import java.util.List;

// placeholder implementation: every call reports no connection and no data
public class HttpHelper {

  public boolean checkInternetConnection() {
    return false;
  }

  /**
   * Always false, so no logon succeeds.
   */
  public boolean userLogon(String _userName, String _password) {

    return false;
    
  }

  public List<Record> getAllRecords(String _serverConfig) {

    // Returns null, not an empty list.
    return null;
  }

  public List<Location> getAllActiveLocations(String _urlPath) {

    return null;

  }

}
