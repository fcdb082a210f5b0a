/*
 * Holds the title text, title colour and icon bitmap. FloatMenuView.refresh reads these fields
 * directly through package access to build one menu entry.
 */
package com.landeza.sdk.toolbar;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu: a title under an icon. The menu draws no background colour
 * and no red-dot count, so bgColor and dotNum are not kept.
 */
public class FloatItem {
    String title;
    int titleColor;
    Bitmap icon;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.icon = icon;
    }
}
