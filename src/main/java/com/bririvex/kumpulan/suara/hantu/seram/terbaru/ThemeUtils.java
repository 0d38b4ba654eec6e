package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.util.TypedValue;

public final class ThemeUtils {
    private ThemeUtils() {
    }

    /** The resource an attribute of the context's theme points at, 0 when unset. */
    public static int resolveAttributeResource(Context context, int attr) {
        TypedValue value = new TypedValue();
        // Resolving references means a chain of attribute references is followed to its end. False
        // from resolveAttribute gives the 0.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.resourceId : 0;
    }

    /** The primary text colors of a theme (style) resource. */
    public static ColorStateList getTextColors(Context context, int themeId) {
        TypedArray a = context.obtainStyledAttributes(themeId, new int[] { android.R.attr.textColorPrimary });
        ColorStateList colors = a.getColorStateList(0);
        // The array must be recycled and not read afterwards. getColorStateList gives null when
        // the style lacks textColorPrimary, and the two helpers below don't accept null.
        a.recycle();
        return colors;
    }

    public static int getDefaultColor(ColorStateList colors) {
        return colors.getDefaultColor();
    }

    /** The disabled-state color of the list, fallback when it has none. */
    public static int getDisabledColor(ColorStateList colors, int fallback) {
        // A negated attribute matches the entries whose state requires "not enabled", i.e.
        // disabled.
        return colors.getColorForState(new int[] { -android.R.attr.state_enabled }, fallback);
    }

    /** A color attribute of the context's theme, 0 when unset. */
    public static int getAttrColor(Context context, int attr) {
        TypedValue value = new TypedValue();
        // 0 is also transparent black, so an unset attribute and a transparent color look the same
        // here.
        return context.getTheme().resolveAttribute(attr, value, true) ? value.data : 0;
    }
}
