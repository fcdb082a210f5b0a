/*
 * Creates a plain dialog whose only content is the zy_common_progress_dialog_view layout. The
 * private constructor forces use of createDialog, so every instance already has its content view
 * set.
 */
package com.landeza.sdk.widget;

import android.app.Dialog;
import android.content.Context;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * A spinner-only progress dialog; callers set cancelable and key handling themselves.
 */
public class CustomProgressDialog extends Dialog {

    private CustomProgressDialog(Context context, int theme) {
        super(context, theme);
    }

    public static CustomProgressDialog createDialog(Context context) {
        CustomProgressDialog customProgressDialog = new CustomProgressDialog(context, ResourceUtil.getStyleId(context, "dialog"));
        customProgressDialog.setContentView(ResourceUtil.getLayoutId(context, "zy_common_progress_dialog_view"));
        return customProgressDialog;
    }
}
