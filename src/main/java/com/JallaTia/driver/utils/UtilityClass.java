/*
 * Static UI and connectivity helpers with no shared state; each call builds what it needs from the
 * Context it is given.
 */
package com.JallaTia.driver.utils;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.graphics.PorterDuff;
import android.graphics.drawable.Drawable;
import android.support.v4.content.ContextCompat;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.JallaTia.driver.R;

/**
 * Alert, toast and network helpers shared by MainActivity and the AppCompat screens.
 */
public class UtilityClass {

	/**
	 * Shows the alert_view layout as a dialog; its button closes it.
	 */
	public static Dialog alert_view(Context mContext, String title, String message, String success_txt, String failure_txt) {
		final Dialog dialog = new Dialog(mContext, R.style.NewDialog);
		dialog.setContentView(View.inflate(mContext, R.layout.alert_view, null));
		// The app font is applied to the inflated content before the texts are set.
		FontHelper.applyFont(mContext, dialog.findViewById(R.id.inner_content));
		// The dialog is not cancelable, so back presses and outside taps leave it open; the
		// success button is the one way to close it.
		dialog.setCancelable(false);
		((TextView) dialog.findViewById(R.id.title_text)).setText(title);
		((TextView) dialog.findViewById(R.id.message_text)).setText(message);
		Button button = (Button) dialog.findViewById(R.id.button_success);
		button.setText(success_txt);
		button.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				dialog.dismiss();
			}
		});
		// The dialog is already showing when it is returned, so callers should not call show
		// again, but they may keep it to dismiss it themselves.
		dialog.show();
		return dialog;
	}

	public static void ShowToast(Context context, String message) {
		Toast.makeText(context, message, Toast.LENGTH_SHORT).show();
	}

	public static boolean isNetworkConnected(Context context) {
		return NetworkStatus.isOnline(context);
	}

	/**
	 * The toolbar's back arrow, in white.
	 */
	public static Drawable getColoredArrow(Context context) {
		Drawable arrow = ContextCompat.getDrawable(context, android.support.v7.appcompat.R.drawable.abc_ic_ab_back_material);
		// SRC_ATOP keeps the arrow's alpha shape and paints its visible pixels white.
		arrow.setColorFilter(Color.WHITE, PorterDuff.Mode.SRC_ATOP);
		return arrow;
	}
}
