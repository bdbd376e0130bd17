/*
 * Deprecated subclass that only forwards its activity to LocalizationActivityDelegate.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

import android.app.Activity;

@Deprecated
public class LocalizationDelegate extends LocalizationActivityDelegate {

        public LocalizationDelegate(Activity activity) {
                super(activity);
        }

}
