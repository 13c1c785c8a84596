/*
 * List adapter that draws each payment option from mList as a name, an optional icon and a
 * background that marks the selected row. getView reuses recycled rows through ViewHolder. It
 * resets the icon and the background on every call, so no state carries over between positions.
 */
package com.galmevex.authsdk.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.galmevex.authsdk.app.bean.PayType;
import com.galmevex.authsdk.app.utils.MResource;

public class PayTypeAdapter extends BaseArrayListAdapter<PayType> {

    /**
     * Index of the highlighted row, so by default the first row starts selected. setSelectPos only
     * stores the value, and rows show it when the list is next redrawn.
     */
    public int selectPos = 0;

    public PayTypeAdapter(Activity context) {
        super(context);
    }

    public void setSelectPos(int selectPos) {
        this.selectPos = selectPos;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder viewHolder;
        if (convertView == null) {
            viewHolder = new ViewHolder();
            convertView = View.inflate(mContext, MResource.getLayoutIdByName(mContext, "jmt_pay_type_item"), null);
            viewHolder.tvPayName = (TextView) convertView.findViewById(MResource.getViewIdByName(mContext, "tvPayName"));
            viewHolder.ivPayPic = (ImageView) convertView.findViewById(MResource.getViewIdByName(mContext, "ivPayPic"));
            convertView.setTag(viewHolder);
        } else {
            viewHolder = (ViewHolder) convertView.getTag();
        }
        PayType payType = mList.get(position);

        String name = payType.getName();

        viewHolder.tvPayName.setText(name);

        // The icon is chosen by a substring of the name, and the first match wins. Names that
        // match neither hide the image, so a recycled row does not keep an old icon.
        if (name.contains("微信")) {
            viewHolder.ivPayPic.setVisibility(View.VISIBLE);
            viewHolder.ivPayPic.setImageResource(MResource.getDrawableIdByName(mContext, "jmt_login_wechat"));
        } else if (name.contains("支付宝")) {
            viewHolder.ivPayPic.setVisibility(View.VISIBLE);
            viewHolder.ivPayPic.setImageResource(MResource.getDrawableIdByName(mContext, "jmt_login_alipay"));
        } else {
            viewHolder.ivPayPic.setVisibility(View.GONE);
        }

        if (selectPos == position) {
            convertView.setBackgroundResource(MResource.getDrawableIdByName(mContext, "jmt_pay_type_click_shape"));
        } else {
            convertView.setBackgroundResource(MResource.getDrawableIdByName(mContext, "jmt_pay_type_shape"));
        }

        return convertView;
    }

    final static class ViewHolder {
        TextView tvPayName;
        ImageView ivPayPic;
    }
}
