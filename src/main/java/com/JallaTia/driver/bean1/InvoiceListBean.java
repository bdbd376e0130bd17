/*
 * Holds one invoice as strings together with the list of EarnListBean rides it covers. The ride
 * list is stored and returned by reference, so edits made through either side show in the other.
 * The list stays null until set_rideDetial_Arr is called.
 */
package com.JallaTia.driver.bean1;

import java.util.ArrayList;

public class InvoiceListBean 
{
	

	 public String payment_trans_id;
	 
	 public String Invoiceamount;
	 public String transaction_date;
	 public String transaction_id;
	 public String ridedate;
	 public String update_date;
	 
	 
	 /**
	  * The ride list is package-private, unlike the public string fields, so code outside this
	  * package must go through the accessor pair.
	  */
	 ArrayList<EarnListBean> ride_detailsArr ;
	 
	 public String getpayment_trans_id() 
		{
			return payment_trans_id;
		}
		public void setpayment_trans_id(String payment_trans_id) 
		{
			this.payment_trans_id = payment_trans_id;
		}

	 /**
	  * The pay-update accessors read and write the update_date field.
	  */
	 public String getPayupdate_date() 
		{
			return update_date;
		}
		public void setPayupdate_date(String update_date) 
		{
			this.update_date = update_date;
		}
	 
	 public String getInvoiceamount() 
		{
			return Invoiceamount;
		}
		public void setInvoiceamount(String invoiceAmount) 
		{
			this.Invoiceamount = invoiceAmount;
		}
		
	 /**
	  * This stores the caller's list itself, so later changes to that list show through
	  * Get_rideDetial_Arr.
	  */
	 public void set_rideDetial_Arr(ArrayList<EarnListBean> ride_detailsArr) 
		{
			this.ride_detailsArr = ride_detailsArr;
		}

		public ArrayList<EarnListBean> Get_rideDetial_Arr() 
		{
			return ride_detailsArr;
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
		
		
		public String getridedate() 
		{
			return ridedate;
		}
		public void setridedate(String ridedate) 
		{
			this.ridedate = ridedate;
		}
		
	
}
