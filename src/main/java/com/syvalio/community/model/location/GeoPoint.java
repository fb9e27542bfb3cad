/*
 * Latitude, longitude and address; the address starts empty rather than null.
 */
package com.syvalio.community.model.location;

public class GeoPoint {

	public double longitude;
	public double latitude;
	public String address;

	public GeoPoint() {
		address = "";
	}

}
