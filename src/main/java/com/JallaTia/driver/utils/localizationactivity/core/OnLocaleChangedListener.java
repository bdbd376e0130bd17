/*
 * Two callbacks, one for before a locale change and one for after it.
 */
package com.JallaTia.driver.utils.localizationactivity.core;

public interface OnLocaleChangedListener {
        void onBeforeLocaleChanged();
        void onAfterLocaleChanged();
}
