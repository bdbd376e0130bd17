/*
 * Runs the driver's four-digit one-time-code login step. Each digit box moves focus to the next
 * one, and a filled fourth box (with the first three non-empty) compares the joined code against
 * the session value "driver_OtpCode". On a match, SignIn posts the stored phone and password,
 * copies the returned driver profile into the session and shows a success dialog. That dialog
 * routes to the ongoing-trip screen or the home screen and starts LocationUpdate if it is not
 * running. A resend fetches a fresh code and password into the session, so later comparisons use
 * them; all view fields must be bound in onCreate before any listener fires.
 */
package com.JallaTia.driver.new_structure.activities;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.support.annotation.Nullable;
import android.support.v7.app.AppCompatActivity;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.HomeActivity;
import com.JallaTia.driver.MainActivity;
import com.JallaTia.driver.OngoingAct;
import com.JallaTia.driver.R;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.interfaces.APIResult;
import com.JallaTia.driver.service.APIService_Volley_JSON;
import com.JallaTia.driver.service.LocationUpdate;
import com.JallaTia.driver.utils.CheckServiceOn;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.driver.utils.UtilityClass;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;
import com.google.firebase.iid.FirebaseInstanceId;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * Acts as its own click listener for the submit and resend controls, and holds two inner APIResult
 * classes for the login and resend requests.
 */
public class OtpActivity extends AppCompatActivity implements View.OnClickListener {

    /**
     * One digit per box; their trimmed texts are joined in order 1, 2, 3, 4 to form the code that
     * verificationData checks.
     */
    private EditText verifyno1Txt, verifyno2Txt, verifyno3Txt, verifyno4Txt;

    /**
     * otp_varified is hidden and reset to "00" whenever the timer is cancelled; statusmsgtxt is
     * hidden both on create and on submit.
     */
    private TextView statusmsgtxt, otp_varified;
    /**
     * Taken from the intent extra "Message"; when it is non-empty, onCreate shows it in an alert.
     */
    private String alert_msg;
    /**
     * Cancelled on a successful match, but only while timer_isRunning is true, and on submit
     * whenever it is non-null.
     */
    CountDownTimer countDownTimer;
    long seconds;
    Dialog mDialog;
    /**
     * phone is read from the session key "phone_number" in onCreate; password is read from
     * "driver_password" only after the code matches, just before SignIn sends both.
     */
    private String phone, password;
    /**
     * Replaced by the intent extras in onCreate, which can be null; that is why the reads below
     * are guarded.
     */
    private Bundle alert_bundle=new Bundle();
    private Button DoneBtn;
    private TextView resendBut;

    /**
     * verificationData cancels countDownTimer and resets otp_varified only while this flag is
     * true.
     */
    boolean timer_isRunning = false;
    String SMS_READ;

    /**
     * Snapshot of the stored code taken at the end of onCreate; verificationData rereads the
     * session instead, so a code saved by a resend is still matched.
     */
    String OTP = "";
    @Override
    protected void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_otp);
        DoneBtn = (Button)findViewById(R.id.btn_submit);
        FirebaseInstanceId.getInstance().getToken();
        // Keeps the display awake while the driver waits for and types the code.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_KEEP_SCREEN_ON);
        // Publishes this activity as the shared context held in CommonData.sContext, for other
        // code that reads it.
        CommonData.sContext = this;
        DoneBtn.setVisibility(View.VISIBLE);
        verifyno1Txt = (EditText) findViewById(R.id.verifyno1Txt);
        verifyno2Txt = (EditText) findViewById(R.id.verifyno2Txt);
        verifyno3Txt = (EditText) findViewById(R.id.verifyno3Txt);
        verifyno4Txt = (EditText) findViewById(R.id.verifyno4Txt);
        statusmsgtxt = (TextView) findViewById(R.id.txtPlease);
        otp_varified = (TextView) findViewById(R.id.otp_varified);
        resendBut = (TextView) findViewById(R.id.tv_resend_otp);

        // The counter view starts at "00" and hidden, the same state submit and a successful match
        // restore.
        otp_varified.setText("00");
        otp_varified.setVisibility(View.GONE);
        statusmsgtxt.setVisibility(View.GONE);
        // Any failure while reading extras or showing the alert is only printed, so setup
        // continues and the digit listeners are still attached.
        try {
            alert_bundle = getIntent().getExtras();
            phone=SessionSave.getSession("phone_number",this);
            if (alert_bundle != null) {
                alert_msg = alert_bundle.getString("Message");
            }
            System.err.println("booktaxi alert_msg"+ alert_msg);
            if(alert_msg!=null){
                if(alert_msg.length() != 0){
                    UtilityClass.alert_view(this, ""+getResources().getString(R.string.message),
                            ""+ alert_msg,""+getResources().getString(R.string.ok), "");
                }
            }
        } catch (Exception e){

            e.printStackTrace();
        }

        // Auto-advance: typing "7" into box 1 gives a trimmed length of 1, so focus jumps to box 2
        // and box 2 is emptied; any stale digit there is then overwritten by the next keystroke.
        verifyno1Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }
            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Uses the trimmed length, so a lone space does not advance focus.
                if(s.toString().trim().length()==1){
                    verifyno2Txt.requestFocus();
                    verifyno2Txt.setText("");
                }
            }
            @Override
            public void afterTextChanged(Editable s) {
            }
        });

        //On click cursor removed old value from edittext field of this
        verifyno1Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno1Txt.setText("");

                return false;
            }
        });



        // Same advance rule as box 1: one digit in box 2 moves focus to box 3 and clears it.
        verifyno2Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length()==1){
                    verifyno3Txt.requestFocus();
                    verifyno3Txt.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //On click cursor removed old value from edittext field of this
        verifyno2Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno2Txt.setText("");

                return false;
            }
        });

        // One digit in box 3 moves focus to box 4 and clears it, so box 4's watcher sees only the
        // next typed digit.
        verifyno3Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length()==1){
                    verifyno4Txt.requestFocus();
                    verifyno4Txt.setText("");
                }

            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //On click cursor removed old value from edittext field of this
        verifyno3Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno3Txt.setText("");

                return false;
            }
        });

        // Only box 4 triggers verification on its own. With "1", "2" and "3" in the first boxes,
        // typing "4" calls verificationData with "1234". If any earlier box is empty, nothing
        // happens until the driver presses submit.
        verifyno4Txt.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if(s.toString().trim().length()==1 && verifyno1Txt.getText().toString().trim().length()!=0
                        && verifyno2Txt.getText().toString().trim().length()!=0 && verifyno3Txt.getText().toString().trim().length()!=0){
                            // Enables the submit button at the moment automatic verification runs,
                            // so it can be pressed again if the code is rejected.
                            DoneBtn.setEnabled(true);
                            verifyno4Txt.requestFocus();
                            verificationData();
                }


            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });

        //On click cursor removed old value from edittext field of this
        verifyno4Txt.setOnTouchListener(new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                verifyno4Txt.setText("");

                return false;
            }
        });

        // Registers the click handlers only after all views are bound, since onClick uses them.
        setonclickLisenter();

        OTP = SessionSave.getSession("driver_OtpCode",OtpActivity.this);

    }

    /**
     * Only the submit button and the resend text are routed to onClick; no other view in this
     * class is registered.
     */
    private void setonclickLisenter() {
        DoneBtn.setOnClickListener(this);
        resendBut.setOnClickListener(this);

    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        finish();

    }

    /**
     * Rejects the input with the invalid-code alert if any box is empty, then joins the four
     * digits and compares them with the session code. A match loads the password, stops the timer
     * if running and starts SignIn. A mismatch shows the same alert as empty input.
     */
    private void verificationData() {

        Log.d("act", "sam taylor 3");


        String verifyNo1 = verifyno1Txt.getText().toString().trim();
        String verifyNo2 = verifyno2Txt.getText().toString().trim();
        String verifyNo3 = verifyno3Txt.getText().toString().trim();
        String verifyNo4 = verifyno4Txt.getText().toString().trim();
        if (verifyNo1.length() == 0 || verifyNo2.length() == 0 || verifyNo3.length() == 0 || verifyNo4.length() == 0) {
            UtilityClass.alert_view(this, ""+getResources().getString(R.string.message),
                    ""+getResources().getString(R.string.Otpverify_valid_code),""+getResources().getString(R.string.ok), "");
            return;

        }
        // For boxes "0", "4", "9", "2" the joined code is "0492", which is what gets compared.
        String verifyNo= verifyNo1+verifyNo2+verifyNo3+verifyNo4;
        try {

            String otpCode=SessionSave.getSession("driver_OtpCode",this);
            // Reads the session at call time, so a code stored by ResendOtp after the screen
            // opened is the one that must match.
            if(verifyNo.equalsIgnoreCase(otpCode)){
                password=SessionSave.getSession("driver_password", this);
                if(timer_isRunning){
                    otp_varified.setText("00");
                    otp_varified.setVisibility(View.GONE);
                    countDownTimer.cancel();
                }

                // The constructor itself sends the request, and the instance is not kept; the
                // outcome arrives later through SignIn.getResult.
                new SignIn("type=driver_login");
            } else {
                UtilityClass.alert_view(this, ""+getResources().getString(R.string.message),
                        ""+getResources().getString(R.string.Otpverify_valid_code),
                        ""+getResources().getString(R.string.ok), "");
            }

        } catch (Exception e) {
            e.printStackTrace();

        }
    }

    /**
     * Builds a non-cancelable success dialog whose OK button decides where the driver goes next
     * from the session values SignIn just saved.
     */
    public void pop_up(JSONObject mDriver_statistics) {
        View alert_view = View.inflate(this, R.layout.alert_view, null);
        mDialog = new Dialog(this, R.style.NewDialog);
        mDialog.setContentView(alert_view);

        FontHelper.applyFont(this, mDialog.findViewById(R.id.inner_content));

        // With cancel disabled, the back key cannot close the dialog, so the routing in the OK
        // handler is the only way out.
        mDialog.setCancelable(false);
        mDialog.show();
        Button button_success = (Button) mDialog.findViewById(R.id.button_success);
        button_success.setVisibility(View.VISIBLE);

        button_success.setText(""+getResources().getString(R.string.t_ok));
        button_success.setBackgroundResource(R.drawable.draw_decline);

        TextView title_text = (TextView) mDialog.findViewById(R.id.title_text);
        title_text.setText(""+getResources().getString(R.string.t_success));

        TextView message_text = (TextView) mDialog.findViewById(R.id.message_text);
        message_text.setVisibility(View.VISIBLE);
        message_text.setText(""+getResources().getString(R.string.login_success));

        button_success.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {

                // Routing: with a non-empty trip_id and travel_status "5" or "2", status is set to
                // "A" and OngoingAct opens. Any other travel_status, or an empty trip_id, opens
                // HomeActivity.
                if (!SessionSave.getSession("trip_id", OtpActivity.this).equals("")) {
                    if (SessionSave.getSession("travel_status", OtpActivity.this).equals("5")) {
                        SessionSave.saveSession("status", "A", OtpActivity.this);
                        Intent intent = new Intent(OtpActivity.this, OngoingAct.class);
                        startActivity(intent);
                        // The running check means this screen starts LocationUpdate at most once,
                        // whichever branch is taken.
                        if(!CheckServiceOn.isMyServiceRunning(LocationUpdate.class,OtpActivity.this)) {
                            startService(new Intent(OtpActivity.this, LocationUpdate.class));
                            Log.d("act", "activity name start: UserLogin");
                        }
                        // The activity finishes before the dialog is dismissed; both happen after
                        // the next screen has been started.
                        finish();
                        mDialog.dismiss();
                    } else if (SessionSave.getSession("travel_status", OtpActivity.this).equals("2")) {
                        SessionSave.saveSession("status", "A", OtpActivity.this);
                        Intent intent = new Intent(OtpActivity.this, OngoingAct.class);
                        startActivity(intent);
                        if(!CheckServiceOn.isMyServiceRunning(LocationUpdate.class,OtpActivity.this)) {
                            startService(new Intent(OtpActivity.this, LocationUpdate.class));
                            Log.d("act", "activity name start: UserLoginAct");
                        }
                        finish();
                        mDialog.dismiss();
                    } else {
                        Intent intent = new Intent(OtpActivity.this, HomeActivity.class);
                        if(!CheckServiceOn.isMyServiceRunning(LocationUpdate.class,OtpActivity.this)) {
                            startService(new Intent(OtpActivity.this, LocationUpdate.class));
                            Log.d("act", "activity name start: userLogin");
                        }
                        startActivity(intent);
                        finish();
                        mDialog.dismiss();
                    }
                }else {
                    // Without a trip id the home route is wrapped in try, so a failure to start
                    // the service or activity is only printed.
                    try{
                        Intent intent = new Intent(OtpActivity.this, HomeActivity.class);
                        if(!CheckServiceOn.isMyServiceRunning(LocationUpdate.class,OtpActivity.this)) {
                            startService(new Intent(OtpActivity.this, LocationUpdate.class));
                            Log.d("act", "activity name start: userLogin");
                        }
                        startActivity(intent);
                        finish();
                        mDialog.dismiss();

                    } catch (Exception e){
                        e.printStackTrace();
                    }

                }
            }
        });
    }

    /**
     * Hides the soft keyboard only when the input method reports that it is accepting text; the
     * window token comes from the currently focused view.
     */
    private void hideSoftKeyBoard() {

            InputMethodManager imm = (InputMethodManager) getSystemService(Activity.INPUT_METHOD_SERVICE);
            if (imm.isAcceptingText()) {
                imm.hideSoftInputFromWindow(
                        getCurrentFocus().getWindowToken(), 0);
            }

    }

    @Override
    public void onClick(View v) {

        // Submit path: stop the timer, hide the status views, hide the keyboard, then verify the
        // digits with the same checks as auto-verification.
        switch (v.getId()) {

            case R.id.cancelBtn:
                finish();
                // continues into the submit handling below
            case R.id.btn_submit:
                // The timer may never have been created, hence the null check before cancelling.
                if (countDownTimer != null) {
                    countDownTimer.cancel();
                }
                otp_varified.setVisibility(View.GONE);
                statusmsgtxt.setVisibility(View.GONE);

                otp_varified.setText("00");

                hideSoftKeyBoard();

                verificationData();

                break;

            // Resend hides the keyboard first, then clears the boxes and requests a new code.
            case R.id.tv_resend_otp:
                hideSoftKeyBoard();
                resendOtp();

                break;
                default:
                    break;

        }
    }

    /**
     * Builds a request body with the stored phone, re-enables both buttons and clears all four
     * boxes. The clears fire the watchers with length 0, so they neither move focus nor trigger
     * verification. It then starts ResendOtp.
     */
    private void resendOtp(){
        try {

            JSONObject object = new JSONObject();
            object.put("driver_phone", SessionSave.getSession("phone_number", this));

            DoneBtn.setEnabled(true);
            resendBut.setEnabled(true);

            verifyno1Txt.setText("");
            verifyno2Txt.setText("");
            verifyno3Txt.setText("");
            verifyno4Txt.setText("");

            // ResendOtp issues its request from its constructor, and the instance is not kept.
            new ResendOtp("type=driver_login_otp.php?", object);


        } catch (Exception e) {
            e.printStackTrace();

        }

    }

    /**
     * Sends the login request on construction and receives the response in getResult; it reads the
     * outer phone and password fields, which must be set first.
     */
    private class SignIn implements APIResult {
        public SignIn(String url) {
            try {
                JSONObject object = new JSONObject();
                object.put("phone",phone);
                object.put("password",password);
                object.put("device_id", CommonData.mDevice_id);
                Log.d("act", "meri device_id -- "+CommonData.mDevice_id);
                object.put("device_token", ""+SessionSave.getSession("device_token",OtpActivity.this));
                object.put("device_type","1");
                // Passes itself as the callback, so APIService_Volley_JSON reports back through
                // getResult.
                new APIService_Volley_JSON(OtpActivity.this, SignIn.this, object,false).execute(url);
            } catch (Exception e) {
                e.printStackTrace();

            }
        }

        /**
         * Status 1 stores the driver details and opens the success dialog. Any other status shows
         * the server's "message" in an alert. A failed call shows the raw result text as a toast.
         */
        @Override
        public void getResult(boolean isSuccess, final String result) {
            try {
                if (isSuccess) {
                    JSONObject object = new JSONObject(result);
                    if (object.getInt("status") == 1) {

                        JSONObject mDriver_details = object.getJSONObject("detail");
                        JSONArray details_array = mDriver_details.getJSONArray("driver_details");
                        // Only the first driver entry is used; an empty array throws
                        // JSONException, which lands in the catch below.
                        final JSONObject details = details_array.getJSONObject(0);

                        SessionSave.saveSession("Email", details.getString("email"),OtpActivity.this);
                        SessionSave.saveSession("Id", details.getString("userid"),OtpActivity.this);
                        SessionSave.saveSession("Lastname", details.getString("lastname"),OtpActivity.this);
                        SessionSave.saveSession("Name", details.getString("name"),OtpActivity.this);
                        SessionSave.saveSession("Bankname", details.getString("bankname"),OtpActivity.this);
                        SessionSave.saveSession("Bankaccount_No", details.getString("bankaccount_no"),OtpActivity.this);
                        SessionSave.saveSession("Salutation", details.getString("salutation"),OtpActivity.this);
                        SessionSave.saveSession("taxi_id", details.getString("taxi_id"),OtpActivity.this);
                        SessionSave.saveSession("model_name_for_rate_card", details.getString("model_name"),OtpActivity.this);
                        SessionSave.saveSession("company_id", details.getString("company_id"),OtpActivity.this);
                        SessionSave.saveSession("status", details.getString("driver_status"),OtpActivity.this);
                        SessionSave.saveSession("Shiftupdate_Id", details.getString("shiftupdate_id"),OtpActivity.this);
                        // The shift is marked "IN" only when the server returns a non-empty
                        // shiftupdate_id.
                        if(!details.getString("shiftupdate_id").equals("")){
                            SessionSave.saveSession("driver_shift", "IN", OtpActivity.this);
                        }

                        SessionSave.saveSession("Picture", details.getString("profile_picture"),OtpActivity.this);
                        SessionSave.saveSession("Register", "",OtpActivity.this);
                        // Trip fields are saved only when trip_id is non-empty; otherwise any
                        // trip_id and travel_status already in the session stay as they are and
                        // steer pop_up's routing.
                        if(!details.getString("trip_id").equals("")){
                            SessionSave.saveSession("trip_id", details.getString("trip_id"),OtpActivity.this);
                            // Also hands the trip id to the static status holder on MainActivity.
                            MainActivity.mMyStatus.settripId(details.getString("trip_id"));
                            SessionSave.saveSession("status", details.getString("driver_status"),OtpActivity.this);
                            SessionSave.saveSession("travel_status", details.getString("travel_status"),OtpActivity.this);
                        }

                        JSONObject mDriver_statistics = details.getJSONObject("driver_statistics");
                        // The whole statistics object is stored as its JSON string form.
                        SessionSave.saveSession("driver_statistics", ""+mDriver_statistics,OtpActivity.this);
                        SessionSave.saveSession("Version_Update", "0",OtpActivity.this);
                        SessionSave.saveSession("shift_status", details.getJSONObject("driver_statistics").getString("shift_status"),OtpActivity.this);

                        // Shown only after every session write above has succeeded; a missing key
                        // throws first and skips the dialog.
                        pop_up(mDriver_statistics);

                    } else if (object.getInt("status") == -5) {
                        UtilityClass.alert_view(OtpActivity.this, ""+getResources().getString(R.string.message), ""+object.getString("message"), ""+getResources().getString(R.string.ok), "");
                    } else {
                        UtilityClass.alert_view(OtpActivity.this, ""+getResources().getString(R.string.message), ""+object.getString("message"), ""+getResources().getString(R.string.ok), "");
                    }
                } else {
                    // The toast is posted through runOnUiThread, so it runs on the UI thread
                    // whatever thread delivered the result.
                    OtpActivity.this.runOnUiThread(new Runnable() {
                        @Override
                        public void run() {
                            UtilityClass.ShowToast(OtpActivity.this, result);
                        }
                    });
                }
            } catch (JSONException e) {
                e.printStackTrace();
                Toast.makeText(OtpActivity.this, "Could not fetch data", Toast.LENGTH_LONG).show();
            }


        }

    }




    /**
     * Requests a new code with a GET through FetchData and stores the returned code and password.
     * Its getResult, when called, finishes the activity on status 1 and otherwise alerts the
     * server message.
     */
    private class ResendOtp implements APIResult {

        private ResendOtp(String url, JSONObject jsonObject) {
            // Without a network connection nothing is sent and no message is shown.
            if (UtilityClass.isNetworkConnected(OtpActivity.this)) {
                FetchData task = new FetchData(OtpActivity.this);
                task.response = new FetchListener() {
                    @Override
                    public void fetchFinish(String output) {
                        Log.d ("Activity", "fetch city_update finish");
                        try {
                            JSONObject jsonObj = new JSONObject(output);
                            int status = jsonObj.getInt("status");
                            Log.d("act", "otp response status "+status);
                            // On status 1 both the password and the code are overwritten in the
                            // session, so the next verificationData and SignIn use the new pair.
                            if (status == 1) {
                                String otp = jsonObj.getString("otp");
                                String password = jsonObj.getString("password");
                                SessionSave.saveSession("driver_password", ""+password, OtpActivity.this);
                                SessionSave.saveSession("driver_OtpCode", ""+otp, OtpActivity.this);
                                UtilityClass.alert_view(OtpActivity.this, "Message", "Otp Send Successfully", ""+getResources().getString(R.string.ok), "");

                            } else {
                                // This listener reads the error text from "msg", whereas getResult
                                // below reads "message".
                                UtilityClass.alert_view(OtpActivity.this, "Message", ""+jsonObj.getString("msg"), ""+getResources().getString(R.string.ok), "");
                            }

                        } catch (JSONException e) {
                            Toast.makeText(OtpActivity.this, "Could not fetch data", Toast.LENGTH_LONG).show();
                        }
                    }
                };
                // The query uses the phone field loaded in onCreate, appended directly to the base
                // path.
                task.execute(CommonData.BasePath_all + "driver_login_otp.php?driver_phone=" + phone);
            }
        }

        /**
         * Status 1 closes this screen; any other status shows the server message; a failed call
         * shows the raw result as a toast on the UI thread.
         */
        @Override
        public void getResult(boolean isSuccess, final String result) {
            if (isSuccess) {
                try {

                    JSONObject jsonObj = new JSONObject(result);
                    Log.d("act", "otp response status "+jsonObj.getInt("status"));
                    if (jsonObj.getInt("status") == 1) {

                        finish();
                    } else {
                            UtilityClass.alert_view(OtpActivity.this, "Message", ""+jsonObj.getString("message"), ""+getResources().getString(R.string.ok), "");
                    }
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            } else {
                OtpActivity.this.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        UtilityClass.ShowToast(OtpActivity.this, result);
                    }
                });
            }
        }
    }


}
