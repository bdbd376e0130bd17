/*
 * Helpers that read a configuration's locale and apply the saved language to a context.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

import android.content.Context;
import android.content.res.Configuration;

import java.util.Locale;

public class LocalizationUtility {

        public static Locale getLocaleFromConfiguration(Configuration configuration) {
                return configuration.locale;
        }

        public static Context applyLocalizationContext(Context context) {
                // The results of this call and the next one are discarded.
                getLocaleFromConfiguration(context.getResources().getConfiguration());
                LanguageSetting.getLanguage(context);
                // getResources() of the wrapper writes the saved locale into the context's configuration
                new LocalizationContext(context).getResources().getConfiguration();
                // Returns the same context that was passed in, not the wrapper.
                return context;
        }
}
