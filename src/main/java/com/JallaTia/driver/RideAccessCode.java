/*
 * Checks a two-part ride access code typed by the driver against the code kept in the session
 * under "driver_ride_access_code". Initialize wires the two entry boxes so that one character in
 * the first moves focus to the second, and touching either box clears it. The done button calls
 * verificationData, which joins both parts and compares them to the stored code, ignoring case.
 */
package com.JallaTia.driver;

import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;

public class RideAccessCode  extends MainActivity implements View.OnClickListener{
	
	private EditText verifyno1Txt,verifyno2Txt;
	private Button accessDoneBtn;

	@Override
	public void Initialize() {
		// Add activity to the stack
		CommonData.mActivitylist.add(this);
		FontHelper.applyFont(this, findViewById(R.id.access_code_lyt));
		verifyno1Txt=(EditText)findViewById(R.id.verifyno1Txt);
		verifyno2Txt=(EditText)findViewById(R.id.verifyno2Txt);
		accessDoneBtn=(Button)findViewById(R.id.accessDoneBtn);
		accessDoneBtn.setOnClickListener(this);
		
		verifyno1Txt.addTextChangedListener(new TextWatcher() {

			public void onTextChanged(CharSequence s, int start, int before, int count) {
				// After trimming, a single character in the first box moves focus to the second
				// box and empties it, so the second part is always typed fresh.
				if(s.toString().trim().length()==1){
					verifyno2Txt.requestFocus();
					verifyno2Txt.setText("");
				}
			}

			public void beforeTextChanged(CharSequence s, int start, int count, int after) {}
			public void afterTextChanged(Editable s) {}
		});
		
		verifyno1Txt.setOnTouchListener(new View.OnTouchListener() {

			
			// Each touch empties the box; returning false lets the view still handle the touch
			// itself, such as taking focus.
			public boolean onTouch(View v, MotionEvent event) {
				
				verifyno1Txt.setText("");
				return false;
			}
		});
		
		verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {

			
			public boolean onTouch(View v, MotionEvent event) {
				
				verifyno2Txt.setText("");
				return false;
			}
		});
		
	}

	@Override
	public int setLayout() {
		return R.layout.ride_access_code;
	}

	@Override
	public void onClick(View v) {
		if(v==accessDoneBtn){
			verificationData();
		}
	}
	
	
	private void verificationData() {
		String accessCode;
		Log.d("act","pat doe 3");
		String access_code1 = verifyno1Txt.getText().toString().trim();
		String access_code2 = verifyno2Txt.getText().toString().trim();
		
		// An empty part shows the same alert as a wrong code. For example, "a" and "B" join to
		// "aB", which matches a stored "AB" because equalsIgnoreCase is used.
		if(access_code1.length()==0 || access_code2.length()==0){
			alert_view(RideAccessCode.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.valid_access_code), ""+getResources().getString(R.string.ok), "");
		}
		else {
			accessCode=access_code1+access_code2;
			if(accessCode.equalsIgnoreCase(SessionSave.getSession("driver_ride_access_code", RideAccessCode.this))){
				// On a match the stored code is cleared, so no non-empty entry can match again,
				// and the screen closes.
				SessionSave.saveSession("driver_ride_access_code","", RideAccessCode.this);
				finish();
				
			}
			else{
				alert_view(RideAccessCode.this, ""+getResources().getString(R.string.message), ""+getResources().getString(R.string.valid_access_code), ""+getResources().getString(R.string.ok), "");
			}
		}
		
	}

	@Override
	public void onBeforeLocaleChanged() {
		
	}

	@Override
	public void onAfterLocaleChanged() {
		
	}

}
