/*
 * Base class for file selection screens that keeps the footer showing how many files a folder
 * holds, how many are selected and their total size. A subclass sets mMainLayout first, then calls
 * initViews to bind the footer views, and only after that calls the update methods.
 * findOrAddFileSearchFragment gives each screen one search panel that it can reuse.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.search.JukouFileSearchFragment;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.JukouHelper;

import java.io.File;
import java.util.ArrayList;

public abstract class JukouBaseFileSelectFragment extends JukouBaseFragment {

    private static final String DIVIDER = " / ";

    /**
     * Root view that initViews searches, so it must be assigned before initViews runs or every
     * lookup fails.
     */
    protected View mMainLayout;

    private LinearLayout mFileSelectInfo;
    private TextView mFileCountText;
    private TextView mTotalFileSizeValue;
    private TextView mSelectedFileCountLabel;
    private TextView mSelectedFileCountValue;

    protected void initViews() {
        mFileSelectInfo = mMainLayout.findViewById(R.id.select_file_list_footer);
        mFileCountText = mMainLayout.findViewById(R.id.file_in_folder_count_value);
        mTotalFileSizeValue = mMainLayout.findViewById(R.id.file_total_size_value);
        mSelectedFileCountLabel = mMainLayout.findViewById(R.id.selected_file_count_label);
        mSelectedFileCountValue = mMainLayout.findViewById(R.id.selected_file_count_value);
    }

    protected void updateFileSelectedCount(int fileCount, int selectedCount) {
        // Concatenating with "" passes text, because TextView.setText(int) would treat the count
        // as a string resource id.
        mFileCountText.setText("" + fileCount);
        mSelectedFileCountLabel.setText(getString(R.string.attach_choosing));
        mSelectedFileCountValue.setText("" + selectedCount);
        // The whole footer is hidden for an empty folder, so with fileCount 0 it stays gone even
        // if selectedCount is not zero.
        if (fileCount == 0) {
            mFileSelectInfo.setVisibility(View.GONE);
        } else {
            mFileSelectInfo.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Adds up File.length for each document path, and File.length gives 0 for a missing file. An
     * empty list shows " / " followed by the formatted zero size.
     */
    protected void setTextToTotalFileSize(ArrayList<JukouDocument> list) {
        long fileSize = 0;
        File file;
        for (JukouDocument document : list) {
            file = new File(document.getFilePath());
            fileSize += file.length();
        }
        mTotalFileSizeValue.setText(DIVIDER + JukouHelper.getDisplayFileSizeAndUnit(fileSize, getActivity()));
    }

    /**
     * The search panel in file_search_layout: the one already there, as createUI runs again on
     * eject and mount events, or else a new one added.
     */
    protected JukouFileSearchFragment findOrAddFileSearchFragment() {
        Fragment existing = getParentFragmentManager().findFragmentById(R.id.file_search_layout);
        // instanceof is false for null, so an empty slot or a different fragment type leads to a
        // new panel being added and returned.
        if (existing instanceof JukouFileSearchFragment) {
            return (JukouFileSearchFragment) existing;
        }
        JukouFileSearchFragment searchFragment = new JukouFileSearchFragment();
        getParentFragmentManager().beginTransaction().add(R.id.file_search_layout, searchFragment).commit();
        return searchFragment;
    }

}
