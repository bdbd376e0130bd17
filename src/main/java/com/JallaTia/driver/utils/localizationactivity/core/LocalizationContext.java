/*
 * Wraps a context so that its resources use the locale returned by LanguageSetting instead of the
 * current configuration's locale.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

import android.content.Context;
import android.content.ContextWrapper;
import android.content.res.Configuration;
import android.content.res.Resources;
import android.util.DisplayMetrics;

import java.util.Locale;

public class LocalizationContext extends ContextWrapper {
        public LocalizationContext(Context base) {
                super(base);
        }

        /**
         * Builds a new Resources on every call from the base assets and display metrics. Its
         * configuration's locale is replaced by the saved language.
         */
        @Override
        public Resources getResources() {
                Resources origin = super.getResources();
                Configuration config = origin.getConfiguration();
                Locale locale = LanguageSetting.getLanguage(this);
                config.locale = locale;
                DisplayMetrics metrics = origin.getDisplayMetrics();
                return new Resources(this.getAssets(), metrics, config);
        }
}
