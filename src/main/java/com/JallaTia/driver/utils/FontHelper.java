/*
 * Walks a view tree depth first and sets a typeface from an asset file on each TextView leaf,
 * defaulting to one fixed font name.
 */
package com.JallaTia.driver.utils;

import android.content.Context;
import android.graphics.Typeface;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

/**
 * Sets a font from the assets on every TextView of a view tree.
 */
public class FontHelper {

	public static void applyFont(Context context, View root) {
		applyFont(context, root, "DroidSans.ttf");
	}

	public static void applyFont(Context context, View root, String font) {
		if (root instanceof ViewGroup) {
			ViewGroup group = (ViewGroup) root;
			for (int i = 0; i < group.getChildCount(); i++) {
				// Recursion reaches nested groups, and only non-group TextViews get the font.
				applyFont(context, group.getChildAt(i), font);
			}
		} else if (root instanceof TextView) {
			((TextView) root).setTypeface(Typeface.createFromAsset(context.getAssets(), font));
		}
	}
}
