/*
 * Static values shared by screens and services: the base paths that request URLs start with, the
 * current context and screen name, every started activity in mActivitylist so a logout can finish
 * them, and the latest position, distance and speed written by the location service.
 */
package com.JallaTia.driver.data;

import android.app.Activity;
import android.content.Context;

import java.util.ArrayList;

/**
 * State shared by the screens and services, and the server address setting: BasePath takes
 * "lang=..&type=..", BasePath_all takes "name.php?..".
 */
public class CommonData {

	public static String BasePath = "http://127.0.0.1:8765/api/index.php?";
	public static String BasePath_all = "http://127.0.0.1:8765/api/";
	public static Context sContext;
	public static String current_act = "";
	public static ArrayList<Activity> mActivitylist = new ArrayList<Activity>();
	public static String mDevice_id = "";
	public static double getlatitude = 0;
	public static double getlongitude = 0;
	public static double km_calc = 0;
	public static double travel_km = 0;
	public static String currentspeed = "0";
	public static boolean Notifyactive = false;
	public static boolean Recving_trip = true;
	public static int isarrived = 0;
}
