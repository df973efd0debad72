/*
 * A serializable item that is found by barcode, RFID or find key, along with its location, status
 * and the time it was last updated. HttpHelper fills the string fields from server JSON. The rssi
 * and scanCounter fields keep their defaults of 0 and 1 until a scan sets them or counts up. Each
 * field is a String or an Integer, so the whole object can be serialized. toString and
 * toStringForScreen give the debug view and the on-screen view of the same fields.
 */
package com.garnetix.model;

import java.io.Serializable;

public class Record implements Serializable {

    private String barcode;
    private String findKey;
    private String rfid;
    private String location;
    private String status;
    private String description;
    private String type;
    private String lastUpdateYyyymmddhhmmss;
    private String outBox;

    private Integer rssi = 0;
    private Integer scanCounter = 1;

    public Record () {
        super();
    }

    public String getOutBox() {
        return outBox;
    }

    public void setOutBox(String outBox) {
        this.outBox = outBox;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getFindKey() {
        return findKey;
    }

    public void setFindKey(String findKey) {
        this.findKey = findKey;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getLocation() {
        return location;
    }

    public void setLocation(String location) {
        this.location = location;
    }

    public String getLastUpdateYyyymmddhhmmss() {
        return lastUpdateYyyymmddhhmmss;
    }

    public void setLastUpdateYyyymmddhhmmss(String lastUpdateYyyymmddhhmmss) {
        this.lastUpdateYyyymmddhhmmss = lastUpdateYyyymmddhhmmss;
    }

    /**
     * Leaves out rssi, scanCounter and outBox, so two records that differ only in those fields
     * print the same.
     */
    @Override
    public String toString() {
        return "Record{" +
                "barcode='" + barcode + '\'' +
                ", findKey='" + findKey + '\'' +
                ", rfid='" + rfid + '\'' +
                ", location='" + location + '\'' +
                ", status='" + status + '\'' +
                ", description='" + description + '\'' +
                ", type='" + type + '\'' +
                ", lastUpdateYyyymmddhhmmss='" + lastUpdateYyyymmddhhmmss + '\'' +
                '}';
    }

    /**
     * Adds each optional part only when it is present. For example, barcode "B1", findKey "K",
     * rfid "" and location "L2" give "Item:B1 - K\n Location:L2". The RFID is skipped when it is
     * empty as well as when it is null, but an empty find key still adds " - ". A null barcode
     * prints as "Item:null".
     */
    public String toStringForScreen () {

        String toStringForScreen = "Item:" + this.getBarcode();

        if (this.getFindKey() != null) {
            toStringForScreen += " - " + this.getFindKey();
        }

        if (this.getRfid() != null && !this.getRfid().isEmpty()) {
            toStringForScreen += "\n" + this.getRfid();
        }

        if (this.getLocation() != null) {
            toStringForScreen += "\n Location:" + this.getLocation();
        }

        return toStringForScreen;

    }

    public Integer getRssi() {
        return rssi;
    }

    /**
     * The display level of the stored rssi's range; the stored rssi is not changed. For example,
     * 45 shows as 60. Values of 20 or less and 100 or more show as they are. A null rssi throws
     * on unboxing.
     */
    public Integer getRssiScaled() {

        // the next display level of the stored rssi's range

        if ( 20 < this.rssi && this.rssi < 40) {
            return 50;
        }

        else if ( 40 <= this.rssi && this.rssi < 50) {
            return 60;
        }

        else if ( 50 <= this.rssi && this.rssi < 60) {
            return 70;
        }

        else if ( 60 <= this.rssi && this.rssi < 70) {
            return 80;
        }

        else if ( 70 <= this.rssi && this.rssi < 100) {
            return 100;
        }

        // Reached for 20 or less and 100 or more. A value such as 39 has already become 50 above.
        return rssi;

    }

    public void setRssi(Integer rssi) {
        this.rssi = rssi;
    }

    public Integer getScanCounter() {
        return scanCounter;
    }

    public void setScanCounter(Integer scanCounter) {
        this.scanCounter = scanCounter;
    }

    /**
     * Starts from 1 on a new record, so the first call gives 2. A null counter set through
     * setScanCounter throws on unboxing here.
     */
    public void increaseScanCounter() {
        this.scanCounter++;
    }

}
