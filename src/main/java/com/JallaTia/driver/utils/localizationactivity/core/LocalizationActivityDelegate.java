/*
 * Keeps a fixed reference to one Activity for language handling; subclasses reach it through the
 * protected final field.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

import android.app.Activity;

/**
 * Holds the activity whose language is managed.
 */
public class LocalizationActivityDelegate {

        protected final Activity activity;

        public LocalizationActivityDelegate(Activity activity) {
                this.activity = activity;
        }
}
