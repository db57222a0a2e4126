/*
 * Shows a list of strings, each in the TextView of a dialog_itemview row. A row is inflated once
 * and reused through the holder stored in its tag. Items are read from the list passed to the
 * constructor, not from ArrayAdapter storage.
 */
package com.bratevel.reader.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.bratevel.reader.R;

import java.util.ArrayList;

/**
 * 以TextView展示列表的基本类
 *
 */
public final class StringListAdapter extends ArrayAdapter {
    private LayoutInflater inflater;

    /**
     * Must hold Strings only; a null list counts as zero rows.
     */
    private ArrayList items;
    
    private int layoutResId;

    public StringListAdapter(Context context, ArrayList objects) {
        // The resource goes to ArrayAdapter, but rows are inflated from this class's own
        // layoutResId.
        super(context, R.layout.dialog_itemview);
        this.inflater = LayoutInflater.from(context);
        this.layoutResId = R.layout.dialog_itemview;
        this.items = objects;
    }

    private String getStringItem(int i) {
        // Casts without a bounds check.
        return (String) this.items.get(i);
    }

    @Override
    public final int getCount() {
        return this.items == null ? 0 : this.items.size();
    }

    @Override
    public final Object getItem(int position) {
        return getStringItem(position);
    }

    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
    	StringItemHolder holder;
        if (convertView == null) {
            convertView = this.inflater.inflate(this.layoutResId, null);
            holder = new StringItemHolder(this);
            convertView.setTag(holder);
        } else {
            holder = (StringItemHolder) convertView.getTag();
        }
        // The text view is looked up on every bind, even for reused rows, so the holder only
        // carries it.
        holder.textView = (TextView) convertView.findViewById(R.id.dialog_text);
        String itemString = getStringItem(position);
        holder.textView.setText(itemString);
        return convertView;
    }
}
