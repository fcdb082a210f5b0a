/*
 * Backs a list view with an array of question category strings and reuses row views through a
 * ViewHolder stored as each row's tag. The highlighted row is mSelectedPos, which starts at 0, so
 * the first category is selected before any tap; setSelectedPos moves it and redraws the list.
 */
package com.landeza.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

/**
 * Lists the question categories; the selected row is marked selected, which its background
 * selector highlights. A null array shows as an empty list.
 */
public class ProblemAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mProblems;
    private LayoutInflater mInflater;
    private int mSelectedPos = 0;

    public ProblemAdapter(Context context, String[] problems) {
        mContext = context;
        mProblems = problems;
        mInflater = LayoutInflater.from(mContext);
    }

    @Override
    public int getCount() {
        return null == mProblems ? 0 : mProblems.length;
    }

    @Override
    public String getItem(int position) {
        // Returns null instead of throwing when there is no array; a position outside the array
        // still throws.
        return null == mProblems ? null : mProblems[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder = null;
        // A row is inflated and its TextView found only when no recycled view is offered. Recycled
        // rows reuse the holder from their tag.
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "zy_user_customer_problem_item_view"), parent, false);
            holder.problemTx = convertView.findViewById(ResourceUtil.getId(mContext, "problem_tx"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        // Needs no null check: getCount is 0 for a null array, so getView is not reached.
        holder.problemTx.setText(mProblems[position]);
        // Set on every bind, because a recycled row may still carry the selected state of the row
        // it showed before.
        holder.problemTx.setSelected(position == mSelectedPos);
        return convertView;
    }

    class ViewHolder {
        private TextView problemTx;
    }

    /**
     * 设置选中的位置并刷新列表
     *
     * @param position
     */
    public void setSelectedPos(int position) {
        this.mSelectedPos = position;
        notifyDataSetChanged();
    }
}
