/*
 * Backs a grid of file cells that the user can multi-select. Each cell is a square of cellSize
 * pixels with a thumbnail, a check icon, a highlight, and a mark for files not confirmed as big
 * enough to print. Selection is a queue of positions kept apart from the documents.
 * itemSelectStateChanged toggles a position, and getView redraws the highlight from the queue, so
 * recycled cells follow the current selection. Print-size checks go through the
 * StoredConfirmedImageSizeForPrint singleton: binding refreshes the mark silently, while selecting
 * can ask it to alert and refuse. updateAdapter does not touch the queue, so old positions stay
 * selected until clearSelectedQueue or endSelecMode.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.app.Activity;
import android.content.Context;
import android.content.res.Resources;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.StoredConfirmedImageSizeForPrint;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.ui.views.OptionableView;
import com.elsadex.fb.mcopy.utils.DeprecatedHelper;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Collection;
import java.util.LinkedList;

/**
 * The adapter for the list of files of jukoufile.
 */
public class JukouGalleryFileListAdapter extends BaseAdapter {

    private static final String TAG = LogHelper.makeLogTag("JukouGalleryFileListAdapter");

    private final LayoutInflater mInflater;
    private ArrayList<JukouDocument> mList;
    /**
     * Side length in pixels, applied to the image, name and selector views only when a cell is
     * inflated.
     */
    private final int mCellSize;
    private final Context mContext;
    /**
     * Selected positions in the order they were chosen; contains and remove scan the whole list.
     */
    private final LinkedList<Integer> mSelectedQueue = new LinkedList<>();
    /**
     * Padding in pixels, added on all four sides of icons for files whose thumbnail cannot be
     * rendered.
     */
    private final int mIconPadding;

    /**
     * Constructor of JukouGalleryFileListAdapter
     *
     * @param context
     * @param list
     * @param cellSize
     */
    public JukouGalleryFileListAdapter(
            final Context context,
            final ArrayList<JukouDocument> list,
            final int cellSize) {
        mContext = context;
        mInflater = LayoutInflater.from(context);
        mList = list;
        mCellSize = cellSize;
        Resources resources = context.getResources();
        mIconPadding = resources.getDimensionPixelSize(R.dimen.thumbnail_icon_padding);
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public JukouDocument getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }

    /**
     * Sizing runs only for fresh inflations, since recycled cells already carry it. imageView and
     * name stay null for a recycled view and are looked up below.
     */
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View viewCreated = view;
        ImageView imageView = null;
        TextView name = null;
        if (viewCreated == null) {
            // This is the first time for this view.
            LogHelper.LOGD(TAG, "getView createView");
            viewCreated = mInflater.inflate(R.layout.grid_multi_file_select_item, parent, false);
            imageView = (ImageView) viewCreated.findViewById(R.id.gridview_target);
            View selectView = viewCreated.findViewById(R.id.gridview_selecter);
            name = (TextView) viewCreated.findViewById(R.id.gridview_file_name);

            // The cast requires the image view's parent to be a RelativeLayout. The same params
            // object is then given to three views, so changing it on one changes all three.
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) imageView.getLayoutParams();
            params.width = mCellSize;
            params.height = mCellSize;
            imageView.setLayoutParams(params);
            name.setLayoutParams(params);
            // Puts the file name at the bottom centre of the square, under the icon.
            name.setGravity(Gravity.BOTTOM | Gravity.CENTER_HORIZONTAL);
            selectView.setLayoutParams(params);
        }
        viewCreated.setTag(String.valueOf(position));
        if (imageView == null) {
            imageView = (ImageView) viewCreated.findViewById(R.id.gridview_target);
        }
        if (name == null) {
            name = (TextView) viewCreated.findViewById(R.id.gridview_file_name);
        }

        // Redrawn on every bind because a recycled cell may still show the highlight of its
        // previous position.
        setBackgroundDrawableForSelector(viewCreated, mSelectedQueue.contains(position));
        // showAlert is false, so binding only refreshes the mark and never shows an alert; the
        // result is ignored here.
        showNotConfirmedForPrintMsg(viewCreated, position, false);

        File targetFile = new File(mList.get(position).getFilePath());

        String uriString = UriHelper.fileToUriString(targetFile);
        String ext = FileHelper.getFileExt(targetFile.getName());

        // Attaches the not-confirmed mark view to the image view under the R.id.option_view tag
        // key before the thumbnail load starts for that image view.
        imageView.setTag(R.id.option_view, viewCreated.findViewById(R.id.not_confirmed_for_print_mark));
        ThumbnailLoader.loadThumbnail(uriString, ext, imageView, false);

        // Cells whose thumbnail cannot be rendered show the file name and padded icon. The else
        // branch clears both, because a recycled cell may have had them.
        if (!ThumbnailLoader.canRenderThumbnail(ext)) {
            name.setVisibility(View.VISIBLE);
            name.setText(targetFile.getName());
            imageView.setPadding(mIconPadding, mIconPadding, mIconPadding, mIconPadding);
        } else {
            name.setVisibility(View.GONE);
            imageView.setPadding(0, 0, 0, 0);
        }

        return viewCreated;
    }

    /**
     * on the touch event for each item of the file list
     * @param position position of the selected item
     * @param view clicked view
     * @param isCheckedForPrint whether the image size is checked for print before selecting
     * @return the selection is valid or not(true -> selection is accepted.)
     */
    public boolean itemSelectStateChanged(final int position, final View view, boolean isCheckedForPrint) {
        // Deselecting is always accepted. Selecting with isCheckedForPrint runs the size check
        // with an alert and refuses when the mark is shown. Example: unselected position 3, check
        // true, size not enough: the queue is unchanged, the cell stays unhighlighted, and false
        // is returned.
        boolean done = true;
        if (mSelectedQueue.contains(position)) {
            // The Integer cast calls remove(Object); without it, remove(int) would drop the entry
            // at that index, e.g. the fourth entry for position 3.
            mSelectedQueue.remove((Integer) position);
        } else {
            if (isCheckedForPrint) {
                done = !showNotConfirmedForPrintMsg(view, position, true);
            }
            if (done) {
                mSelectedQueue.add(position);
            }
        }

        // reset background color
        setBackgroundDrawableForSelector(view, mSelectedQueue.contains(position));

        return done;
    }

    /**
     * get the select count for the selected list.
     *
     * @return select count
     */
    public int getSelectedCount() {
        return mSelectedQueue.size();
    }

    /**
     * get the data list.
     *
     * @return the data list
     */
    public ArrayList<JukouDocument> getDataList() {
        return mList;
    }

    /**
     * set the data list.
     *
     * @param list
     */
    public void updateAdapter(final ArrayList<JukouDocument> list) {
        mList = list;
    }

    /**
     * Clear the select list.
     */
    public void clearSelectedQueue() {
        mSelectedQueue.clear();
    }

    /**
     * get the select list.
     *
     * @return select list
     */
    public Collection<Integer> getSelectedQueue() {
        return mSelectedQueue;
    }

    /**
     * End select mode and clear the select list.
     */
    public void endSelecMode() {
        // Unlike clearSelectedQueue, this also notifies, so visible cells are rebound and lose
        // their highlight.
        mSelectedQueue.clear();
        notifyDataSetChanged();
    }

    /**
     * mContext must be an Activity or the cast throws ClassCastException. INVISIBLE rather than
     * GONE keeps the check icon's space in the layout.
     */
    private void setBackgroundDrawableForSelector(final View view, boolean isSelected) {
        View selector = view.findViewById(R.id.gridview_selecter);
        ImageView checkIcon = (ImageView) view.findViewById(R.id.gridview_check);
        checkIcon.setImageResource(R.drawable.ic_check);
        if (isSelected) {
            // item selected
            checkIcon.setVisibility(View.VISIBLE);
            selector.setBackground(DeprecatedHelper.getDrawble((Activity) mContext,
                    R.drawable.image_highlight_blue_always_selected, mContext.getTheme()));
        } else {
            // item selection lost
            checkIcon.setVisibility(View.INVISIBLE);
            selector.setBackground(DeprecatedHelper.getDrawble((Activity) mContext,
                    R.drawable.image_highlight_blue, mContext.getTheme()));
        }
    }

    /**
     * Returns true when the mark is shown, meaning the file failed the size check; showAlert is
     * passed through to the check.
     */
    private boolean showNotConfirmedForPrintMsg(final View parent, final int position, boolean showAlert) {
        // The mark view must be an OptionableView for the cast to succeed.
        OptionableView notEnough = (OptionableView)parent.findViewById(R.id.not_confirmed_for_print_mark);
        String path = mList.get(position).getFilePath();

        boolean shouldShowNotEnoughMark = !(StoredConfirmedImageSizeForPrint.getInstance().isEnoughSizeForPrint(path, showAlert));
        notEnough.showOption(shouldShowNotEnoughMark);
        return shouldShowNotEnoughMark;
    }

    /**
     * @param position
     * @return true if the item in this position is selected
     */
    public boolean isChecked(final int position) {
        // Reads the same queue that drives the highlight in getView.
        return mSelectedQueue.contains(position);
    }
}
