package com.galmevex.authsdk.app.adapter;

import android.app.Activity;
import android.widget.BaseAdapter;

import java.util.ArrayList;
import java.util.List;

/**
 * A list adapter over the list that setList hands it (kept, not copied, so a caller that removes
 * from getList() changes what is shown).
 */
public abstract class BaseArrayListAdapter<T> extends BaseAdapter {

    protected Activity mContext;
    protected List<T> mList = new ArrayList<T>();

    public BaseArrayListAdapter(Activity context) {
        this.mContext = context;
    }

    public List<T> getList() {
        return mList;
    }

    public void setList(List<T> list) {
        this.mList = list;
        notifyDataSetChanged();
    }

    @Override
    public int getCount() {
        return mList == null ? 0 : mList.size();
    }

    @Override
    public Object getItem(int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(int position) {
        return position;
    }
}
