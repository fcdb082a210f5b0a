/*
 * Builds a confirm dialog whose views come from the view_alertdialog layout, found by name through
 * ResourceUtil. builder() must run before any setter, because the setters and show() use the views
 * it assigns. show() hides any button that was not set, so a dialog with no buttons can only be
 * dismissed by the system's own back or outside touch.
 */
package com.landeza.sdk.widget;

import android.app.Dialog;
import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * A chainable confirm dialog with a title, a message and one or two buttons. Call builder()
 * first; a button click runs its listener and then dismisses the dialog.
 */
public class AlertDialog {
    private Context context;
    private Dialog dialog;
    private TextView txtTitle;
    private TextView txtMsg;
    private Button btnNeg;
    private Button btnPos;
    private View imgLine;
    /**
     * Both flags start false and are set only by the button setters. setLayout reads them in
     * show(), so an unset button stays hidden.
     */
    private boolean showPosBtn = false;
    private boolean showNegBtn = false;

    public AlertDialog(Context context) {
        this.context = context;
    }

    public AlertDialog builder() {
        // With a null parent, the inflated view is used as it is and attached only later by
        // setContentView.
        View view = LayoutInflater.from(context).inflate(ResourceUtil.getLayoutId(context, "view_alertdialog"), null);
        txtTitle = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_title"));
        txtMsg = (TextView) view.findViewById(ResourceUtil.getId(context, "txt_msg"));
        btnNeg = (Button) view.findViewById(ResourceUtil.getId(context, "btn_neg"));
        btnPos = (Button) view.findViewById(ResourceUtil.getId(context, "btn_pos"));
        imgLine = view.findViewById(ResourceUtil.getId(context, "img_line"));

        // When the style is not found, its id is 0 and Dialog falls back to the default dialog
        // theme.
        dialog = new Dialog(context, ResourceUtil.getStyleId(context, "dialog"));
        dialog.setContentView(view);
        return this;
    }

    public AlertDialog setTitle(String title) {
        txtTitle.setText(title);
        return this;
    }

    public AlertDialog setMsg(String msg) {
        txtMsg.setText(msg);
        return this;
    }

    public AlertDialog setPositiveButton(String text, final View.OnClickListener listener) {
        showPosBtn = true;
        btnPos.setText(text);
        btnPos.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The listener is called with no null check, so a button that should only close
                // the dialog still needs a listener that does nothing.
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    public AlertDialog setNegativeButton(String text, final View.OnClickListener listener) {
        showNegBtn = true;
        btnNeg.setText(text);
        btnNeg.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                listener.onClick(v);
                dialog.dismiss();
            }
        });
        return this;
    }

    /**
     * Shows only the buttons that were set; the divider between them only when both are.
     */
    private void setLayout() {
        btnPos.setVisibility(showPosBtn ? View.VISIBLE : View.GONE);
        btnNeg.setVisibility(showNegBtn ? View.VISIBLE : View.GONE);
        imgLine.setVisibility(showPosBtn && showNegBtn ? View.VISIBLE : View.GONE);
    }

    public void show() {
        // setLayout runs just before showing, so buttons set in any order are all taken into
        // account.
        setLayout();
        dialog.show();
    }
}
