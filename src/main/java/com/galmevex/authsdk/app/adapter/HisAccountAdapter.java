/*
 * Fills the drop-down of saved accounts. getView inflates a row by resource name or reuses one,
 * shows the account and wires its delete button to the IDelAccount set through delOnClick. That
 * listener is given the row's position.
 */
package com.galmevex.authsdk.app.adapter;

import android.app.Activity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.galmevex.authsdk.app.bean.User;
import com.galmevex.authsdk.app.utils.MResource;

/**
 * The login screen's drop-down of saved accounts: each row shows the account and a delete button.
 */
public class HisAccountAdapter extends BaseArrayListAdapter<User> {

    /**
     * Null until delOnClick is called; taps on delete before then do nothing.
     */
    private IDelAccount delAccount;

    public interface IDelAccount {
        void delAccount(int pos);
    }

    public HisAccountAdapter(Activity context) {
        super(context);
    }

    public void delOnClick(IDelAccount delAccount) {
        this.delAccount = delAccount;
    }

    @Override
    public View getView(final int position, View convertView, ViewGroup parent) {
        if (convertView == null) {
            convertView = View.inflate(mContext, MResource.getLayoutIdByName(mContext, "jmt_his_account_item"), null);
        }
        TextView tvAccount = (TextView) convertView.findViewById(MResource.getViewIdByName(mContext, "tvHisAccount"));
        View ivDel = convertView.findViewById(MResource.getViewIdByName(mContext, "ivHisDel"));
        tvAccount.setText(mList.get(position).getAccount());
        // A new listener is set on every getView, so a reused row reports its current position,
        // not the one it was first built for.
        ivDel.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (delAccount != null) {
                    delAccount.delAccount(position);
                }
            }
        });
        return convertView;
    }
}
