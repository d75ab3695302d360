/*
 * Supplies the rows of a font spinner, with each label drawn in its own typeface. The constructor
 * loads one Typeface per label from the app's assets up front, keyed by asset file name. getView
 * then only applies the stored typeface, centred text and the shared enabled flag. A file name
 * that is not one of the three known assets falls back to the gothic font.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;

/**
 * A custom adapter for a font spinner.
 */
public class FontSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    
    private final String[] names;
    
    /**
     * One Typeface per label, at the same index as its name.
     */
    private final Typeface[] fontIDs;
    
    /**
     * These file names serve both as the switch keys in getFont and as the asset paths that are
     * loaded.
     */
    public static final String GOTHIC_FONT_FILE_NAME = "NotoSansJP-Regular.otf";

    public static final String MINCHO_FONT_FILE_NAME = "NotoSerifJP-Regular.otf";

    public static final String POP_FONT_FILE_NAME = "RampartOne-Regular.ttf";

    private final int layoutID;

    private boolean mIsEnabled = true;

    /**
     * FontSpinnerAdapter constructor that get layout ID, data and context.
     *
     * @param context context
     * @param layoutID Layout ID
     * @param fontNames font name
     * @param fontID font ID
     */
    public FontSpinnerAdapter(final Context context,
            final int layoutID,
            final String[] fontNames,
            final String[] fontID) {
        inflater = LayoutInflater.from(context);
        this.layoutID = layoutID;
        this.names = fontNames;
        // The array is sized by fontNames and the loop reads fontID[i] for each name. So fontID
        // must be at least as long as fontNames or the constructor throws; extra entries are
        // ignored.
        fontIDs = new Typeface[fontNames.length];
        for (int i = 0; i < names.length; i++) {
            fontIDs[i] = getFont(fontID[i]);
        }
    }

    /**
     * Reuses convertView and its ViewHolder tag when given; otherwise inflates layoutID and caches
     * the text view, so the lookup runs only once per inflated view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.textView.setText(names[position]);
        holder.textView.setTypeface(fontIDs[position]);
        // Gravity is set on every bind even though it never varies.
        holder.textView.setGravity(Gravity.CENTER_HORIZONTAL);
        holder.textView.setEnabled(mIsEnabled);
        return convertView;
    }

    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        // Returns the position as an Integer rather than the font name.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        
        TextView textView;
    }

    /**
     * Takes effect only when rows are next bound, since no change is notified.
     */
    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * Switching on a String compares with equals, and a null fontId throws NullPointerException.
     * Assets are opened through AppBean's context, not the constructor's context. Example:
     * "RampartOne-Regular.ttf" loads that asset, while "Other.ttf" reaches the default branch and
     * loads the gothic font.
     */
    private Typeface getFont(String fontId) {
        switch (fontId) {
            case GOTHIC_FONT_FILE_NAME:
                return Typeface.createFromAsset(AppBean.getContext().getAssets(),
                        GOTHIC_FONT_FILE_NAME);
            case MINCHO_FONT_FILE_NAME:
                return Typeface.createFromAsset(AppBean.getContext().getAssets(),
                        MINCHO_FONT_FILE_NAME);
            case POP_FONT_FILE_NAME:
                return Typeface.createFromAsset(AppBean.getContext().getAssets(),
                        POP_FONT_FILE_NAME);
            default:
                break;
        }
        return Typeface.createFromAsset(AppBean.getContext().getAssets(), GOTHIC_FONT_FILE_NAME);
    }
}
