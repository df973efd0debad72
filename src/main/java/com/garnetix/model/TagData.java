/*
 * Holds one tag read as the strings a reader reports, with an optional barcode and a time in the
 * when field. The rssi field starts as "0", so getRssiInt works before setRssi is called. The
 * numeric getters parse that text each time they are called. getEpcOrBarcode picks the identifier
 * to use, preferring the EPC.
 */
package com.garnetix.model;

public class TagData {

	private String barcode;
	private String fullString;
	private String epc;
	/**
	 * Text, not a number. The int getters parse it on every call.
	 */
	private String rssi = "0";
	private String pc;
	private String crc;
	private String tid;
	private String userDef1;
	private long when;

	public TagData() {
	}

	public TagData(String fullString) {
		this.fullString = fullString;
	}

	public String getBarcode() {
		return barcode;
	}

	public void setBarcode(String barcode) {
		this.barcode = barcode;
	}

	public String getFullString() {
		return fullString;
	}

	public void setFullString(String fullString) {
		this.fullString = fullString;
	}

	public String getEpc() {
		return epc;
	}

	public void setEpc(String epc) {
		this.epc = epc;
	}

	public String getRssi() {
		return rssi;
	}

	/**
	 * Throws NumberFormatException if rssi was set to null or to text that is not an integer.
	 */
	public Integer getRssiInt() {
		return Integer.parseInt(this.getRssi());
	}

	/**
	 * Drops the sign, so "-45" gives 45.
	 */
	public Integer getRssiIntPositive() {
		return Math.abs(this.getRssiInt());
	}

	public void setRssi(String rssi) {
		this.rssi = rssi;
	}

	public String getPc() {
		return pc;
	}

	public void setPc(String pc) {
		this.pc = pc;
	}

	public String getCrc() {
		return crc;
	}

	public void setCrc(String crc) {
		this.crc = crc;
	}

	public String getTid() {
		return tid;
	}

	public void setTid(String tid) {
		this.tid = tid;
	}

	public String getUserDef1() {
		return userDef1;
	}

	public void setUserDef1(String userDef1) {
		this.userDef1 = userDef1;
	}

	public long getWhen() {
		return when;
	}

	public void setWhen(long when) {
		this.when = when;
	}

	@Override
	public String toString() {
		// The barcode is shown under the label "bc".
		return "TagData{" +
				"fullString='" + fullString + '\'' +
				", epc='" + epc + '\'' +
				", bc='" + barcode + '\'' +
				", rssi='" + rssi + '\'' +
				", pc='" + pc + '\'' +
				", crc='" + crc + '\'' +
				", tid='" + tid + '\'' +
				", userDef1='" + userDef1 + '\'' +
				", when='" + when + '\'' +
				'}';
	}

	/**
	 * Falls back to the barcode only when epc is null. An empty EPC is still returned as it is.
	 */
	public String getEpcOrBarcode() {

		if (this.epc == null) {
			return barcode;
		}

		return epc;

	}

}
