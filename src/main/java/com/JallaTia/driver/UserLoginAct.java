/*
 * Drives the driver sign-in screen, which logs in with a phone number and a one-time code.
 * Initialize saves the Firebase device token and shows any alert message passed in the launching
 * intent. It then wires the views and their listeners. A tap on the done button saves the trimmed
 * phone number to the session, and SignInsendOtp sends a request; on status 1 its listener stores
 * the returned password and code and opens OtpVerificationAct. The forgot-password dialog posts
 * the phone number through ForgotPassword, and SignIn, once built, posts credentials and copies
 * the driver's details into SessionSave, which with the static fields of CommonData holds the
 * shared state.
 */
package com.JallaTia.driver;

import android.app.Dialog;
import android.content.Intent;
import android.location.Location;
import android.net.Uri;
import android.os.Bundle;
import android.provider.Settings;
import android.text.InputType;
import android.util.Log;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.google.android.gms.common.api.GoogleApiClient;
import com.google.android.gms.location.LocationRequest;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Extends MainActivity and overrides setLayout, Initialize and the two locale callbacks; each
 * inner class below receives one kind of server reply through APIResult.getResult or a
 * FetchListener.
 */
public class UserLoginAct extends MainActivity {

	/**
	 * driver - login activity
	 */
	/*Declare variable*/
	private EditText PhoneEdt,PasswordEdt;
	/**
	 * hidePwd is a text toggle, and its label (show or hide) is the only record of whether the
	 * password is visible.
	 */
	private TextView DoneBtn,HeadTitle,CancelBtn,ForgotTxt,hidePwd;
	private CheckBox isDefaultChk;
	private SplashAct mSplash;
	/**
	 * phone holds the trimmed number from the last tap on the done button; sendOtp builds its URL
	 * from it and SignIn sends it together with password.
	 */
	private String phone,password,alert_msg;
	double lat=0,lng=0;
	private GoogleApiClient mGoogleApiClient;
	private LocationRequest mLocationRequest;
	private Location location;
	Dialog mDialog;
	/**
	 * Replaced in Initialize by the intent extras, so it can be null after that point.
	 */
	private Bundle alert_bundle=new Bundle();
	/**
	 * Mirrors the checkbox: 1 when checked, 0 when unchecked.
	 */
	private int isDefault=0; //initializing isDefault variable as 0
	
	@Override
	public int setLayout() 
	{
		// setLocale is called before the layout id is returned, so it runs every time the layout
		// is asked for.
		setLocale();
		return R.layout.signin;
	}
	
	@Override
	public void Initialize() 
	{
		String token=FirebaseInstanceId.getInstance().getToken(); //getting google device token
		  // Log
	    String msg = getString(R.string.msg_token_fmt, token); //assigning token to a variable
	    Log.d("act", msg);  //logging to android monitor
		// Stored under "device_token" so SignIn can read it back and send it as its device_token
		// field.
		SessionSave.saveSession("device_token",token,UserLoginAct.this); //save device token in session for future use
		Log.d("act", "notification data : "+getIntent().getExtras()); //logging to android monitor
		// The extras are only logged here; the alert message is read from them further down.
		if (getIntent().getExtras()!=null) 
		{
			  for (String key : getIntent().getExtras().keySet()) 
			  {
			        Object value =getIntent().getExtras().get(key); //getting information sfrom the intent
			        Log.d(TAG, "Key: " + key + " Value: " + value);  //logging to android monitor
			    }
		}
		
		/*
		 * Keep the screen on
		 */
		getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
		
		mSplash=new SplashAct();
		CommonData.sContext=UserLoginAct.this;
		CommonData.current_act="LoginAct";
		alert_bundle = this.getIntent().getExtras();
		if (alert_bundle!=null) 
		{
			// The alert_message extra is taken only while the "id" session value is empty.
			if (SessionSave.getSession("id",UserLoginAct.this).equals("")) 
			{
				alert_msg=alert_bundle.getString("alert_message");
			}
			System.err.println("oncreate called....."+alert_msg);
		}
		// alert_msg stays null when there are no extras or an id is saved, so the dialog only
		// opens for a non-empty message.
		if (alert_msg!=null && alert_msg.length()!=0) 
		{
			alert_view(UserLoginAct.this, ""+getResources().getString(R.string.message), ""+alert_msg, ""+getResources().getString(R.string.ok), "");
		}
		
		FontHelper.applyFont(this, findViewById(R.id.signinlayout));
		
		CancelBtn=(TextView)findViewById(R.id.cancelBtn);
		CancelBtn.setVisibility(View.GONE);
		DoneBtn=(TextView)findViewById(R.id.SigndoneBtn);
		HeadTitle=(TextView)findViewById(R.id.signup_title);
		// The done button is labelled to generate an OTP, so a tap requests a code and does not
		// check a password.
		DoneBtn.setText(""+getResources().getString(R.string.genrateOtp));
		hidePwd=(TextView)findViewById(R.id.hidePwd);
		HeadTitle.setText(""+getResources().getString(R.string.signin));
		
		/*Assign id to variables*/
		PhoneEdt=(EditText)findViewById(R.id.phoneEdt);
		PasswordEdt=(EditText)findViewById(R.id.passwordEdt);
		isDefaultChk=(CheckBox)findViewById(R.id.isDefaultChk);
		
		if (!SessionSave.getSession("phone_number", UserLoginAct.this).equals("")) 
		{
			if (!SessionSave.getSession("driver_password", UserLoginAct.this).equals("")) 
			{
			}
		}
	
		ForgotTxt=(TextView)findViewById(R.id.forgotpswdTxt);
		
		/*Get phone device id*/
		CommonData.mDevice_id = Settings.Secure.getString(this.getContentResolver(),Settings.Secure.ANDROID_ID);
		
		/*Show and hide password*/
		hidePwd.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// The label stands for the current state: "show" means the text is masked, so the
				// field switches to a visible password and the label becomes "hide". Any other
				// label masks the field again.
				if (hidePwd.getText().toString().equals(getResources().getString(R.string.show))) 
				{
					// TYPE_CLASS_TEXT is OR-ed in because a variation flag has no effect without
					// an input class.
					PasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD|InputType.TYPE_CLASS_TEXT);
					hidePwd.setText(""+getResources().getString(R.string.hide));
				}
				else
				{
					PasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					hidePwd.setText(""+getResources().getString(R.string.show));
				}
			}
		});
	
		/*Show the toggle only while the password field has focus*/
		PasswordEdt.setOnFocusChangeListener(new View.OnFocusChangeListener() 
	    {
			@Override
			public void onFocusChange(View v, boolean hasFocus) 
			{
				// On losing focus the field is always masked and the label reset to "show", so the
				// next focus always starts hidden whatever state was left.
				if (hasFocus)
				{
					hidePwd.setVisibility(View.VISIBLE);
				}
				else
				{
					hidePwd.setVisibility(View.GONE);
					PasswordEdt.setInputType(InputType.TYPE_TEXT_VARIATION_PASSWORD|InputType.TYPE_CLASS_TEXT);
					if (hidePwd.getText().toString().equals(getResources().getString(R.string.hide))) 
					{
						hidePwd.setText(""+getResources().getString(R.string.show));
					}
				}
		   }
       });
		
		/*Check driver Default Id*/
		isDefaultChk.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() 
		{
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) 
			{
				if(isChecked)
				{
					isDefault=1;
				}else 
				{
					isDefault=0;
				}
			}
		});
		
		/*On Click ForgotTxt*/
		ForgotTxt.setOnClickListener(new View.OnClickListener() 
		{
			// Rebuilt on every tap; the OK and cancel handlers inside dismiss this instance.
			private Dialog mDialog;
			@Override
			public void onClick(View v) 
			{
				View view = View.inflate(UserLoginAct.this, R.layout.forgot_popup, null);
				mDialog = new Dialog(UserLoginAct.this,R.style.NewDialog);
				mDialog.setContentView(view);
				FontHelper.applyFont(UserLoginAct.this, mDialog.findViewById(R.id.inner_content));
				mDialog.setCancelable(true);
				mDialog.show();
                final EditText phoneNoEdt=(EditText)mDialog.findViewById(R.id.forgotmail);
				
				Button mOk=(Button)mDialog.findViewById(R.id.okbtn);
				Button mCancel=(Button)mDialog.findViewById(R.id.cancelbtn);
				
				//ok button click
				mOk.setOnClickListener(new View.OnClickListener() 
				{
					private String phoneNo;

					@Override
					public void onClick(View v) 
					{
						try 
						{
							phoneNo=phoneNoEdt.getText().toString();
							// When the check on the entered number fails, nothing is sent and the
							// dialog stays open.
							if (validations(ValidateAction.isValueNULL, UserLoginAct.this, phoneNo)) 
							{
								JSONObject object=new JSONObject();
								object.put("phone_no", phoneNo);
								// user_type is always "D" for requests sent from this screen.
								object.put("user_type", "D");
									// The ForgotPassword constructor sends the request itself, so
									// the field is cleared and the dialog closed before the reply
									// reaches getResult.
									new ForgotPassword("type=forgot_password",object);
									phoneNoEdt.setText("");
									mDialog.dismiss();
							}
						}
						catch (Exception e) 
						{
							e.printStackTrace();
						}
					}
				});
				
				mCancel.setOnClickListener(new View.OnClickListener() 
				{
					@Override
					public void onClick(View v) 
					{
						mDialog.dismiss();
					}
				});
				
			}
		});

		DoneBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Trimmed so that "  555 " becomes "555" before it is validated and saved.
				phone=PhoneEdt.getText().toString().trim();
				if (validations(ValidateAction.isValueNULL, UserLoginAct.this, phone)) 
				{
					try
					{
						// Saved before SignInsendOtp runs, because that method reads the number
						// back from the session and not from phone.
						SessionSave.saveSession("phone_number", phone, UserLoginAct.this);
						SignInsendOtp();
					} catch (Exception e) 
					{
						e.printStackTrace();
					}
				}
			}
		});
		
		/*On Click Cancel Button*/
		CancelBtn.setOnClickListener(new View.OnClickListener() 
		{
			@Override
			public void onClick(View v) 
			{
				// Opens the home screen, which moves the app to the background without finishing
				// this activity.
				Intent startMain = new Intent(Intent.ACTION_MAIN);
				startMain.addCategory(Intent.CATEGORY_HOME);
				startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
				startActivity(startMain);
			}
		});
		
	}
	
	private class ForgotPassword implements APIResult
	{
		public ForgotPassword(String url, JSONObject object) 
		{
			// When offline, only the connection alert is shown and no request is made, so
			// getResult never runs for this object.
			if (isOnline())
			{
				new APIService_Volley_JSON(UserLoginAct.this, ForgotPassword.this,object, false).execute(url);
			} else
			{
				alert_view(UserLoginAct.this, "" + getResources().getString(R.string.message), "" + getResources().getString(R.string.check_net_connection), "" + getResources().getString(R.string.ok), "");
			}
		}

		@Override
		public void getResult(boolean isSuccess, String result)
		{
			if (isSuccess)
			{
				try 
				{
					JSONObject object=new JSONObject(result);
					// Both branches show the server's "message" in the same dialog, so the status
					// value makes no visible difference.
					if (object.getInt("status")==1) 
					{
						alert_view(UserLoginAct.this, "" + getResources().getString(R.string.message), "" + object.getString("message"), "" + getResources().getString(R.string.ok), "");
					}else 
					{
						alert_view(UserLoginAct.this, "" + getResources().getString(R.string.message), "" + object.getString("message"), "" + getResources().getString(R.string.ok), "");
					}
				}catch (JSONException e)
				{
					e.printStackTrace();
				}
			}else 
			{
				// The toast is posted through runOnUiThread so it runs on the main thread,
				// whatever thread delivers the failure.
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						ShowToast(UserLoginAct.this, result);
					}
				});
			}
		}
	}
	
	private class sendOtp implements APIResult
	{

		private sendOtp(String url, JSONObject object) 
		{		
		// The request URL is built from CommonData.BasePath_all and the phone field. When offline,
		// the constructor does nothing at all.
		if (isOnline())// Check the Internet connection
		{
			FetchData fetchData=new FetchData(UserLoginAct.this);
			fetchData.response=new FetchListener() {
				
				@Override
				public void fetchFinish(String result) {
					try {
				
					// A reply without "status", or a status-1 reply without "otp" or "password",
					// throws JSONException and shows the "Could not fetch data" toast.
					JSONObject otpResponse=new JSONObject(result);
					
						int status = otpResponse.getInt("status");
						Log.d("act", "otp response status "+status);
						if (status == 1) 
						{
							String otp = otpResponse.getString("otp");
							// Both values are saved before the next screen starts, so they are
							// already in the session when it opens.
							SessionSave.saveSession("driver_password", otpResponse.getString("password"), UserLoginAct.this);
							SessionSave.saveSession("driver_OtpCode", otp, UserLoginAct.this);

							Intent mOpen = new Intent(UserLoginAct.this,	OtpVerificationAct.class);
							mOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT| Intent.FLAG_ACTIVITY_NO_ANIMATION);
							startActivity(mOpen);
							// finish removes the login screen, so going back from the verification
							// screen does not return here.
							finish();
						} else 
						{
							// A status other than 1 shows the server's "msg" field, not "message",
							// and the user stays on this screen.
							alert_view(UserLoginAct.this, "Message", "" + otpResponse.getString("msg"),""+ getResources().getString(R.string.ok), "");
						}
					} catch (JSONException e) 
					{
						Toast.makeText(UserLoginAct.this, "Could not fetch data", Toast.LENGTH_LONG).show();
					}
				}
			};
			// Uri.encode escapes the number, so "+1 555" is sent as "%2B1%20555".
			fetchData.execute(CommonData.BasePath_all + "driver_login_otp.php?driver_phone="+Uri.encode(phone));
		}
		}

		@Override
		public void getResult(boolean isSuccess, String result) {
			if (isSuccess) // if true
			{
				try 
				{
					JSONObject object = new JSONObject(result);
					Log.d("act", "otp response status "+object.getInt("status"));
					if (object.getInt("status") == 1) 
					{
						String otp = object.getString("otp");
						SessionSave.saveSession("driver_password", object.getString("password"), UserLoginAct.this);
						SessionSave.saveSession("driver_OtpCode", otp, UserLoginAct.this);

						Intent mOpen = new Intent(UserLoginAct.this,OngoingAct.class);
						mOpen.setFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP| Intent.FLAG_ACTIVITY_NEW_TASK| Intent.FLAG_ACTIVITY_BROUGHT_TO_FRONT| Intent.FLAG_ACTIVITY_NO_ANIMATION);
						startActivity(mOpen);
					} else 
					{
						alert_view(UserLoginAct.this, "Message", "" + object.getString("message"),""+ getResources().getString(R.string.ok), "");
					}
				} catch (JSONException e) 
				{
					e.printStackTrace();
				}
			} else 
			{
				runOnUiThread(new Runnable() 
				{
					@Override
					public void run() 
					{
						ShowToast(UserLoginAct.this, result);
					}
				});
				// This dialog is opened directly, not through runOnUiThread as the toast above is.
				alert_view(UserLoginAct.this, "Message", "" + result,""+ getResources().getString(R.string.ok), "");
			}
		}

	}
	
	@Override
	public void onBackPressed() 
	{
		// super.onBackPressed runs first, and after it the home intent sends the task to the
		// background.
		super.onBackPressed();
		Intent startMain = new Intent(Intent.ACTION_MAIN);
		startMain.addCategory(Intent.CATEGORY_HOME);
		startMain.setFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
		startActivity(startMain);
	}
	
	@Override
	public void onBeforeLocaleChanged() 
	{
		
		
	}

	@Override
	public void onAfterLocaleChanged() 
	{
		

	}
	
	@Override
	protected void onDestroy() 
	{
		super.onDestroy();
		finish();
	}
	// send otp for sign in
	private void SignInsendOtp() 
	{
		try 
		{
			JSONObject obj = new JSONObject();
			// ANDROID_ID is read again here instead of being taken from CommonData.mDevice_id.
			String deviceId = Settings.Secure.getString(UserLoginAct.this.getContentResolver(),Settings.Secure.ANDROID_ID); 
			obj.put("driver_phone", SessionSave.getSession("phone_number",UserLoginAct.this));
		    obj.put("device_id", deviceId);
			// sendOtp starts the request from its constructor; an error while building obj is only
			// printed, and then no request is sent.
			new sendOtp("driver_login_otp.php?", obj);
		} 
		catch (Exception e)
		{
			e.printStackTrace();
		}
	}

	private class SignIn implements APIResult
	{
		/**
		 * phone and password are read when the object is built, so later edits to the fields do
		 * not change the request.
		 */
		public SignIn(String url)
		{
			try 
			{
				JSONObject object = new JSONObject();
				object.put("phone", phone);
				object.put("password", password);
				object.put("device_id", CommonData.mDevice_id);
				Log.d("act", "meri device_id -- "+CommonData.mDevice_id);
				// Appending "" ensures a String is sent; a null session value would be sent as the
				// text "null".
				object.put("device_token", SessionSave.getSession("device_token", UserLoginAct.this)+"");
				// device_type is always "1".
				object.put("device_type", "1");
				new APIService_Volley_JSON(UserLoginAct.this, this, object,false).execute(url);
			}catch (Exception e)
			{
				e.printStackTrace();
			}		
		}
			
		@Override
		public void getResult(boolean isSuccess, String result)
		{
			try
			{
				if (isSuccess)
				{
					JSONObject object = new JSONObject(result);
					// On status 1 each detail is copied into the session one by one. A missing key
					// throws JSONException, which is caught below and leaves the keys already
					// saved in place.
					if (object.getInt("status") == 1)
					{
						JSONObject detail = object.getJSONObject("detail");
						// Only the first entry of driver_details is used.
						JSONObject driverDetails = detail.getJSONArray("driver_details").getJSONObject(0);
						SessionSave.saveSession("Email", driverDetails.getString("email"), UserLoginAct.this);
						SessionSave.saveSession("Id", driverDetails.getString("userid"), UserLoginAct.this);
						SessionSave.saveSession("Lastname", driverDetails.getString("lastname"), UserLoginAct.this);
						SessionSave.saveSession("Name", driverDetails.getString("name"), UserLoginAct.this);
						SessionSave.saveSession("Bankname", driverDetails.getString("bankname"), UserLoginAct.this);
						SessionSave.saveSession("Bankaccount_No", driverDetails.getString("bankaccount_no"),UserLoginAct.this);
						SessionSave.saveSession("Salutation", driverDetails.getString("salutation"),UserLoginAct.this);
						SessionSave.saveSession("taxi_id", driverDetails.getString("taxi_id"), UserLoginAct.this);
						SessionSave.saveSession("model_name_for_rate_card", driverDetails.getString("model_name"), UserLoginAct.this);
						SessionSave.saveSession("company_id", driverDetails.getString("company_id"),UserLoginAct.this);
						SessionSave.saveSession("status", driverDetails.getString("driver_status"),UserLoginAct.this);
						SessionSave.saveSession("Shiftupdate_Id", driverDetails.getString("shiftupdate_id"),UserLoginAct.this);
						// driver_shift is set to "IN" only when shiftupdate_id is not empty;
						// otherwise the stored value is left as it was.
						if (!driverDetails.getString("shiftupdate_id").equals("")) 
						{
							SessionSave.saveSession("driver_shift", "IN",UserLoginAct.this);
						}
						SessionSave.saveSession("Picture",driverDetails.getString("profile_picture"),UserLoginAct.this); SessionSave.saveSession("Register", "", UserLoginAct.this);
						// Trip fields are saved only for a non-empty trip_id; status is saved
						// again alongside them.
						if (!driverDetails.getString("trip_id").equals("")) 
						{
							SessionSave.saveSession("trip_id", driverDetails.getString("trip_id"),UserLoginAct.this);
							MainActivity.mMyStatus.settripId(driverDetails.getString("trip_id"));
							SessionSave.saveSession("status", driverDetails.getString("driver_status"),UserLoginAct.this);
							SessionSave.saveSession("travel_status", driverDetails.getString("travel_status"),UserLoginAct.this);
						}
						// The whole statistics object is stored as its JSON text, and shift_status
						// is also read out of it into its own key.
						SessionSave.saveSession("driver_statistics", ""+ driverDetails.getJSONObject("driver_statistics"), UserLoginAct.this);
						SessionSave.saveSession("Version_Update", "0", UserLoginAct.this);
						SessionSave.saveSession("shift_status", driverDetails.getJSONObject("driver_statistics").getString("shift_status"), UserLoginAct.this);
					}
					else if (object.getInt("status") == -5)
					{
						// A status of -5 shows the same dialog as any other status that is not 1.
						alert_view(UserLoginAct.this, "" + getResources().getString(R.string.message),""+object.getString("message") ,""
								+ getResources().getString(R.string.ok), "");
					}
					else 
					{
						alert_view(UserLoginAct.this, "" + getResources().getString(R.string.message),""+object.getString("message") ,""+ getResources().getString(R.string.ok), "");
					}
				}
				else 
				{
					runOnUiThread(new Runnable() 
					{
						
						@Override
						public void run() 
						{
							ShowToast(UserLoginAct.this, result);
						}
					});
				}
			}
			catch(JSONException e)
			{
				e.printStackTrace();
			}
		}
			
	}
}
