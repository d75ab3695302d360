/*
 * Supplies the rows of a colour spinner, each row showing a colour swatch beside a name. The
 * constructor turns every ShuffleColor into a packed colour int once, from either the background
 * palette or the font palette as chosen by colorType, so getView only indexes the stored array.
 * Labels and colours are read at the same position, and getCount uses the label count. So colorID
 * needs at least as many entries as names, or getView throws ArrayIndexOutOfBoundsException. A
 * shared enabled flag is applied to each row's text whenever the row is bound.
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

/**
 * A custom adapter for a colour spinner.
 */
public class ColorSpinnerAdapter extends BaseAdapter {

    private final LayoutInflater inflater;
    
    /**
     * Row labels; their count is the item count.
     */
    private final String[] names;

    /**
     * Colours built with Color.rgb, so alpha is always 255, at the same index as the label they go
     * with.
     */
    private final int[] colorIDs;

    private final int layoutID;

    /**
     * Only this exact value picks getBackGroundColor in the constructor; any other colorType,
     * FONT_COLOR included, picks getFontColor.
     */
    public static final int BG_COLOR = 1;

    public static final int FONT_COLOR = 2;

    /**
     * Starts true and is read each time a row is bound.
     */
    private boolean mIsEnabled = true;

    /**
     * ColorSpinnerAdapter constructor that get view layout, data, color type (BG/FONT) and context.
     *
     * @param context context
     * @param layoutID layout
     * @param names color name
     * @param colorID color ID
     * @param colorType color type
     */
    public ColorSpinnerAdapter(final Context context,
            final int layoutID,
            final String[] names,
            final PhotoPrintOptions.ShuffleColor[] colorID,
            final int colorType) {
        inflater = LayoutInflater.from(context);
        this.layoutID = layoutID;
        this.names = names;
        colorIDs = new int[colorID.length];
        for (int i = 0; i < colorID.length; i++) {
            // colorType is tested for each element but never changes, so the whole array comes
            // from one palette.
            if (colorType == BG_COLOR) {
                colorIDs[i] = getBackGroundColor(colorID[i]);
            } else {
                colorIDs[i] = getFontColor(colorID[i]);
            }
        }
    }

    /**
     * Reuses convertView when given, reading the ViewHolder from its tag, so a recycled view must
     * have been inflated here. Otherwise it inflates layoutID and caches both child views, so
     * findViewById runs only once per inflated view.
     */
    public View getView(int position, View convertView, ViewGroup parent) {
        ViewHolder holder;
        if (null == convertView) {
            convertView = inflater.inflate(layoutID, null);
            holder = new ViewHolder();
            holder.colorView = convertView.findViewById(R.id.color_view);
            holder.textView = (TextView) convertView.findViewById(R.id.text_view);
            convertView.setTag(holder);
        } else {
            holder = (ViewHolder) convertView.getTag();
        }
        holder.colorView.setBackgroundColor(colorIDs[position]);
        holder.textView.setText(names[position]);
        // Only the label's enabled state follows the flag; the swatch is drawn the same either
        // way.
        holder.textView.setEnabled(mIsEnabled);
        return convertView;
    }

    public int getCount() {
        return names.length;
    }

    public Object getItem(int position) {
        // Returns the position itself as an Integer, not the name or colour, so a selection
        // handler receives the index.
        return position;
    }

    public long getItemId(int position) {
        return position;
    }

    static class ViewHolder {
        
        View colorView;
        
        TextView textView;
    }

    /**
     * Does not call notifyDataSetChanged, so rows already bound keep their old state until they
     * are bound again.
     */
    public void setEnabled(boolean isEnabled) {
        mIsEnabled = isEnabled;
    }

    /**
     * Maps each named constant to a fixed RGB value; Black and any constant not listed both give
     * black. Example: PastelBlue gives Color.rgb(199, 229, 255), the packed int 0xFFC7E5FF.
     */
    private int getBackGroundColor(PhotoPrintOptions.ShuffleColor s) {
        int magic;
        switch (s) {
            case White:
                magic = Color.rgb(255, 255, 255);
                break;
            case PastelYellow:
                magic = Color.rgb(255, 254, 206);
                break;
            case PastelPurple:
                magic = Color.rgb(227, 216, 255);
                break;
            case PastelRed:
                magic = Color.rgb(255, 203, 206);
                break;
            case PastelBlue:
                magic = Color.rgb(199, 229, 255);
                break;
            case PastelGreen:
                magic = Color.rgb(226, 248, 196);
                break;
            case Red:
                magic = Color.rgb(255, 0, 0);
                break;
            case Blue:
                magic = Color.rgb(0, 153, 255);
                break;
            case Green:
                magic = Color.rgb(13, 170, 110);
                break;
            case Honeysuckle:
                magic = Color.rgb(238, 112, 133);
                break;
            case TigerLily:
                magic = Color.rgb(226, 106, 79);
                break;
            case BlueIris:
                magic = Color.rgb(96, 99, 170);
                break;
            case BlueTurquoise:
                magic = Color.rgb(91, 183, 180);
                break;
            case Mimosa:
                magic = Color.rgb(246, 214, 101);
                break;
            case Black:
                magic = Color.rgb(0, 0, 0);
                break;
            default:
                magic = Color.rgb(0, 0, 0);
                break;
        }
        return magic;
    }
    /**
     * Chooses by ordinal, so reordering or inserting ShuffleColor constants changes font colours
     * with no compile error. Ordinals not listed, such as 2 to 6, 10, 13 and anything above 16,
     * fall to the default white. Example: a constant with ordinal 8 gives Color.rgb(255, 105,
     * 180).
     */
    private int getFontColor(PhotoPrintOptions.ShuffleColor s) {
        int magic;
        // Font colours are chosen by the position of the colour in ShuffleColor.
        switch (s.ordinal()) {
            case 0:
                magic = Color.rgb(255, 255, 255);
                break;
            case 1:
                magic = Color.rgb(0, 0, 0);
                break;
            case 7:
                magic = Color.rgb(0, 191, 255);
                break;
            case 8:
                magic = Color.rgb(255, 105, 180);
                break;
            case 9:
                magic = Color.rgb(255, 218, 185);
                break;
            case 11:
                magic = Color.rgb(50, 205, 50);
                break;
            case 12:
                magic = Color.rgb(211, 211, 211);
                break;
            case 14:
                magic = Color.rgb(255, 69, 0);
                break;
            case 15:
                magic = Color.rgb(173, 255, 47);
                break;
            case 16:
                magic = Color.rgb(255, 255, 0);
                break;
            default:
                magic = Color.rgb(255, 255, 255);
                break;
        }
        return magic;
    }
}
