/*
 * Inflates the hide strip into itself and exposes its background view and label, so ToolBarManager
 * can restyle them during a drag. The statics hold the background view's size from the most recent
 * construction and are overwritten each time a strip is built.
 */
package com.landeza.sdk.toolbar;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * The "drag here to hide" strip shown at the bottom while the logo is dragged. Its size in
 * pixels comes from the layout and is stored in the statics when a view is built; ToolBarManager
 * reads them right after construction to place the strip.
 */
public class FloatWindowDeleteView extends LinearLayout {
    public static int widthOfDeleteView;
    public static int heightOfDeleteView;
    private View deleteBgFloatWindow;
    private TextView textView;

    public FloatWindowDeleteView(Context context) {
        super(context);
        LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "zy_hide_toolbar_delete_window"), this);
        deleteBgFloatWindow = findViewById(ResourceUtil.getId(context, "rl_hide_float_view"));
        textView = (TextView) findViewById(ResourceUtil.getId(context, "tv_hide_float_view"));
        // These are the LayoutParams values as declared. A size given as match_parent or
        // wrap_content yields that negative constant rather than a measured size in pixels.
        widthOfDeleteView = deleteBgFloatWindow.getLayoutParams().width;
        heightOfDeleteView = deleteBgFloatWindow.getLayoutParams().height;
    }

    public TextView getTextView() {
        return textView;
    }

    public View getdeleteBgFloatWindow() {
        return deleteBgFloatWindow;
    }
}
