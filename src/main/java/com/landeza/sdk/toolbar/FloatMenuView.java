/*
 * Lays out a horizontal row of menu entries, each an icon above its title, and reports taps to a
 * listener. The view keeps a reference to the item list and builds no children until refresh runs,
 * so it stays empty until the menu first opens. dp converts density-independent sizes to pixels
 * and is also used by FloatLogoMenu.
 */
package com.landeza.sdk.toolbar;

import android.content.Context;
import android.graphics.drawable.Drawable;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

/**
 * The opened menu beside the floating logo: one child per FloatItem (icon over title), in list
 * order, so child i is item i. Clicking child i calls onItemClick(i, title).
 */
public class FloatMenuView extends LinearLayout {
    private List<FloatItem> itemList;
    private OnMenuClickListener listener;

    public FloatMenuView(Context context, List<FloatItem> itemList, Drawable bgDrawable, OnMenuClickListener listener) {
        super(context);
        // The list is held by reference, so refresh sees whatever the list holds at the moment it
        // runs.
        this.itemList = itemList;
        this.listener = listener;
        setOrientation(HORIZONTAL);
        setGravity(Gravity.CENTER_VERTICAL);
        setBackgroundDrawable(bgDrawable);
    }

    /**
     * Rebuilds the children from the item list, which ToolBarManager refills before each show.
     */
    void refresh() {
        // Clearing first stops a repeat open from doubling the entries. An empty list leaves the
        // menu with no children.
        removeAllViews();
        int iconSize = dp(getContext(), 32);
        int padding = dp(getContext(), 6);
        for (int i = 0; i < itemList.size(); i++) {
            // index and item are final copies captured by the click listener. index is the
            // position at build time, so it matches the list only until the list changes and
            // refresh runs again.
            final int index = i;
            final FloatItem item = itemList.get(i);
            LinearLayout itemView = new LinearLayout(getContext());
            itemView.setOrientation(VERTICAL);
            itemView.setGravity(Gravity.CENTER_HORIZONTAL);
            itemView.setPadding(padding, padding, padding, padding);

            ImageView iconView = new ImageView(getContext());
            iconView.setImageBitmap(item.icon);
            itemView.addView(iconView, new LayoutParams(iconSize, iconSize));

            TextView titleView = new TextView(getContext());
            titleView.setText(item.title);
            titleView.setTextColor(item.titleColor);
            // The title size is in sp, so it follows the user's font scale, while the icon keeps a
            // fixed dp size.
            titleView.setTextSize(TypedValue.COMPLEX_UNIT_SP, 12);
            itemView.addView(titleView, new LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT));

            itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    listener.onItemClick(index, item.title);
                }
            });
            addView(itemView);
        }
    }

    static int dp(Context context, int value) {
        // Example: at density 1.5, dp(context, 6) gives 9, and dp(context, 1) gives 1.5, which the
        // cast truncates to 1.
        return (int) TypedValue.applyDimension(TypedValue.COMPLEX_UNIT_DIP, value, context.getResources().getDisplayMetrics());
    }

    public interface OnMenuClickListener {
        /**
         * @param clickIndex position of the item in the list
         * @param clickItem  the item's title
         */
        void onItemClick(int clickIndex, String clickItem);

        /**
         * Called when the menu closes.
         */
        void dismiss();
    }
}
