package com.JallaTia.driver;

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
		HomeAct = this;
		CommonData.sContext = this;
		CommonData.current_act = "HomeAct";
		menu = new MenuSlider(this, menu).slidemenu(this);
		findViewById(R.id.menu_btn).setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				menu.toggle();
			}
		});
		Bundle extras = getIntent().getExtras();
		if (extras != null && extras.getString("alert_message", "").length() != 0) {
			alert_view(this, getString(R.string.message), extras.getString("alert_message"), getString(R.string.ok), "");
		}
	}

	@Override
	public void ClickMethod(View v) {
		switch (v.getId()) {
			case R.id.menu_home:
				menu.toggle();
				break;
			case R.id.Invoice_menu_lyt:
				startActivity(new Intent(this, InvoiceListActivity.class));
				break;
			case R.id.earn_menu_lyt:
				startActivity(new Intent(this, EarningListActivity.class));
				break;
			case R.id.rate_card_menu:
				startActivity(new Intent(this, FareAct.class));
				break;
			case R.id.ll_super_drivers:
				startActivity(new Intent(this, SuperDriversActivity.class));
				break;
			case R.id.ll_logs:
				startActivity(new Intent(this, AttendanceLogsActivity.class));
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
