/*
 * On-trip screen that reuses HomeActivity's menu setup and row handling; unlike the home screen,
 * its Home row opens HomeActivity instead of toggling the menu.
 */
package com.JallaTia.driver;

import android.content.Intent;
import android.view.View;

import com.JallaTia.driver.data.CommonData;
import com.JallaTia.driver.slidemenu.SlidingMenu;

/**
 * The on-trip screen: the slide menu, and the message it is opened with.
 */
public class OngoingAct extends MainActivity {

	public static OngoingAct activity;
	private SlidingMenu menu;

	@Override
	public int setLayout() {
		setLocale();
		return R.layout.ongoing_lay;
	}

	@Override
	public void Initialize() {
		// Static reference to the live screen, replaced each time Initialize runs.
		activity = this;
		CommonData.mActivitylist.add(this);
		menu = HomeActivity.menuAndMessage(this);
	}

	@Override
	public void ClickMethod(View v) {
		if (v.getId() == R.id.menu_home) {
			startActivity(new Intent(this, HomeActivity.class));
		} else {
			HomeActivity.openMenuScreen(this, v);
		}
	}

	@Override
	public void onBeforeLocaleChanged() {
	}

	@Override
	public void onAfterLocaleChanged() {
	}
}
