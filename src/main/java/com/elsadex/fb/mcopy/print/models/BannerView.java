/*
 * Horizontal strip of document thumbnails: each constructor inflates file_list_layout into this
 * view, and initData then attaches a horizontal RecyclerView backed by a SelectFileAdapter holding
 * the given documents. addImage and removeImage change the adapter, refresh every item and scroll
 * to the adapter's current position, while deleteFile removes one index without scrolling. These
 * calls do nothing until initData has created the adapter. The listener field must be set before
 * initData, because its value is copied into the adapter at that point.
 */
package com.elsadex.fb.mcopy.print.models;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.print.adapter.SelectFileAdapter;

public class BannerView extends LinearLayout{
    private RecyclerView recyclerView;
    private SelectFileAdapter selectFileAdapter = null;
    /**
     * Must be non-null before initData runs; the adapter gets a copy of this value then, and every
     * item tap calls onClickImage on it.
     */
    public BannerHandlerListener bannerHandlerListener = null;

    public BannerView(Context context) {
        super(context);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        initView(context);
    }

    public BannerView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        initView(context);
    }

    public void addImage(JukouDocument document) {
        if (selectFileAdapter != null) {
            selectFileAdapter.addImage(document);
            selectFileAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(selectFileAdapter.getCurrentPosition());
        }
    }

    public void removeImage() {

        if (selectFileAdapter != null) {
            selectFileAdapter.removeImage();
            selectFileAdapter.notifyDataSetChanged();
            recyclerView.smoothScrollToPosition(selectFileAdapter.getCurrentPosition());
        }
    }

    public void deleteFile(int index) {
        if (selectFileAdapter != null) {
            selectFileAdapter.removeImage(index);
            selectFileAdapter.notifyDataSetChanged();
        }
    }

    public void initData(RelativeLayout.LayoutParams file_list_param, JukouDocument[] document) {

        // The RecyclerView is looked up here rather than in initView, so recyclerView stays null
        // until initData has run.
        recyclerView = (RecyclerView) findViewById(R.id.file_list_recyclerview);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getContext());
        layoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
        recyclerView.setLayoutManager(layoutManager);

        selectFileAdapter = new SelectFileAdapter(getContext(), file_list_param);
        selectFileAdapter.mData = document;
        selectFileAdapter.bannerHandlerListener = this.bannerHandlerListener;
        recyclerView.setAdapter(selectFileAdapter);

        // A tap makes the position both the current position and the selected frame, reports it to
        // the listener, redraws all items and scrolls it into view.
        selectFileAdapter.setOnItemClickListener(position -> {
                selectFileAdapter.setCurrentPosition(position);
                selectFileAdapter.updateSelectedFrameIndex(position);
                bannerHandlerListener.onClickImage(position);
                selectFileAdapter.notifyDataSetChanged();
                recyclerView.smoothScrollToPosition(position);
        });
    }

    private void initView(Context context) {
        View.inflate(context, R.layout.file_list_layout, this);
    }

    /**
     * Both checks need the adapter that initData creates; a frame index of -1 means no frame is
     * selected.
     */
    public boolean isSelectedFrame() { return selectFileAdapter.getSelectedFrameIndex() != -1; }
    public boolean isSelectedImage() { return selectFileAdapter.getSelectedImage() != null; }
}
