/*
 * Lists an array of question strings with one text row each, and treats a null array as an empty
 * list. Rows are recycled through a ViewHolder kept in the view's tag.
 */
package com.landeza.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.landeza.sdk.utils.string.ResourceUtil;

public class QuestionAdapter extends BaseAdapter {
    private Context mContext;
    private String[] mQuestions;
    private LayoutInflater mInflater;
    private int mSelectedPos = 0;

    public QuestionAdapter(Context context, String[] questions) {
        mContext = context;
        mQuestions = questions;
        mInflater = LayoutInflater.from(mContext);
    }


    @Override
    public int getCount() {
        // A null array counts as zero rows; getItem also returns null in that case, but a position
        // past the end of a non-null array throws.
        return null == mQuestions ? 0 : mQuestions.length;
    }

    @Override
    public String getItem(int position) {
        return null == mQuestions ? null : mQuestions[position];
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        if (null == mContext) {
            return null;
        }

        // Returns no view when the context is missing or the position falls outside the array, for
        // example position 3 with three questions.
        if (null == mQuestions || 0 == mQuestions.length || mQuestions.length <= position) {
            return null;
        }

        ViewHolder holder = null;
        if (null == convertView) {
            holder = new ViewHolder();
            convertView = mInflater.inflate(ResourceUtil.getLayoutId(mContext, "question_listview_item"), parent, false);
            holder.cateCheckedTextView = convertView.findViewById(ResourceUtil.getId(mContext, "channel_group_name"));
            holder.imageView = convertView.findViewById(ResourceUtil.getId(mContext, "channel_imageview_orientation"));
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.cateCheckedTextView.setText(mQuestions[position]);
        return convertView;
    }

    class ViewHolder {
        private TextView cateCheckedTextView;
        private ImageView imageView;
    }

    /**
     * 设置选中的位置并刷新列表
     *
     * @param position
     */
    public void setSelectedPos(int position) {
        this.mSelectedPos = position;
        // notifyDataSetChanged makes the attached ListView call getView again for its visible
        // rows.
        notifyDataSetChanged();
    }
}
