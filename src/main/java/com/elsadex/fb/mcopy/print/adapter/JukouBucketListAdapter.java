/*
 * Backs a list of folder buckets, each shown with a thumbnail and its name followed by its file
 * count in parentheses. The list is held by reference. updateAdapter swaps it without notifying,
 * so the view only reflects the change once notifyDataSetChanged is called. Thumbnails come from
 * ThumbnailLoader, using the entry's bucketData as a file path.
 */
package com.elsadex.fb.mcopy.print.adapter;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.BucketEntry;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UriHelper;

import java.io.File;
import java.util.ArrayList;

/**
 * The adapter for the list of buckets(folders) of imported files.
 */
public class JukouBucketListAdapter extends BaseAdapter {

    private static final String TAG = LogHelper.makeLogTag("JukouBucketListAdapter");

    /**
     * Held by reference, not copied; getDataList hands out this same instance.
     */
    private ArrayList<BucketEntry> mList;
    private final LayoutInflater mInflater;

    /**
     * Constructor of JukouBucketListAdapter
     *
     * @param context
     * @param list
     */
    public JukouBucketListAdapter(final Context context, ArrayList<BucketEntry> list) {
        mInflater = LayoutInflater.from(context);
        mList = list;
    }

    @Override
    public int getCount() {
        return mList.size();
    }

    @Override
    public BucketEntry getItem(final int position) {
        return mList.get(position);
    }

    @Override
    public long getItemId(final int position) {
        return position;
    }


    /**
     * Recycled views carry no holder, so both child views are looked up again on every bind.
     */
    @Override
    public View getView(final int position, final View view, final ViewGroup parent) {
        View viewCreated = view;
        if (viewCreated == null) {
            // This is the first time for this view.
            LogHelper.LOGD(TAG, "getView createView");
            viewCreated = mInflater.inflate(R.layout.list_bucket_entry, parent, false);
        }
        // The tag is the position as a string, overwritten on each bind.
        viewCreated.setTag(String.valueOf(position));
        ImageView imageView = (ImageView) viewCreated.findViewById(R.id.bucket_list_file_thumbnail);
        TextView name = (TextView) viewCreated.findViewById(R.id.bucket_name);
        BucketEntry entry = mList.get(position);

        // bucketData is treated as a file path; its name gives the extension passed to the
        // thumbnail loader.
        File targetFile = new File(entry.bucketData);

        ThumbnailLoader.loadThumbnail(UriHelper.fileToUriString(targetFile),
                FileHelper.getFileExt(targetFile.getName()), imageView, false);
        name.setVisibility(View.VISIBLE);
        // Example: bucketName "Camera" with fileCount 12 shows "Camera(12)".
        name.setText(entry.bucketName + "(" + entry.fileCount + ")");

        return viewCreated;
    }

    /**
     * Get the data list.
     *
     * @return the data list
     */
    public ArrayList<BucketEntry> getDataList() {
        return mList;
    }

    /**
     * Set the data list.
     *
     * @param list
     */
    public void updateAdapter(final ArrayList<BucketEntry> list) {
        // Replaces the reference only; no change is notified here.
        mList = list;
    }
}
