/*
 * Holds one trip row as strings: an id, a date and an income, the last two shown by
 * TripListAdapter. The fields are public, so they can be set directly or through the setters.
 */
package com.JallaTia.driver.bean1;

public class TripListBean 
{
	 public String trip_list_id;
	 public String trip_date;
	 public String trip_income;
	
	public String getTrip_list_id() 
	{
		return trip_list_id;
	}
	public void setTrip_list_id(String trip_list_id) 
	{
		this.trip_list_id = trip_list_id;
	}
	
	public String getTrip_date() 
	{
		return trip_date;
	}
	public void setTrip_date(String trip_date) 
	{
		this.trip_date = trip_date;
	}
	
	public String getTrip_income() 
	{
		return trip_income;
	}
	public void setTrip_income(String trip_income) 
	{
		this.trip_income = trip_income;
	}
	
}
