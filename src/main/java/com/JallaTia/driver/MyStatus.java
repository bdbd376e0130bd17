/*
 * Plain holder for the current trip's fields, all kept as strings. Callers reach one shared
 * instance through MainActivity.mMyStatus, and the location service clears most fields through
 * these setters when a trip is cancelled. Only distance and waypoints can be read back here.
 */
package com.JallaTia.driver;

import android.app.Activity;

/**
 * The current trip's state, kept while the app runs.
 */
public class MyStatus {

	/** The driver-status screen, when one is shown; the slide menu highlights its entry. */
	public static Activity mystatus;

	/**
	 * Every field starts as the empty string, so no field is null unless a setter is given null.
	 */
	private String tripId = "", status = "", onstatus = "", onPassengerImage = "", onpassengerName = "";
	private String ondropLocation = "", passengerOndropLocation = "", onpickupLatitude = "", onpickupLongitude = "";
	private String ondropLatitude = "", ondropLongitude = "", ondriverLatitude = "", ondriverLongitude = "";
	private String passengerphone = "", passengerId = "", distance = "", onwaypoints = "";

	public void settripId(String tripId) { this.tripId = tripId; }
	public void setStatus(String status) { this.status = status; }
	public void setOnstatus(String onstatus) { this.onstatus = onstatus; }
	public void setOnPassengerImage(String image) { this.onPassengerImage = image; }
	public void setOnpassengerName(String name) { this.onpassengerName = name; }
	public void setOndropLocation(String location) { this.ondropLocation = location; }
	public void setPassengerOndropLocation(String location) { this.passengerOndropLocation = location; }
	public void setOnpickupLatitude(String latitude) { this.onpickupLatitude = latitude; }
	public void setOnpickupLongitude(String longitude) { this.onpickupLongitude = longitude; }
	public void setOndropLatitude(String latitude) { this.ondropLatitude = latitude; }
	public void setOndropLongitude(String longitude) { this.ondropLongitude = longitude; }
	public void setOndriverLatitude(String latitude) { this.ondriverLatitude = latitude; }
	public void setOndriverLongitude(String longitude) { this.ondriverLongitude = longitude; }
	public void setpassengerphone(String phone) { this.passengerphone = phone; }
	public void setpassengerId(String id) { this.passengerId = id; }
	/**
	 * No setter assigns distance, so this always returns the empty string.
	 */
	public String getdistance() { return distance; }
	public String getOnwaypoints() { return onwaypoints; }
	public void setOnwaypoints(String waypoints) { this.onwaypoints = waypoints; }
}
