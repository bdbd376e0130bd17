/*
 * Home screen for a signed-in driver. Initialize publishes this instance through HomeAct and
 * CommonData, then builds the slide menu with menuAndMessage. ClickMethod receives the menu rows'
 * clicks: the Home row toggles the menu and any other row goes to openMenuScreen. OngoingAct
 * reuses both static helpers, so a change to them affects both screens.
 */
package com.JallaTia.driver;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.view.View;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.data.MenuSlider;
import com.JallaTia.driver.new_structure.activities.SuperDriversActivity;
import com.JallaTia.driver.slidemenu.SlidingMenu;

/**
 * The screen a signed-in driver lands on: the slide menu, and the message it is opened with.
 */
public class HomeActivity extends MainActivity {

	public static HomeActivity HomeAct;
	private SlidingMenu menu;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.home_lay;
	}

	@Override
	public void Initialize() {
		// Set before the menu is built so other code can reach this screen through HomeAct; the
		// entry in CommonData.mActivitylist lets a logout finish it.
		HomeAct = this;
		CommonData.mActivitylist.add(this);
		CommonData.sContext = this;
		CommonData.current_act = "HomeAct";
		menu = menuAndMessage(this);
	}

	/** The slide menu that the menu button opens, and the alert of the alert_message extra; the on-trip screen shares it. */
	static SlidingMenu menuAndMessage(MainActivity screen) {
		// Final so the click listener below toggles the same menu instance that is returned to the
		// caller.
		final SlidingMenu menu = new MenuSlider(screen, null).slidemenu(screen);
		screen.findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		Bundle extras = screen.getIntent().getExtras();
		// An absent extra defaults to the empty string, so the alert opens only for a non-empty
		// alert_message.
		if (extras != null && extras.getString("alert_message", "").length() != 0) {
			screen.alert_view(screen, screen.getString(R.string.message), extras.getString("alert_message"), screen.getString(R.string.ok), "");
		}
		return menu;
	}

	@Override
	public void ClickMethod(View v) {
		if (v.getId() == R.id.menu_home) {
			menu.toggle();
		} else {
			openMenuScreen(this, v);
		}
	}

	/** Opens the screen of a slide-menu row other than Home; the on-trip screen shares it. */
	static void openMenuScreen(Activity from, View v) {
		// Unknown view ids fall through to default and open nothing.
		switch (v.getId()) {
			case R.id.Invoice_menu_lyt:
				from.startActivity(new Intent(from, InvoiceListActivity.class));
				break;
			case R.id.earn_menu_lyt:
				from.startActivity(new Intent(from, EarningListActivity.class));
				break;
			case R.id.rate_card_menu:
				from.startActivity(new Intent(from, FareAct.class));
				break;
			case R.id.ll_super_drivers:
				from.startActivity(new Intent(from, SuperDriversActivity.class));
				break;
			case R.id.ll_logs:
				from.startActivity(new Intent(from, AttendanceLogsActivity.class));
				break;
			default:
				break;
		}
	}

	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}
}
