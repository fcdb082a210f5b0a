/*
 * Binds a list of saved accounts to dropdown rows, each showing a name with a delete button, and
 * reports taps back through a PopWindowCallback. Tapping the name reports type 0 and tapping the
 * delete button reports type 1, each with the row position.
 */
package com.landeza.sdk.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageButton;
import android.widget.TextView;

import com.landeza.sdk.bean.UserInfoBean;
import com.landeza.sdk.utils.string.ResourceUtil;

import java.util.List;

/**
 * @Description:登录pop框的adapter
 */

public class LoginPopAdpter extends BaseAdapter {
    private Context mContext;
    private LayoutInflater mLayoutFlater;
    /**
     * The caller's list object itself is kept, so changes to it appear after notifyDataSetChanged;
     * a null list makes getCount throw.
     */
    private List<UserInfoBean> mDatas;
    private PopWindowCallback mCallback;

    public LoginPopAdpter(Context context, List<UserInfoBean> mDatas) {
        this.mContext = context;
        mLayoutFlater = LayoutInflater.from(mContext);
        this.mDatas = mDatas;
    }

    @Override
    public int getCount() {
        return mDatas.size();
    }

    @Override
    public Object getItem(int position) {
        return mDatas.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder = null;
        // Rows are inflated once and then recycled; the ViewHolder stored in the view's tag avoids
        // repeated findViewById lookups.
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = mLayoutFlater.inflate(ResourceUtil.getLayoutId(mContext, "zy_dropdown_item"), null);
            viewHolder.deleteIBtn = (ImageButton) convertView.findViewById(ResourceUtil.getId(mContext,
                    "delete"));
            viewHolder.nameTv = (TextView) convertView.findViewById(ResourceUtil.getId(mContext, "textview"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }

        // 根据帐号设置显示的内容
        if (mDatas.get(position).getAccountType() == 2) {
            viewHolder.nameTv.setText(mDatas.get(position).getPhoneNumber());
        } else {
            viewHolder.nameTv.setText(mDatas.get(position).getUserName());
        }

        // Listeners are set again on every bind because a recycled row may now show a different
        // position; mCallback must be set before any tap, or the click throws.
        viewHolder.nameTv.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.selectItem(position, 0);
            }
        });


        viewHolder.deleteIBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                mCallback.selectItem(position, 1);
            }
        });
        return convertView;
    }

    class ViewHolder {
        private TextView nameTv;
        private ImageButton deleteIBtn;
    }

    public interface PopWindowCallback {
        void selectItem(int position, int type);
    }

    public void setPopWindowCallback(PopWindowCallback callback) {
        this.mCallback = callback;
    }
}
