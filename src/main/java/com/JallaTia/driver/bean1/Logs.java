/*
 * Holds one log entry: an integer status, a date string, and a login duration split into hours and
 * minutes, all through plain getters and setters. The int fields read 0 until they are set.
 */
package com.JallaTia.driver.bean1;

public class Logs {
    private int status;
    String date;
    private int loginHours, loginMinutes;

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }

    public int getLoginHours() {
        return loginHours;
    }

    public void setLoginHours(int loginHours) {
        this.loginHours = loginHours;
    }

    public int getLoginMinutes() {
        return loginMinutes;
    }

    public void setLoginMinutes(int loginMinutes) {
        this.loginMinutes = loginMinutes;
    }

    public String getDate() {
        return date;
    }

    public void setDate(String date) {
        this.date = date;
    }
}
