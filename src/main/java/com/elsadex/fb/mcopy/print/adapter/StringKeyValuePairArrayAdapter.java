/*
 * Backs a spinner or list with key/value pairs, showing each pair's value in both the closed view
 * and the drop-down, and finds a position by key.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elsadex.fb.mcopy.app.StringKeyValuePair;

import java.util.List;

/**
 * String型のキー/バリューのペア設定のためのAdapter
 */
public class StringKeyValuePairArrayAdapter extends ArrayAdapter<StringKeyValuePair> {
    public StringKeyValuePairArrayAdapter(Context context, int textViewResourceId) {
        super(context, textViewResourceId);
    }

    public StringKeyValuePairArrayAdapter(Context context, int resource, List<StringKeyValuePair> objects) {
        super(context, resource, objects);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The parent builds or recycles the TextView from the constructor's resource, which must
        // be a TextView for this cast to hold. Only the text is replaced.
        TextView textView = (TextView) super.getView(position, convertView, parent);
        //表示につかう文字列をセットしている
        textView.setText(getItem(position).getValue());
        return textView;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView textView = (TextView) super.getDropDownView(position, convertView, parent);
        textView.setText(getItem(position).getValue());
        return textView;
    }

    /**
     * Overloads getPosition with a key lookup. It returns the first index whose key equals
     * keyValue, or -1 when none matches or the adapter is empty.
     */
    public int getPosition(String keyValue) {
        int val = -1;
        for (int i = 0; i < getCount(); i++) {
            if (getItem(i).getKey().equals(keyValue)) {
                val = i;
                break;
            }
        }
        return val;
    }
}
