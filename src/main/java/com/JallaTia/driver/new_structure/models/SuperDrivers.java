/*
 * Data holder for one top driver: name, ride count and picture URL, all strings that stay null
 * until set. The adapters show the ride count as given and use the app icon when the picture is
 * null or empty.
 */
package com.JallaTia.driver.new_structure.models;

/**
 * One top driver: name, number of rides and profile picture url.
 */
public class SuperDrivers {

    private String driverName;
    private String driverRides;
    private String profilePicture;

    public String getDriverName() {
        return driverName;
    }

    public void setDriverName(String driverName) {
        this.driverName = driverName;
    }

    public String getDriverRides() {
        return driverRides;
    }

    public void setDriverRides(String driverRides) {
        this.driverRides = driverRides;
    }

    public String getProfilePicture() {
        return profilePicture;
    }

    public void setProfilePicture(String profilePicture) {
        this.profilePicture = profilePicture;
    }
}
