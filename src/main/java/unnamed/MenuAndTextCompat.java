/*
 * Static one-call wrappers for starting foreground services, changing a configuration's color
 * mode, setting menu item shortcuts, icon tints, content descriptions and tooltips, and
 * configuring TextView auto-sizing and font variation settings. Each method forwards its arguments
 * to a single platform call and keeps no state.
 */
package unnamed;

import android.content.Context;
import android.content.Intent;
import android.content.res.ColorStateList;
import android.content.res.Configuration;
import android.graphics.PorterDuff;
import android.util.TypedValue;
import android.view.MenuItem;
import android.widget.TextView;

import org.soltetec.torque.landing.FrontPage;

/**
 * Compatibility helpers for services, menu and text operations
 */
public abstract class MenuAndTextCompat {

    public static void startForegroundService(Context context, Intent serviceIntent) {
        context.startForegroundService(serviceIntent);
    }

    public static void setColorMode(Configuration configuration, int newConfig) {
        // This replaces the whole colorMode field, so newConfig must already combine every
        // wide-gamut and HDR bit wanted.
        configuration.colorMode = newConfig;
    }

    public static void setNumericShortcut(MenuItem mi, char shortcut, int numericModifiers) {
        // numericModifiers is a KeyEvent meta-state mask that must be held with the shortcut key.
        mi.setNumericShortcut(shortcut, numericModifiers);
    }

    public static void setIconTintList(MenuItem menuItem, ColorStateList mMenuItemTintList) {
        menuItem.setIconTintList(mMenuItemTintList);
    }

    public static void setIconTintMode(MenuItem menuItem, PorterDuff.Mode mMenuItemTintMode) {
        menuItem.setIconTintMode(mMenuItemTintMode);
    }

    public static void setContentDescription(MenuItem menuItem, CharSequence mContentDescription) {
        menuItem.setContentDescription(mContentDescription);
    }

    public static void setAutoSizeTextUniform(TextView textView, int minSize, int maxSize, int spacing) {
        // The unit is fixed to COMPLEX_UNIT_PX, so minSize, maxSize and the step size called
        // spacing are all in pixels.
        textView.setAutoSizeTextTypeUniformWithConfiguration(minSize, maxSize, spacing, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void setFontVariationSettings(TextView textView, String defaultVariationSettings) {
        textView.setFontVariationSettings(defaultVariationSettings);
    }

    public static void setAutoSizePresetSizes(TextView textView, int[] autoSizeTextSizesInPx) {
        // The preset sizes are likewise read as pixels.
        textView.setAutoSizeTextTypeUniformWithPresetSizes(autoSizeTextSizesInPx, TypedValue.COMPLEX_UNIT_PX);
    }

    public static void startFrontPageService(FrontPage ActiveApplication, Intent service) {
        // Forwards to FrontPage's own startForegroundService; startFrontPageForegroundService
        // makes the same call.
        ActiveApplication.startForegroundService(service);
    }

    public static void setAlphabeticShortcut(MenuItem mi, char shortcut, int alphaModifiers) {
        // alphaModifiers is a KeyEvent meta-state mask, the same as the numeric variant takes.
        mi.setAlphabeticShortcut(shortcut, alphaModifiers);
    }


    public static void setTooltipText(MenuItem menuItem, CharSequence tooltipText) {
        menuItem.setTooltipText(tooltipText);
    }

    public static void startFrontPageForegroundService(FrontPage frontPage, Intent intent) {
        frontPage.startForegroundService(intent);
    }
}
