package com.landeza.sdk.toolbar;

import android.graphics.Bitmap;

/**
 * One entry of the floating menu: a title under an icon. bgColor and dotNum are kept as given;
 * the menu draws no red-dot counts.
 */
public class FloatItem {
    String title;
    int titleColor;
    int bgColor;
    Bitmap icon;
    String dotNum;

    public FloatItem(String title, int titleColor, int bgColor, Bitmap icon, String dotNum) {
        this.title = title;
        this.titleColor = titleColor;
        this.bgColor = bgColor;
        this.icon = icon;
        this.dotNum = dotNum;
    }
}
