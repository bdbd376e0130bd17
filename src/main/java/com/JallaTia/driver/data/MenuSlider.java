/*
 * Builds the left-side sliding navigation drawer for a driver screen and attaches it to the
 * hosting activity. The constructor calls slidemenu right away, so creating a MenuSlider attaches
 * the drawer. slidemenu configures the SlidingMenu, inflates the drawer layout, looks up each
 * row's layout, label and icon, and applies the regular asset font to the labels. It then compares
 * the context with static fields of several screen classes to highlight the row of the screen that
 * hosts it.
 */
package com.JallaTia.driver.data;

import android.app.Activity;
import android.content.Context;
import android.graphics.Typeface;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.JallaTia.driver.EarningListActivity;
import com.JallaTia.driver.FareAct;
import com.JallaTia.driver.HomeActivity;
import com.JallaTia.driver.InvoiceListActivity;
import com.JallaTia.driver.MeAct;
import com.JallaTia.driver.MyStatus;
import com.JallaTia.driver.OngoingAct;
import com.JallaTia.driver.R;
import com.JallaTia.driver.slidemenu.SlidingMenu;

public class MenuSlider {
	private LinearLayout mystatuslayout, homelayout, managesaleslayout, targetlayout, statisticslayout, assignedlayout,
	telllayout, upcominglayout, helplayout, ongoinglayout, rate_card_menu, Invoice_menu_lyt,earn_menu_lyt,logoutlayout,otherdriverlayout,profilelayout;

	private ImageView mystatusImageView, homeImageView, profileImageView, managesalesImageView, targetImageView,
	statisticsImageView, assignedImageView, tellImageView, upcomingImageView, helpImageView, ongoingImageView, 
	imgearn_menu,imginvoice_menu,logoutImageView,otherdriverImageView;

	private TextView mystatusTextview,homeTextView, profileTextView, managesalesTextView, targetTextView, statisticsTextView,
	assignedTextView, tellTextView, upcomingTextView, helpTextView, ongoingTextView, ratecarTextView, 
	txt_invoice_menu, txt_earn_menu,logoutTextView,otherdriverTextview,menu_txtacc,taxihead;
	/**
	 * Host passed to the constructor; it supplies the assets for fonts and the resources for
	 * colours.
	 */
	public Context mContext;
	/**
	 * Holds whichever Typeface fontbold or fontnormal created last; each call replaces it.
	 */
	public Typeface tf;
	/**
	 * Font file names, resolved against the root of the app's assets folder.
	 */
	private final String fontbold = "DroidSans-Bold.ttf";
	private final String fontnormal = "DroidSans.ttf";
	private SlidingMenu menu;

	public MenuSlider(Context context, SlidingMenu menuobject) {
		mContext = context;
		menu = menuobject;
		slidemenu(mContext);

	}

	/**
	 * Loads the bold font from assets on every call; nothing is cached, so each call creates a new
	 * Typeface object.
	 */
	public Typeface fontbold() {
		tf = Typeface.createFromAsset(mContext.getAssets(), fontbold);
		return tf;
	}

	public Typeface fontnormal() {
		tf = Typeface.createFromAsset(mContext.getAssets(), fontnormal);
		return tf;
	}

	/**
	 * Sets up the drawer and returns it. The context is cast to Activity when the menu is
	 * attached, so a context that is not an Activity throws ClassCastException there.
	 */
	@SuppressWarnings("deprecation")
	public SlidingMenu slidemenu(Context con) {

		// A new SlidingMenu is created from mContext and assigned to the field, so the drawer that
		// is configured and returned is always this one.
		menu = new SlidingMenu(mContext);
		menu.setMode(SlidingMenu.LEFT);
		menu.setTouchModeAbove(1);
		menu.setBehindOffset(50);
		menu.setShadowWidthRes(R.dimen.shadow_width);
		menu.setBehindOffsetRes(R.dimen.slidingmenu_offset);
		menu.setFadeDegree(0.35f);
		menu.attachToActivity((Activity) con, SlidingMenu.SLIDING_CONTENT);
		// The drawer layout is set here, before the lookups below that search the menu's views for
		// these row ids.
		menu.setMenu(R.layout.slide_lay1);
		homelayout = (LinearLayout) menu.findViewById(R.id.menu_home);
		profilelayout = (LinearLayout) menu.findViewById(R.id.menu_me);
		rate_card_menu = (LinearLayout) menu.findViewById(R.id.rate_card_menu);
		managesaleslayout = (LinearLayout) menu.findViewById(R.id.manage_sales);
		targetlayout = (LinearLayout) menu.findViewById(R.id.menu_target);
		helplayout = (LinearLayout) menu.findViewById(R.id.menu_help);
		statisticslayout = (LinearLayout) menu.findViewById(R.id.menu_statistics);
		assignedlayout = (LinearLayout) menu.findViewById(R.id.menu_assignedtaxi);
		telllayout = (LinearLayout) menu.findViewById(R.id.menu_tellFrd);
		upcominglayout = (LinearLayout) menu.findViewById(R.id.menu_upgoing);
		ongoinglayout = (LinearLayout) menu.findViewById(R.id.menu_ongoing);
		logoutlayout=(LinearLayout)menu.findViewById(R.id.menu_logout);
		logoutlayout=(LinearLayout)menu.findViewById(R.id.menu_logout);
		mystatuslayout=(LinearLayout)menu.findViewById(R.id.menu_mystatus);
		otherdriverlayout=(LinearLayout)menu.findViewById(R.id.menu_otherdiver);
		earn_menu_lyt=(LinearLayout)menu.findViewById(R.id.earn_menu_lyt);
		Invoice_menu_lyt=(LinearLayout)menu.findViewById(R.id.Invoice_menu_lyt);

		// Any id missing from slide_lay1 gives null here, and the setTypeface and setTextColor
		// calls below would then throw NullPointerException.
		homeTextView = (TextView) menu.findViewById(R.id.menu_txthome);
		txt_earn_menu=(TextView)menu.findViewById(R.id.txt_earn_menu);
		ratecarTextView = (TextView) menu.findViewById(R.id.txt_rate_card);
		profileTextView = (TextView) menu.findViewById(R.id.menu_txtme);
		managesalesTextView = (TextView) menu.findViewById(R.id.menu_txtmanage_sales);
		targetTextView = (TextView) menu.findViewById(R.id.menu_txttarget);
		statisticsTextView = (TextView) menu.findViewById(R.id.menu_txtstatistics);
		assignedTextView = (TextView) menu.findViewById(R.id.menu_txtassign);
		tellTextView = (TextView) menu.findViewById(R.id.menu_txttellfrd);
		upcomingTextView = (TextView) menu.findViewById(R.id.menu_txtupcoming);
		txt_invoice_menu=(TextView)menu.findViewById(R.id.txt_invoice_menu);

		logoutTextView = (TextView) menu.findViewById(R.id.menu_txtlogout);
		helpTextView = (TextView) menu.findViewById(R.id.menu_txthelp);
		ongoingTextView = (TextView) menu.findViewById(R.id.menu_txtongoing);

		mystatusTextview=(TextView)menu.findViewById(R.id.menu_txtstatus);
		otherdriverTextview=(TextView)menu.findViewById(R.id.menu_txtotherdriver);
		menu_txtacc=(TextView)menu.findViewById(R.id.menu_txtacc);
		taxihead=(TextView)menu.findViewById(R.id.taxihead);


		homeImageView = (ImageView) menu.findViewById(R.id.menu_imghome);
		profileImageView = (ImageView) menu.findViewById(R.id.menu_imgme);
		targetImageView = (ImageView) menu.findViewById(R.id.menu_imgtarget);
		statisticsImageView = (ImageView) menu.findViewById(R.id.menu_imgstatistics);
		assignedImageView = (ImageView) menu.findViewById(R.id.menu_imgassign);
		tellImageView = (ImageView) menu.findViewById(R.id.menu_imgtellfrnd);
		upcomingImageView = (ImageView) menu.findViewById(R.id.menu_imgupcomin);
		logoutImageView = (ImageView) menu.findViewById(R.id.menu_imglogout);
		helpImageView = (ImageView) menu.findViewById(R.id.menu_imghelp);
		ongoingImageView = (ImageView) menu.findViewById(R.id.menu_imgongoing);
		managesalesImageView = (ImageView) menu.findViewById(R.id.menu_imgmanagesales);

		mystatusImageView=(ImageView)menu.findViewById(R.id.menu_imgstatus);
		otherdriverImageView=(ImageView)menu.findViewById(R.id.menu_imgotherdriver);
		imgearn_menu=(ImageView)menu.findViewById(R.id.imgearn_menu);
		imginvoice_menu=(ImageView)menu.findViewById(R.id.imginvoice_menu);


		// fontnormal() runs once per label, so every label gets its own Typeface instance loaded
		// from the same asset.
		homeTextView.setTypeface(fontnormal());
		txt_earn_menu.setTypeface(fontnormal());
		profileTextView.setTypeface(fontnormal());
		managesalesTextView.setTypeface(fontnormal());
		targetTextView.setTypeface(fontnormal());
		statisticsTextView.setTypeface(fontnormal());
		assignedTextView.setTypeface(fontnormal());
		tellTextView.setTypeface(fontnormal());
		upcomingTextView.setTypeface(fontnormal());
		ongoingTextView.setTypeface(fontnormal());
		logoutTextView.setTypeface(fontnormal());
		helpTextView.setTypeface(fontnormal());
		mystatusTextview.setTypeface(fontnormal());
		otherdriverTextview.setTypeface(fontnormal());
		menu_txtacc.setTypeface(fontnormal());
		taxihead.setTypeface(fontnormal());
		taxihead.setTypeface(fontnormal());



		// Reference comparison with a static field of EarningListActivity. Only when the two are
		// the same object does the earnings row get the selected background. The same pattern
		// picks the highlighted row for each of the screens checked below.
		if(mContext==EarningListActivity.EarningListAct){
			earn_menu_lyt.setBackgroundResource(R.drawable.draw_menu_select);
		}
		// The label colour is set whether or not the row matched, so the earnings, home, fare and
		// invoice labels always get the block colour.
		txt_earn_menu.setTextColor(mContext.getResources().getColor(R.color.block));

		if(mContext==HomeActivity.HomeAct){
			homelayout.setBackgroundResource(R.drawable.draw_menu_select);
		}
		homeTextView.setTextColor(mContext.getResources().getColor(R.color.block));

		// For the status and profile rows, the white label colour is applied only when the row is
		// the current screen; otherwise the label keeps its layout colour.
		if(mContext==MyStatus.mystatus){
			mystatuslayout.setBackgroundResource(R.drawable.draw_menu_select);
			mystatusTextview.setTextColor(mContext.getResources().getColor(R.color.white));
		}

		if(mContext==MeAct.profileAct){
			profilelayout.setBackgroundResource(R.drawable.draw_menu_select);
			profileTextView.setTextColor(mContext.getResources().getColor(R.color.white));
		}
		if(mContext==FareAct.mfare){
			rate_card_menu.setBackgroundResource(R.drawable.draw_menu_select);
		}
		ratecarTextView.setTextColor(mContext.getResources().getColor(R.color.block));

		if(mContext== InvoiceListActivity.invoiceListAct){
			Invoice_menu_lyt.setBackgroundResource(R.drawable.draw_menu_select);

		}
		txt_invoice_menu.setTextColor(mContext.getResources().getColor(R.color.block));

		// When hosted by OngoingAct, touch mode TOUCHMODE_NONE is set, so the earlier mode of 1 no
		// longer applies on that screen.
		if(mContext==OngoingAct.activity)
		{
			menu.setTouchModeAbove(SlidingMenu.TOUCHMODE_NONE);
		}


		// The returned drawer is the same object stored in the menu field.
		return menu;

	}

}
