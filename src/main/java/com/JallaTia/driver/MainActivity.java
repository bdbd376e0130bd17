/*
 * Base class of the driver screens. onCreate inflates the layout id that setLayout returns and
 * only then calls Initialize, so subclasses can look up their views there. The alert, toast,
 * loading and network helpers delegate to the utility classes. mMyStatus is one trip-state object
 * shared by every screen and by the location service.
 */
package com.JallaTia.driver;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.os.Bundle;
import android.view.View;

import com.JallaTia.driver.utils.NetworkStatus;
import com.JallaTia.driver.utils.UtilityClass;
import com.JallaTia.driver.utils.localizationactivity.core.LocalizationUtility;
import com.JallaTia.driver.utils.localizationactivity.core.OnLocaleChangedListener;

/**
 * Base of the screens: onCreate sets the layout from setLayout() and runs Initialize().
 */
public abstract class MainActivity extends Activity implements OnLocaleChangedListener {

	public static final String TAG = "MainActivity";
	public static MyStatus mMyStatus = new MyStatus();
	/**
	 * The dialog opened last by alert_view or showLoading; each call replaces this reference.
	 */
	public Dialog mshowDialog;

	public enum ValidateAction {
		isValueNULL
	}

	public abstract int setLayout();

	public abstract void Initialize();

	@Override
	protected void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		// setLayout runs before setContentView, which is why subclasses apply the saved locale
		// there, before any view is inflated.
		setContentView(setLayout());
		Initialize();
	}

	/**
	 * Applies the saved language to this screen's resources.
	 */
	public void setLocale() {
		LocalizationUtility.applyLocalizationContext(this);
	}

	public void alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {
		mshowDialog = UtilityClass.alert_view(mContext, title, message, success_txt, failure_txt);
	}

	public void ShowToast(Context context, String message) {
		UtilityClass.ShowToast(context, message);
	}

	public boolean isOnline() {
		return NetworkStatus.isOnline(this);
	}

	/**
	 * False, with an alert, when the value is empty.
	 */
	public boolean validations(ValidateAction action, Context context, String value) {
		// Only isValueNULL is checked; value must not be null since trim is called on it, and
		// whitespace-only input counts as empty.
		if (action == ValidateAction.isValueNULL && value.trim().length() == 0) {
			alert_view(context, getString(R.string.message), getString(R.string.enter_value), getString(R.string.ok), "");
			return false;
		}
		return true;
	}

	public void showLoading(Context context) {
		mshowDialog = new Dialog(context, R.style.dialogwinddow);
		mshowDialog.setContentView(View.inflate(context, R.layout.progress_bar, null));
		// Not cancelable, so the spinner stays until code dismisses mshowDialog.
		mshowDialog.setCancelable(false);
		mshowDialog.show();
	}

	/**
	 * The slide menu rows' android:onClick; screens handle their rows.
	 */
	public void ClickMethod(View v) {
	}
}
