/*
 * Plain serializable holder for one location's text fields. Every field is a String, including
 * updatedAt, and the setters store values without checking or converting them. In the sync,
 * locations from the server arrive as these objects and are matched to stored ones by barcode.
 */
package com.garnetix.model;

import java.io.Serializable;

public class Location implements Serializable {

    private String barcode;
    private String rfid;
    private String description;
    private String site;
    private String type;
    private String status;
    private String updatedAt;

    public Location () {
        super();
    }

    public String getBarcode() {
        return barcode;
    }

    public void setBarcode(String barcode) {
        this.barcode = barcode;
    }

    public String getRfid() {
        return rfid;
    }

    public void setRfid(String rfid) {
        this.rfid = rfid;
    }

    public String getDescription() {
        return description;
    }

    public void setDescription(String description) {
        this.description = description;
    }

    public String getSite() {
        return site;
    }

    public void setSite(String site) {
        this.site = site;
    }

    public String getType() {
        return type;
    }

    public void setType(String type) {
        this.type = type;
    }

    public String getStatus() {
        return status;
    }

    public void setStatus(String status) {
        this.status = status;
    }

    public String getUpdatedAt() {
        return updatedAt;
    }

    public void setUpdatedAt(String updatedAt) {
        this.updatedAt = updatedAt;
    }

    @Override
    public String toString() {
        // Each field value is wrapped in single quotes, and a null field appears as 'null' inside
        // them.
        return "Location{" +
                "barcode='" + barcode + '\'' +
                ", rfid='" + rfid + '\'' +
                ", description='" + description + '\'' +
                ", site='" + site + '\'' +
                ", type='" + type + '\'' +
                ", status='" + status + '\'' +
                ", updatedAt='" + updatedAt + '\'' +
                '}';
    }

    /**
     * Joins barcode and description with " - ", so barcode LOC1 and description Shelf A give "LOC1
     * - Shelf A". A missing field prints as null.
     */
    public String toStringBarcodeAndDescription() {
        return this.getBarcode() + " - " + this.getDescription();
    }

}
