/*
 * Shows a driver's logged-in hours: today's total in one text view and a per-day list for a chosen
 * month. Initialize sets up the views and slide menu and requests today's hours. It then stores
 * the current month and year in fields through getCurrentDate and requests that month's history,
 * which reads those fields. Picking a date in the dialog overwrites month and year and requests
 * the history again. Both requests run only when online, go through FetchData, and update the
 * views from their JSON replies in listener callbacks. Slide-menu clicks lead to other screens
 * through ClickMethod.
 */
package com.JallaTia.driver;

import android.app.DatePickerDialog;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.util.Log;
import android.view.View;
import android.widget.DatePicker;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.adapter.AdapterAttandanceLog;
import com.JallaTia.driver.adapter.InvoiceListAdaptor;
import com.JallaTia.driver.bean1.InvoiceListBean;
import com.JallaTia.driver.bean1.Logs;
import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.Invoiceexpand_list;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.slidemenu.SlidingMenu;
import com.JallaTia.driver.utils.FontHelper;
import com.JallaTia.driver.utils.SessionSave;
import com.JallaTia.task.FetchData;
import com.JallaTia.task.FetchListener;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class AttendanceLogsActivity extends MainActivity {
    /**
     * Request code passed to showDialog when the date row is tapped, and matched in onCreateDialog
     * to build the date picker.
     */
    static final int DATE_PICKER_ID = 1111;
    /**
     * The year and the 1-based month are sent as query parameters by the monthly history request;
     * they are set by getCurrentDate and by the date picker.
     */
    private int year;
    private int month;
    private int day;
    private Context context;
    // Invoice adapter
    Invoiceexpand_list Expqand_InvoiceListAdapter;
    InvoiceListAdaptor InvoiceListAdapter;
    /**
     * Static handle to the running instance, assigned in Initialize.
     */
    public static AttendanceLogsActivity attendanceLogsAct;
    ArrayList<InvoiceListBean> InvoiceListArr;
    TextView fromtxt_date, endtxt_date;
    ListView lvAttandance;
    ImageView btninvoice_menu;
    RelativeLayout no_data_lyt;
    private SlidingMenu menu;
    private MenuSlider menuSlider;
    private TextView tvTodayLogs, tvSelectedDate;

    private RelativeLayout rlSelecterDate;

    @Override
    public int setLayout() {
        setLocale();
        return R.layout.activity_logs_details;
    }

    @Override
    public void Initialize() {
        // Registers this screen in the shared activity list and records it as the current context
        // and as the screen named "Logs".
        CommonData.mActivitylist.add(this);
        CommonData.sContext = this;
        CommonData.current_act = "Logs";
        FontHelper.applyFont(this, findViewById(R.id.attandanceListView));
        // initilizing all variable
        btninvoice_menu = (ImageView) findViewById(R.id.invoice_list_back_img);
        lvAttandance = (ListView) findViewById(R.id.attandanceListView);
        tvTodayLogs = (TextView) findViewById(R.id.tv_logs);
        tvSelectedDate = (TextView) findViewById(R.id.tv_preffered_date);
        rlSelecterDate = (RelativeLayout) findViewById(R.id.rl_select_date);

        attendanceLogsAct = this;
        menuSlider = new MenuSlider(this, menu);
        // The menu returned here is the one toggled by the back image button and by the logs menu
        // item.
        menu = menuSlider.slidemenu(this);
        getTodayLoginHours();
        SimpleDateFormat dateFormat = new SimpleDateFormat(
                "yyyy-MM-dd", Locale.getDefault());
        // getCurrentDate also stores the current month and year in fields, so it must run before
        // getMonthlyLoginHours, whose URL reads them.
        String currentDate = dateFormat.format(getCurrentDate());
        tvSelectedDate.setText(currentDate);
        getMonthlyLoginHours();
        btninvoice_menu.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                menu.toggle();
            }
        });
        rlSelecterDate.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                showDialog(DATE_PICKER_ID);
            }
        });
    }

    /**
     * Returns today's date with the time fields at zero: calendar1 is cleared, and only the year,
     * month and day of the current time are copied into it. As a side effect it sets month to the
     * 1-based month and sets year. For example, in the third month Calendar.MONTH is 2, so month
     * becomes 3.
     */
    public Date getCurrentDate() {

        Calendar calendar = Calendar.getInstance();
        Calendar calendar1 = Calendar.getInstance();
        calendar1.clear();
        month = calendar.get(Calendar.MONTH);
        month = month+1;
        year = calendar.get(Calendar.YEAR);
        calendar1.set(calendar.get(Calendar.YEAR), calendar.get(Calendar.MONTH), calendar.get(Calendar.DAY_OF_MONTH));
        return calendar1.getTime();
    }

    private DatePickerDialog.OnDateSetListener datePickerListener
            = new DatePickerDialog.OnDateSetListener() {

        // when dialog box is closed, below method will be called.
        public void onDateSet(DatePicker view, int selectedYear,
                              int selectedMonth, int selectedDay) {
            // DatePicker months are 0-based, so adding one gives the value the history request
            // sends; a pick of 11 sends month=12. The day is shown but not sent, because the
            // history is per month.
            month = selectedMonth+1;
            year = selectedYear;
            getMonthlyLoginHours();
            tvSelectedDate.setText(selectedYear + "-" + month + "-" + selectedDay);

        }
    };


    @Override
    protected Dialog onCreateDialog(int id) {
        Dialog dpd = null;
        switch (id) {
            case DATE_PICKER_ID:
                // The dialog opens on the values held in the year, month and day fields.
                dpd = new DatePickerDialog(this, datePickerListener, year, month, day);
                dpd.setTitle("Select Log Month");
            // The DATE_PICKER_ID case falls through into default, so the dialog built above is
            // returned; any other id returns null.
            default:
                return dpd;
        }
    }

    @Override
    public void onBeforeLocaleChanged() {

    }

    @Override
    public void onAfterLocaleChanged() {

    }

    /**
     * Requests today's login time for the driver id stored in the session and writes it to
     * tvTodayLogs; when offline, nothing is requested and the text stays as laid out.
     */
    private void getTodayLoginHours() {
        if (isOnline()) {
            FetchData fetchdata = new FetchData(this);
            fetchdata.response = new FetchListener() {
                @Override
                public void fetchFinish(String result) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int status = jobj.getInt("status");
                        Log.d("AttandanceLog", jobj.toString());
                        if (status == 1) {

                            String todayLog = jobj.getString("login_hours");
                            int loginMinutes = jobj.getInt("login_minutes");
                            // Joins hours and minutes with a dot, so login_hours "5" and
                            // login_minutes 30 show "5.30 Hours".
                            tvTodayLogs.setText(todayLog + "." + loginMinutes + " Hours");

                        } else {
                            // On any status other than 1, the server message replaces the hours
                            // text and is also toasted.
                            tvTodayLogs.setText(jobj.getString("msg"));
                            Toast.makeText(AttendanceLogsActivity.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }
                    } catch (JSONException ex) {
                        // Malformed JSON or a missing key ends up here, with a long toast that
                        // holds the exception text; the views keep their previous content.
                        Toast.makeText(AttendanceLogsActivity.this,
                                "Could not fetch data" + ex, Toast.LENGTH_LONG)
                                .show();

                    }

                }
            };
            fetchdata.execute(CommonData.BasePath_all
                    + "driver_loginhr_today.php?driver_id="
                    + SessionSave.getSession("Id", this));
        }

    }

    /**
     * Requests the per-day login history for the month and year fields and fills lvAttandance
     * through AdapterAttandanceLog, building one Logs item per element of the data array.
     */
    private void getMonthlyLoginHours() {
        if (isOnline()) {
            FetchData fetch_advance = new FetchData(
                    this);
            fetch_advance.response = new FetchListener() {
                @Override
                public void fetchFinish(String result) {
                    try {
                        JSONObject jobj = new JSONObject(result);
                        int status = jobj.getInt("status");
                        Log.d("AttandanceLog", jobj.toString());
                        ArrayList<Logs> logs = new ArrayList<>();
                        // Status 1 always installs a new adapter, so an empty data array clears
                        // the list; any other status only toasts msg and leaves the previous list
                        // on screen.
                        if (status == 1) {
                            JSONArray data = jobj.getJSONArray("data");
                            if (data.length() > 0) {
                                for (int i = 0; i < data.length(); i++) {
                                    JSONObject loginLogs = data.getJSONObject(i);
                                    Logs dayLog = new Logs();
                                    dayLog.setDate(loginLogs.getString("date"));
                                    dayLog.setLoginHours(loginLogs.getInt("login_hours"));
                                    dayLog.setStatus(loginLogs.getInt("status"));
                                    dayLog.setLoginMinutes(loginLogs.getInt("login_minutes"));
                                    logs.add(dayLog);
                                }
                            }
                            AdapterAttandanceLog adapterAttandanceLog = new AdapterAttandanceLog(AttendanceLogsActivity.this, logs);
                            lvAttandance.setAdapter(adapterAttandanceLog);
                        } else {
                            Toast.makeText(AttendanceLogsActivity.this, jobj.getString("msg"), Toast.LENGTH_SHORT).show();
                        }

                    } catch (JSONException ex) {
                        Toast.makeText(AttendanceLogsActivity.this,
                                "Could not fetch data" + ex, Toast.LENGTH_LONG)
                                .show();

                    }
                }

            };
            // With month 3 and year fields as set, the query ends in "&month=3&year=" followed by
            // the year.
            fetch_advance.execute(CommonData.BasePath_all
                    + "driver_loginhr_history.php?driver_id="
                    + SessionSave.getSession("Id", this) + "&month=" + month + "&year=" + year);

        }
    }

    // Handles clicks on the slide menu items
    @Override
    public void ClickMethod(View v) {
        // Each handled item except logs starts its screen and finishes this one; the logs item
        // only toggles the menu, because this screen is already open.
        switch (v.getId()) {
            case R.id.Invoice_menu_lyt:
                startActivity(new Intent(this, InvoiceListActivity.class));
                finish();
                break;
            case R.id.menu_home:
                startActivity(new Intent(this, HomeActivity.class));
                finish();
                break;
            case R.id.earn_menu_lyt:
                startActivity(new Intent(this, EarningListActivity.class));
                finish();
                break;
            case R.id.rate_card_menu:
                startActivity(new Intent(this, FareAct.class));
                finish();
                break;
            case R.id.ll_logs:
                menu.toggle();
                break;
            default:
                break;
        }
    }
}
