/*
 * Adapts KeyValuePair items for a spinner-style view, where both the closed view and the dropdown
 * rows show each pair's value text. getPosition finds the row whose key equals a given
 * ShuffleColor.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.TextView;

import com.elsadex.fb.mcopy.app.KeyValuePair;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;

import java.util.List;

public class KeyValuePairArrayAdapter extends ArrayAdapter<KeyValuePair> {
    public KeyValuePairArrayAdapter(Context context, int resource) {
        super(context, resource);
    }

    public KeyValuePairArrayAdapter(Context context, int resource, List<KeyValuePair> items) {
        super(context, resource, items);
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        // The cast requires the layout resource passed to the constructor to be a TextView.
        TextView view = (TextView) super.getView(position, convertView, parent);
        view.setText(getItem(position).getValue());
        return view;
    }

    @Override
    public View getDropDownView(int position, View convertView, ViewGroup parent) {
        TextView view = (TextView) super.getDropDownView(position, convertView, parent);
        KeyValuePair item = getItem(position);
        view.setText(item.getValue());
        return view;
    }

    /**
     * Returns the first index whose key equals the given ShuffleColor, or -1 when none does; for
     * keys A, B, C, asking for B gives 1.
     */
    public int getPosition(PhotoPrintOptions.ShuffleColor key) {
        int ret = -1;
        for (int i = 0; i < getCount(); i++) {
            KeyValuePair item = getItem(i);
            if (item.getKey().equals(key)) {
                ret = i;
                break;
            }
        }
        return ret;
    }
}
