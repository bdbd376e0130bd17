/*
 * Picks the app's locale: the language code saved under "Lang" in the session, or the device
 * default when that value is empty.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

import android.content.Context;

import com.JallaTia.driver.utils.SessionSave;

import java.util.Locale;

/**
 * The language saved in the session ("Lang"), or the device's when none is saved.
 */
public class LanguageSetting {

        public static Locale getLanguage(Context context) {
                String lang = SessionSave.getSession("Lang", context);
                return lang.length() == 0 ? Locale.getDefault() : new Locale(lang);
        }
}
