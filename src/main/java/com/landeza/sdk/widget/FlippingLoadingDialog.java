/*
 * Shows the zy_flipping_loading_diloag layout with a line of text. The content is set in the
 * constructor so the text view can be found at once. setText can change the text while the dialog
 * is showing.
 */
package com.landeza.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * A small loading dialog: a spinner and one line of text.
 */
public class FlippingLoadingDialog extends Dialog {
    private TextView mHtvText;

    public FlippingLoadingDialog(Context context, String text) {
        super(context, ResourceUtil.getStyleId(context, "dialog"));
        setContentView(ResourceUtil.getLayoutId(context, "zy_flipping_loading_diloag"));
        mHtvText = (TextView) findViewById(ResourceUtil.getId(context, "loadingdialog_htv_text"));
        mHtvText.setText(text);
    }

    public void setText(String text) {
        mHtvText.setText(text);
    }
}
