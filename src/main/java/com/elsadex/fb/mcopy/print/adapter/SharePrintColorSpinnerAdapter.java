/*
 * Fills a spinner with color swatches and labels. The constructor turns each ShareColor into an
 * ARGB int once: it uses the background palette when colorType is BG_COLOR and the font palette
 * for any other value. getView then paints row i with names[i] and colorIDs[i]. The row count
 * comes from names, so shareColors must have at least as many entries as names. setEnabled changes
 * the enabled state of labels in rows bound after the call.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.graphics.Color;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;

/*
 * カード編集のSpinnerに利用するカラーのAdapter
 */
public class SharePrintColorSpinnerAdapter extends BaseAdapter {

    /**
     * Only BG_COLOR is checked; FONT_COLOR or any other value selects font colors.
     */
    public static final int BG_COLOR = 1;
    public static final int FONT_COLOR = 2;
    /**
     * Rows already drawn keep their old state until they are bound again.
     */
    private boolean mIsEnabled = true;

    private final LayoutInflater inflater;
    private final int layoutID;
    private final String[] names;
    /**
     * Parallel to shareColors, with index i holding the resolved color for shareColors[i].
     */
    private final int[] colorIDs;

    public SharePrintColorSpinnerAdapter(Context context, int layoutID, String[] names, PhotoPrintOptions.ShareColor[] shareColors, int colorType) {
        super();
        inflater = LayoutInflater.from(context);
        this.layoutID = layoutID;
        this.names = names;
        colorIDs = new int[shareColors.length];
        for (int i = 0; i < shareColors.length; i++) {
            if (colorType == BG_COLOR) {
                colorIDs[i] = getBackGroundColor(shareColors[i]);
            } else {
                colorIDs[i] = getFontColor(shareColors[i]);
            }
        }
    }

    static class ViewHolder {
        View colorView;
        TextView textView;
    }

    @Override
    public int getCount() {
        return names.length;
    }

    @Override
    public Object getItem(int position) {
        // Returns the boxed position, not the name or color, so callers map it back through their
        // own arrays.
        return position;
    }

    @Override
    public long getItemId(int position) {
        return position;
    }

    @Override
    public View getView(int position, View rowView, ViewGroup parent) {
        ViewHolder viewHolder;
        // reuse views
        if (rowView == null) {
            // Inflated without a parent, so the row uses the layout's default params.
            rowView = inflater.inflate(layoutID, null);
            // configure view holder
            viewHolder = new ViewHolder();
            viewHolder.colorView = rowView.findViewById(R.id.color_view);
            viewHolder.textView = rowView.findViewById(R.id.text_view);
            rowView.setTag(viewHolder);
        } else {
            // The holder lives in the tag set on first inflate, which is why recycled rows must
            // come from this adapter's own layout.
            viewHolder = (ViewHolder) rowView.getTag();
        }
        // fill data
        viewHolder.colorView.setBackgroundColor(colorIDs[position]);
        viewHolder.textView.setText(names[position]);
        viewHolder.textView.setEnabled(mIsEnabled);
        return rowView;
    }

    public void setEnabled(boolean enabled) {
        mIsEnabled = enabled;
    }

    /**
     * Any constant not listed falls back to black, the same as Black.
     */
    private int getBackGroundColor(PhotoPrintOptions.ShareColor colorType) {
        // 背景色リストの作成
        // 注 カラーコードも厳守
        int color = Color.rgb(0, 0, 0);

        if (colorType == PhotoPrintOptions.ShareColor.White) {
            color = Color.rgb(255, 255, 255);
        } else if (colorType == PhotoPrintOptions.ShareColor.Black) {
            color = Color.rgb(0, 0, 0);
        } else if (colorType == PhotoPrintOptions.ShareColor.BlueIris) {
            color = Color.rgb(96, 99, 170);
        } else if (colorType == PhotoPrintOptions.ShareColor.Honeysuckle) {
            color = Color.rgb(238, 112, 133);
        } else if (colorType == PhotoPrintOptions.ShareColor.TigerLily) {
            color = Color.rgb(226, 106, 79);
        } else if (colorType == PhotoPrintOptions.ShareColor.BlueTurquoise) {
            color = Color.rgb(91, 183, 180);
        } else if (colorType == PhotoPrintOptions.ShareColor.Mimosa) {
            color = Color.rgb(246, 214, 101);
        } else if (colorType == PhotoPrintOptions.ShareColor.Red) {
            color = Color.rgb(255, 0, 0);
        } else if (colorType == PhotoPrintOptions.ShareColor.Blue) {
            color = Color.rgb(0, 153, 255);
        } else if (colorType == PhotoPrintOptions.ShareColor.Green) {
            color = Color.rgb(13, 170, 110);
        } else if (colorType == PhotoPrintOptions.ShareColor.PastelYellow) {
            color = Color.rgb(255, 254, 206);
        } else if (colorType == PhotoPrintOptions.ShareColor.PastelPurple) {
            color = Color.rgb(227, 216, 255);
        } else if (colorType == PhotoPrintOptions.ShareColor.PastelRed) {
            color = Color.rgb(255, 203, 206);
        } else if (colorType == PhotoPrintOptions.ShareColor.PastelBlue) {
            color = Color.rgb(199, 229, 255);
        } else if (colorType == PhotoPrintOptions.ShareColor.PastelGreen) {
            color = Color.rgb(226, 248, 196);
        }
        return color;
    }

    /**
     * Colors are chosen by ordinal, not by constant identity, so reordering or inserting
     * ShareColor constants changes which color each one gets.
     */
    private int getFontColor(PhotoPrintOptions.ShareColor colorType) {
        // 文字色リストの作成,注 カラーコードも厳守
        // ShareColorの定義順（ordinal）で判定する
        int color = Color.rgb(255, 255, 255);
        // Example: ordinal 8 gives rgb(255, 105, 180), while ordinal 10, having no case, falls to
        // the white default, as do 2 to 6, 13 and anything above 16.
        switch (colorType.ordinal()) {
            case 0:
                color = Color.rgb(255, 255, 255);
                break;
            case 1:
                color = Color.rgb(0, 0, 0);
                break;
            case 7:
                color = Color.rgb(0, 191, 255);
                break;
            case 8:
                color = Color.rgb(255, 105, 180);
                break;
            case 9:
                color = Color.rgb(255, 218, 185);
                break;
            case 11:
                color = Color.rgb(50, 205, 50);
                break;
            case 12:
                color = Color.rgb(211, 211, 211);
                break;
            case 14:
                color = Color.rgb(255, 69, 0);
                break;
            case 15:
                color = Color.rgb(173, 255, 47);
                break;
            case 16:
                color = Color.rgb(255, 255, 0);
                break;
            default:
                color = Color.rgb(255, 255, 255);
                break;
        }
        return color;
    }
}
