/*
 * Holds one earnings or ride-payment record entirely as strings, covering fare, payment,
 * commission, transaction, route and trip fields, which are filled and read through setters and
 * getters. Every field is public, so other code may also read or write the fields directly without
 * the accessors. No value is parsed or checked. Amounts and dates stay in whatever text form they
 * were set in, and unset fields stay null.
 */
package com.JallaTia.driver.bean1;

public class EarnListBean 
{
	
	 public String wallet_val;
	 public String earn_id;
	 public String earn_date;
	 public String payment_type;
	 public String paid_cash;
	 public String ride_status;
	 public String ridedate;
	 public String payment_id;
	 public String prom_payment_detail;
	 public String ride_fare;
	 public String payment_status;
	 public String vacant_fare;
	 public String meri_commision;
	 public String driver_ac;
	 public String transaction_id;
	 public String transaction_date;
	 /**
	  * clearAmt has no accessors named after it; setShowTotalAmt writes it and GetPaidAmt reads
	  * it.
	  */
	 public String clearAmt;
	 public String companyType;
	 public String tripType;
	 
	 public String pickup_loc;
	 public String drop_loc;
	 public String travel_time;
	 public String distance_str;
	 
	 public String getTripType() {
			return tripType;
		}
		public void setTripType(String tripType) {
			this.tripType = tripType;
		}
 
	 public String getCompanyType() {
			return companyType;
		}
		public void setCompanyType(String companyType) {
			this.companyType = companyType;
		}
 
	 /**
	  * The matching setter, setEarn_id, appears further down.
	  */
	 public String getEarn_id() 
		{
			return earn_id;
		}
	  /**
	   * The route and trip accessors use lower-case names after get and set, such as
	   * getpickup_loc, and callers must use those exact names.
	   */
	  public String getpickup_loc() 
		{
			return pickup_loc;
		}
	  public void setpickup_loc(String pickup_loc) 
		{
			this.pickup_loc = pickup_loc;
		}
	  public String getdrop_loc() 
		{
			return drop_loc;
		}
	  public void setdrop_loc(String drop_loc) 
		{
			this.drop_loc = drop_loc;
		}
	  
	  public String gettravel_time() 
		{
			return travel_time;
		}
	  public void settravel_time(String travel_time) 
		{
			this.travel_time = travel_time;
		}
	  
	  /**
	   * getdistance and setdistance work on the distance_str field, not on a field named distance.
	   */
	  public String getdistance() 
		{
			return distance_str;
		}
	  public void setdistance(String distance_str) 
		{
			this.distance_str = distance_str;
		}
	 
		public void setEarn_id(String earn_id) 
		{
			this.earn_id = earn_id;
		}

		public String getEarn_date() 
		{
				return earn_date;
		}
		public void setEarn_date(String earn_date) 
		{
				this.earn_date = earn_date;
		}
		
		/**
		 * Although declared here among the methods, total_earn is still a public instance field
		 * like the others.
		 */
		public String total_earn;
		public String getTotal_earn() 
		{
			return total_earn;
		}
		public void setTotal_earn(String total_earn) 
		{
			this.total_earn = total_earn;
		}
		
		/**
		 * This stores into clearAmt, the same field GetPaidAmt returns. The value set here as the
		 * total to show is therefore the one read back as the paid amount.
		 */
		public void setShowTotalAmt(String clearAmt) 
		{
			this.clearAmt = clearAmt;
		}
		public String GetPaidAmt() 
		{
			return clearAmt;
		}
		
		/**
		 * Both Getridedate and getridedate below return ridedate, so either name gives the same
		 * value; only setridedate writes it.
		 */
		public String Getridedate() 
		{
			return ridedate;
		}
		
		public String getpayment_type() 
		{
			return payment_type;
		}
		public void setpayment_type(String payment_type) 
		{
			this.payment_type = payment_type;
		}
		
		
		
		public String getpayment_id() 
		{
			return payment_id;
		}
		public void setpayment_id(String payment_id) 
		{
			this.payment_id = payment_id;
		}
		
		
		public String getride_fare() 
		{
			return ride_fare;
		}
		public void setride_fare(String ride_fare) 
		{
			this.ride_fare = ride_fare;
		}
		
		
		/**
		 * The promotion accessors read and write the prom_payment_detail field.
		 */
		public String getpromotion_detail() 
		{
			return prom_payment_detail;
		}
		public void setpromotion_detail(String prom_payment_detail) 
		{
			this.prom_payment_detail = prom_payment_detail;
		}
		
		public String getride_status() 
		{
			return ride_status;
		}
		public void setride_status(String ride_status) 
		{
			this.ride_status = ride_status;
		}
		
		public String getpaid_cash() 
		{
			return paid_cash;
		}
		public void setpaid_cash(String paid_cash) 
		{
			this.paid_cash = paid_cash;
		}
		
		public String getwallet_val() 
		{
			return wallet_val;
		}
		public void setwallet_val(String wallet_val) 
		{
			this.wallet_val = wallet_val;
		}
		
		
		public void setpayment_status(String payment_status) 
		{
			this.payment_status = payment_status;
		}
		public String getpayment_status() 
		{
			return payment_status;
		}
		
		public String getvacant_fare() 
		{
			return vacant_fare;
		}
		public void setvacant_fare(String vacant_fare) 
		{
			this.vacant_fare = vacant_fare;
		}
		
		public String getmeri_commision() 
		{
			return meri_commision;
		}
		public void setmeri_commision(String meri_commision) 
		{
			this.meri_commision = meri_commision;
		}
		
		public String getdriver_ac() 
		{
			return driver_ac;
		}
		public void setdriver_ac(String driver_ac) 
		{
			this.driver_ac = driver_ac;
		}
		
		public String gettransaction_id() 
		{
			return transaction_id;
		}
		public void settransaction_id(String transaction_id) 
		{
			this.transaction_id = transaction_id;
		}
		
		public String gettransaction_date() 
		{
			return transaction_date;
		}
		public void settransaction_date(String transaction_date) 
		{
			this.transaction_date = transaction_date;
		}
		
		
		/**
		 * This returns the same ridedate field as Getridedate above.
		 */
		public String getridedate() 
		{
			return ridedate;
		}
		public void setridedate(String ridedate) 
		{
			this.ridedate = ridedate;
		}
		
}
