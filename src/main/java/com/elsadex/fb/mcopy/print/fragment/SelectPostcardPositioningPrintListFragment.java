/*
 * Lists the imported files and lets the user place them into a fixed number of postcard
 * positioning frames drawn as a preview above the list. On creation it reads the frame count from
 * the app settings, sizes three parallel per-frame arrays to it (documents, image views, border
 * views) and loads the imported file list on a background task. The task's success callback builds
 * or refreshes the list adapter and recomputes the button states. A cursor, mSelectedIndex, marks
 * the frame the next checked list item fills: tapping a frame moves the cursor there, and checking
 * or unchecking an item acts on that frame and then advances the cursor. The decision button hands
 * the per-frame document array to the setting screen, and deletion runs on a background task
 * before clearing matching frames and reloading the list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import static com.elsadex.fb.mcopy.utils.LogHelper.LOGD;
import static com.elsadex.fb.mcopy.utils.LogHelper.LOGI;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.content.res.Resources;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.os.AsyncTask;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.Menu;
import android.view.MenuInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.ListView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.core.app.ActivityCompat;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PostCardPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PostcardPositioningPrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.PositioningFileAdapter;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.PositioningPrintLayout;
import com.elsadex.fb.mcopy.print.models.SelectFileDeleteTask;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.UIHelper;
import com.elsadex.fb.mcopy.utils.UnitConvertUtils;

import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/**
 * Acts as the listener for the confirm and progress dialogs, and as the adapter's item callback,
 * which reaches onNotifyChanged when a row is checked or unchecked.
 */
public class SelectPostcardPositioningPrintListFragment extends JukouBaseFileSelectFragment
        implements JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener, PositioningFileAdapter.OnItemClick {

    private static final String TAG = LogHelper.makeLogTag("SelectPostcardPositioningPrintListFragment");
    /**
     * Returned by getFragmentName.
     */
    private static final String NAME = "SelectPostcardPositioningPrintListFragment";

    /**
     * Shared by every list load through GetImportedFileListTask; its import task is cancelled in
     * onDestroy.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    /**
     * Read once when the fragment is constructed and passed to every list load.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

    private TextView mItemNotSelectWarning;
    protected PositioningFileAdapter mAdapter;
    private ListView mListView;
    private TextView mSelectedFileCountValue;
    private Button mPrintPriceButton;
    private Button mAddFileButton;
    private Button mDeleteButton;
    private Button mAllSelectButton;
    private Button mDecisionButton;

    /**
     * Latest result of the list load; it stays null until the first success, which createUI checks
     * before building the adapter.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;
    private RelativeLayout mPositioningView;
    /**
     * Indexed by frame number, like mSelectedFrameBorderViews; image view i and border view i
     * share one LayoutParams and both carry tag i.
     */
    private ImageView[] mImageViews;
    private BorderView[] mSelectedFrameBorderViews;

    protected final static String DELETE_DIALOG_IDENTIFIER =
            "DELETE_DIALOG_IDENTIFIER";
    protected final static String ERROR_DIALOG_IDENTIFIER =
            "ERROR_DIALOG_IDENTIFIER";
    /**
     * Taken from the postcard settings in onCreate and fixed afterwards; it sizes the per-frame
     * arrays and is the limit for select-all.
     */
    private int mFrameNum;
    private boolean mIsChecked;
    /**
     * Slot i holds the document shown in frame i, or null when that frame is empty; the count of
     * non-null slots is the selected count shown on screen.
     */
    private JukouDocument[] mSelectedDocuments;
    /**
     * Zero-based index of the frame that the next check fills and the only frame whose border is
     * visible; it never passes the last frame.
     */
    private int mSelectedIndex = 0;

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // On recreation from saved state, the helper dismisses dialogs still held by the parent
        // fragment manager.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // Must be read before the three arrays below are allocated, since all per-frame loops use
        // their length.
        mFrameNum = AppBean.getAppSettings().getPostCardPrintSettings().getPositioningImageNum();
        mSelectedDocuments = new JukouDocument[mFrameNum];
        mImageViews = new ImageView[mFrameNum];
        mSelectedFrameBorderViews = new BorderView[mFrameNum];
        mIsChecked = false;
        // The list load starts before the view exists; createUI repeats the adapter setup if
        // mImportedInfo is already set when the view is built.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LOGD(TAG, "SelectPostcardPositioningPrintListFragment-CreateView");
        // mMainLayout must be assigned before createUI, because initViews and initPriceButton look
        // up every view inside it.
        mMainLayout = inflater.inflate(
                R.layout.fragment_selected_postcard_positioning_print_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Cancels the operator's import task so that it does not keep running after the fragment
        // is gone.
        mJukouFileOperator.cancelImportFileTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LOGD(TAG, "SelectPostcardPositioningPrintListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog and reloads the imported file list. On success the result is
     * stored, the adapter is created or refreshed and every button state is recomputed;
     * dismissProgressDialog is called in both callbacks, so after a success it runs twice.
     */
    private void refreshList() {
        LOGD(TAG, "refreshList");
        showProgressDialog();
        GetImportedFileListTask task = new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType,
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {
                    @Override
                    public void onSuccess(final GetImportedFileListTask.ImportedInfo importedInfo) {
                        mImportedInfo = importedInfo;
                        createListAdapter();
                        updateAddButtonEnabled();
                        updateDeleteButtonEnabled();
                        updateDecisionButtonEnabled();
                        dismissProgressDialog();
                        updateFileSelectInfo();
                    }

                    @Override
                    public void onFinish() {
                        dismissProgressDialog();
                    }
                });
        // THREAD_POOL_EXECUTOR lets this task run alongside other AsyncTasks instead of queueing
        // behind them on the default serial executor.
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * initViews has to run first, because createListAdapter attaches the adapter to mListView,
     * which initViews looks up.
     */
    private void createUI() {

        initViews();
        if (mImportedInfo != null) {
            createListAdapter();
            updateAddButtonEnabled();
            updateDeleteButtonEnabled();
            updateDecisionButtonEnabled();
            // Clears the scrolling flag so thumbnails are drawn, following the rule in the scroll
            // listener below.
            mAdapter.setScrolling(false);
        }

    }
    @Override
    protected void initViews() {
        super.initViews();

        mSelectedFileCountValue = mMainLayout.findViewById(R.id.message_print_count);

        mAddFileButton = mMainLayout.findViewById(R.id.button_add_file);
        mAddFileButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                LOGD(TAG, "SelectPostcardPositioningPrintListFragmentaddFileButton-onClick");
                Intent nextIntent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                SelectPostcardPositioningPrintListFragment.this.startActivity(nextIntent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Delete stays disabled until the adapter reports at least one selected item.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        mAllSelectButton = mMainLayout.findViewById(R.id.button_all_select);
        mAllSelectButton.setOnClickListener(new View.OnClickListener() {
            // 全選択ボタンが押された本来の処理
            public void onClick(View v) {
                LOGD(TAG, "SelectPostcardPositioningPrintListFragmentAllSelectButton-onClick");
                setupAllSelectButton();
            }
        });

        mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            public void onClick(View v) {
                Intent nextIntent = new Intent(getActivity(), PostcardPositioningPrintSettingActivity.class);
                // The whole per-frame array is passed, including null slots for empty frames, so
                // frame positions survive into the setting screen; onActivityResult here only logs
                // and defers to super.
                nextIntent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", mSelectedDocuments);
                startActivityForResult(nextIntent, 3);
            }
        });

        initPositioningPreviewArea();

        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        mListView = mMainLayout.findViewById(R.id.selected_print_list);
        // The scroll listener is wrapped in FingerTracker and installed as the list's touch
        // listener.
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                //SCROLL_STATE_TOUCH_SCROLL: スクロール中は画像を表示させない
                //SCROLL_STATE_IDLE: スクロールしていない状態で画像を表示させる
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        // The refresh after scrolling stops redraws the rows whose images were
                        // held back while the flag was set.
                        mAdapter.notifyDataSetChanged();
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    // A fling leaves the scrolling flag as the preceding touch scroll set it.
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                }
            }
        }));

        initActionBar();
    }

    /**
     * Opens the print price screen, which is started from the application context.
     */
    private void initPriceButton() {
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent nextIntent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(nextIntent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Picks one of ten layout tables from the positioning setting. P types use the portrait
     * container and L types use the landscape one, and each row of a table describes one frame.
     */
    private void initPositioningPreviewArea() {
        PostCardPrintSettings.Positioning positioning = AppBean.getAppSettings().getPostCardPrintSettings().getPostcardPositioning();
        float[][] layout;
        switch (positioning) {
            case P1:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE1_IN_1_LAYOUT;
                createPositioningView(layout, true);
                break;
            case P2:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE2_IN_1_LAYOUT;
                createPositioningView(layout, true);
                break;
            case P3:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE3_IN_1_LAYOUT;
                createPositioningView(layout, true);
                break;
            case P4:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE4_IN_1_LAYOUT;
                createPositioningView(layout, true);
                break;
            case P5:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_VERTICAL_TYPE5_IN_1_LAYOUT;
                createPositioningView(layout, true);
                break;
            case L1:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE1_IN_1_LAYOUT;
                createPositioningView(layout, false);
                break;
            case L2:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE2_IN_1_LAYOUT;
                createPositioningView(layout, false);
                break;
            case L3:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE3_IN_1_LAYOUT;
                createPositioningView(layout, false);
                break;
            case L4:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE4_IN_1_LAYOUT;
                createPositioningView(layout, false);
                break;
            case L5:
                layout = PositioningPrintLayout.DisplayLayout.POSITIONING_HORIZONTAL_TYPE5_IN_1_LAYOUT;
                createPositioningView(layout, false);
                break;
        }
    }

    /**
     * Shows one of the two containers and hides the other. mPositioningView must point at the
     * shown container before createPhotoView adds the frames to it, and both branches derive the
     * scale from the same preview width.
     */
    private void createPositioningView(float[][] layoutLeftAndTop, boolean isVertical) {
        RelativeLayout portraitView = mMainLayout.findViewById(R.id.positioning_view_portrait);
        RelativeLayout landscapeView = mMainLayout.findViewById(R.id.positioning_view_landscape);
        float scale;
        if (isVertical) {
            // 位置合わせの画像リソースのpxより取得
            int previewWidthPx = 1748;
            mPositioningView = portraitView;
            portraitView.setVisibility(View.VISIBLE);
            landscapeView.setVisibility(View.GONE);
            scale = UIHelper.calcDisplayScale(previewWidthPx);
        } else {
            // 位置合わせの画像リソースのpxより取得
            int previewWidthPx = 1748;
            mPositioningView = landscapeView;
            portraitView.setVisibility(View.GONE);
            landscapeView.setVisibility(View.VISIBLE);
            scale = UIHelper.calcDisplayScale(previewWidthPx);
        }
        createPhotoView(layoutLeftAndTop, scale);
    }

    /**
     * Each row holds six millimetre values in this order: top, bottom, left and right margin, then
     * width and height. They are converted to pixels at the screen density, multiplied by scale
     * and truncated to int; for example, 301 px at scale 0.5 gives 150.
     */
    private void createPhotoView(float[][] layoutLeftAndTop, float scale) {
        Resources r = getResources();
        float ppi = r.getDisplayMetrics().densityDpi;

        // The number of rows must not exceed mFrameNum, because each row is stored into the
        // per-frame arrays at the same index.
        for (int i = 0; i < layoutLeftAndTop.length; i++) {
            float[] mm = layoutLeftAndTop[i];
            float[] px = UnitConvertUtils.convertMmToPx(mm, ppi);

            int marginTop = (int) (px[0] * scale);
            int marginBottom = (int) (px[1] * scale);
            int marginLeft = (int) (px[2] * scale);
            int marginRight = (int) (px[3] * scale);
            int width = (int) (px[4] * scale);
            int height = (int) (px[5] * scale);
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.topMargin = marginTop;
            params.bottomMargin = marginBottom;
            params.leftMargin = marginLeft;
            params.rightMargin = marginRight;

            ImageView imageView = new ImageView(getActivity());
            // The tag carries the frame index, which the click listener reads back to move the
            // cursor.
            imageView.setTag(i);
            imageView.setBackgroundColor(Color.GRAY);
            imageView.setLayoutParams(params);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a frame makes it the target of the next check without changing its
                    // contents.
                    mSelectedIndex = (Integer) view.getTag();
                    mAdapter.updateSelectedFrameIndex(mSelectedIndex);
                    // index は zero-origin
                    mAdapter.notifyDataSetChanged();
                    updateImageViewsBorder();
                }
            });
            mPositioningView.addView(imageView);
            mImageViews[i] = imageView;

            // The border uses the same params as its image, so it covers the same rectangle; it is
            // added after the image, so RelativeLayout draws it on top.
            BorderView selectedFrameBorderView = new BorderView(getActivity(),
                    params.width, params.height, Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15);
            selectedFrameBorderView.setTag(i);
            selectedFrameBorderView.setLayoutParams(params);
            selectedFrameBorderView.setVisibility(View.GONE);
            mPositioningView.addView(selectedFrameBorderView);
            mSelectedFrameBorderViews[i] = selectedFrameBorderView;
        }

        // After the build the cursor is still 0, so only frame 0 shows its border.
        updateImageViewsBorder();
    }

    /**
     * Asks the adapter to select up to mFrameNum items, empties all frames and the adapter's
     * selection, then refills the frames in list order and refreshes the counts and buttons.
     */
    private void setupAllSelectButton() {
        mAdapter.selectItemFrameNum(mFrameNum);
        clearImageView();
        updateImageView();
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButtonEnabled();
    }

    /**
     * Fills frame i with list item i until either the frames or the items run out. The cursor
     * starts at 0 and advances with i, so it indexes the same frame as i but stops at the last
     * one. With 4 frames and 2 items, frames 0 and 1 are filled and the cursor ends on 2; with 4
     * frames and 6 items, all four are filled and the cursor stays on 3.
     */
    private void updateImageView() {
        mSelectedIndex = 0;
        for (int i = 0; i < mImageViews.length; i++) {
            if (i >= mAdapter.getCount()) {
                return;
            }
            JukouDocument document = mAdapter.getItem(i);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mImageViews[mSelectedIndex].getLayoutParams();
            // The bitmap is loaded at the frame's longer side, so CENTER_CROP has enough pixels to
            // cover the frame in both directions.
            int imageSize = lp.width > lp.height
                    ? lp.width : lp.height;
            Bitmap bitmap = ImageHelper.loadImageWithResize(imageSize, document.getFilePath(), null);
            mImageViews[mSelectedIndex].setImageBitmap(bitmap);

            mSelectedDocuments[i] = document;
            mAdapter.updateSelectDocuments(mFrameNum);

            if (mSelectedIndex < mImageViews.length - 1) {
                mSelectedIndex++;
                mAdapter.updateSelectedFrameIndex(mSelectedIndex);
                updateImageViewsBorder();
            }
        }
    }

    /**
     * Empties every frame, drops the adapter's selection and moves the cursor back to frame 0 so
     * that refilling starts from the first frame.
     */
    private void clearImageView() {
        for (int i = 0; i < mImageViews.length; i++) {
            mImageViews[i].setImageBitmap(null);
            mSelectedDocuments[i] = null;
        }
        mAdapter.clearSelectDocuments();
        mSelectedIndex = 0;
        updateImageViewsBorder();
    }

    /**
     * Adding stays possible while the list holds fewer than 60 files; before the adapter exists
     * the count is taken as 0.
     */
    private void updateAddButtonEnabled() {
        int PostcardPositioningTotalFileNum = 60;  // はがきの位置合わせ印刷の合計枚数
        int number = 0;
        if (mAdapter != null) {
            number = mAdapter.getDataList().size();
        }

        if (number >= PostcardPositioningTotalFileNum) {
            mAddFileButton.setEnabled(false);
        } else {
            mAddFileButton.setEnabled(true);
        }
    }

    /**
     * Follows the adapter's selection count, not the number of filled frames.
     */
    private void updateDeleteButtonEnabled() {
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    private boolean hasSelectedItem() {
        return mAdapter != null
                && mAdapter.getSelectedDocumentsCount() > 0;
    }

    /**
     * Enabled when at least one frame is filled, so an empty selection cannot be sent to the
     * setting screen.
     */
    private void updateDecisionButtonEnabled() {
        int count = getSelectedFileCount();
        if (count == 0 || count > mFrameNum) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    /**
     * Counts non-null slots, so gaps are allowed: frames [A, null, B] count as 2.
     */
    private int getSelectedFileCount() {
        int count = 0;
        for (JukouDocument document : mSelectedDocuments) {
            if (document != null) {
                count++;
            }
        }
        return count;
    }

    /**
     * The first result creates the adapter with this fragment as its item callback. Later results
     * replace its data and refresh its selection map; in both cases it is attached to the list
     * again and the empty-state view and select-all button are updated.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            List<JukouDocument> files = mImportedInfo.getImportedFiles();
            mAdapter = new PositioningFileAdapter(this, mMainLayout.getContext(), files);
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusMap();
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAllSelectButton();
    }

    private void updateFileSelectInfo() {

        // An empty list hides the list view and shows the warning message instead.
        if (mAdapter.getCount() == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }

        // The label is formatted from the filled-frame count and the frame count, for example 2
        // and 4 when two of four frames hold a file.
        Context context = AppBean.getContext();
        // 選択件数 / 枠数 の表示
        String fileSelectText =
                String.format(
                        context.getString(R.string.state_selected_count),
                        getSelectedFileCount(), mFrameNum);
        mSelectedFileCountValue.setText(fileSelectText);
    }

    private void showProgressDialog() {
        // 進捗ダイアログ表示
        UIHelper.showProgressDialog(getParentFragmentManager());
    }
    protected void dismissProgressDialog() {
        // 進捗ダイアログ削除
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }
    /**
     * Only logs.
     */
    public void handleOnPause() {
        LOGI(TAG, "handleOnPause");
    }

    private void initActionBar() {
        // アクションバーを設定
        Activity mainActivity = getActivity();
        // The title and colour are applied only when the activity has a framework ActionBar.
        ActionBar ab = mainActivity.getActionBar();
        if (ab != null) {
            ab.setDisplayHomeAsUpEnabled(true);
            ab.setTitle(getString(R.string.menu_sub_postcard_positioning_print));
            ab.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * Does nothing until the first load has built the adapter. Otherwise it starts a reload and
     * redraws frame images from the adapter's map of frame index to file path, so every key in
     * that map must be a valid frame index.
     */
    public void handleOnResume() {
        LOGI(TAG, "handleOnResume");
        if (mAdapter == null) {
            return;
        }
        refreshList();
        for (Map.Entry<Integer, String> map : mAdapter.getSelectedDocumentsMap().entrySet()) {
            Integer idx = map.getKey();
            String filePath = map.getValue();
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mImageViews[idx].getLayoutParams();
            int imageSize = lp.width > lp.height
                    ? lp.width : lp.height;
            Bitmap bitmap = ImageHelper.loadImageWithResize(imageSize, filePath, null);
            mImageViews[idx].setImageBitmap(bitmap);
        }
    }

    /**
     * Acts on the frame under the cursor, not on the frame that holds the row's file. Unchecking
     * empties the cursor frame; checking loads the item at position into it. The cursor then
     * advances unless it is on the last frame, so with 3 frames, checking A, B, C and D fills
     * frames 0, 1, 2 and then puts D in frame 2 in place of C.
     */
    @Override
    public void onNotifyChanged(int position, boolean isChecked) {
        if (!isChecked) {
            mImageViews[mSelectedIndex].setImageBitmap(null);
            mImageViews[mSelectedIndex].setBackgroundColor(Color.GRAY);
            mSelectedDocuments[mSelectedIndex] = null;
        } else {
            JukouDocument document = mAdapter.getItem(position);
            RelativeLayout.LayoutParams lp = (RelativeLayout.LayoutParams)
                    mImageViews[mSelectedIndex].getLayoutParams();
            int imageSize = lp.width > lp.height
                    ? lp.width : lp.height;
            Bitmap bitmap = ImageHelper.loadImageWithResize(imageSize, document.getFilePath(), null);
            mImageViews[mSelectedIndex].setImageBitmap(bitmap);
            mSelectedDocuments[mSelectedIndex] = document;
        }

        if (mSelectedIndex < mImageViews.length - 1) {
            mSelectedIndex++;
            mAdapter.updateSelectedFrameIndex(mSelectedIndex);
            updateImageViewsBorder();
        }

        // Redraws the list and recomputes the counts and all button states after each change.
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButtonEnabled();
    }

    /**
     * Shows the border of the cursor frame and hides all others, so at most one frame is
     * highlighted.
     */
    private void updateImageViewsBorder() {
        for (int i = 0; i < mImageViews.length; i++) {
            if (i == mSelectedIndex) {
                // index は zero-origin
                mSelectedFrameBorderViews[i].setVisibility(View.VISIBLE);
            } else {
                mSelectedFrameBorderViews[i].setVisibility(View.GONE);

            }
        }
    }

    /**
     * Select-all needs at least one file in the list.
     */
    private void updateAllSelectButton() {
        if (mAdapter.getCount() == 0) {
            mAllSelectButton.setEnabled(false);
        } else {
            mAllSelectButton.setEnabled(true);
        }
    }

    private void showListItemDeleteDialog() {
        // The message shows the adapter's selected count; the identifier routes the positive click
        // to startTaskForDeleteFiles.
        int count = mAdapter.getSelectedDocumentsCount();
        UIHelper.showConfirmDialog(
                getParentFragmentManager(),
                SelectPostcardPositioningPrintListFragment.this,
                getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, count, getString(R.string.attach_number))
                        + "\n" + getString(R.string.message_selection_state_off),
                getString(R.string.act_remove),
                getString(R.string.act_item_cancel),
                DELETE_DIALOG_IDENTIFIER
        );
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LOGD(TAG, "positive identifier : " + identifier);
        // Only the delete dialog's positive button acts; the error dialog's OK button falls
        // through.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();

        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LOGD(TAG, "negative identifier : " + identifier);

    }

    @Override
    public void onCancelClicked(String identifier) {

    }

    /**
     * The selected list is captured before the task runs, so preview cleanup after success uses
     * exactly the files that were deleted. On success, refreshList reloads the list and its
     * callbacks close the progress dialog; on failure the dialog is closed here and an error
     * dialog is shown.
     */
    protected void startTaskForDeleteFiles() {
        final ArrayList<JukouDocument> documentList = mAdapter.getSelectedDocuments();
        showProgressDialog();
        SelectFileDeleteTask task = new SelectFileDeleteTask
                (documentList, new SelectFileDeleteTask.FileDeleteEventListener() {
                    @Override
                    public void onSuccessDelete() {
                        // The adapter's selection is dropped before the reload so that the new
                        // list does not start with deleted entries selected.
                        mAdapter.deleteSelectedDocuments();
                        deletePreviewImage(documentList);
                        refreshList();
                    }

                    @Override
                    public void onFailedDelete() {
                        dismissProgressDialog();
                        UIHelper.showSingleActionDialog(getParentFragmentManager(),
                                SelectPostcardPositioningPrintListFragment.this,
                                getString(R.string.title_confirm),
                                getString(R.string.message_error_delete),
                                getString(R.string.act_item_ok),
                                ERROR_DIALOG_IDENTIFIER);
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Matches frames by file path and clears every frame holding a deleted file, leaving it gray
     * and empty; the work grows with the number of deleted files times mFrameNum.
     */
    private void deletePreviewImage(ArrayList<JukouDocument> documentList) {
        for (JukouDocument document : documentList) {
            for (int i = 0; i < mFrameNum; i++) {
                if (mSelectedDocuments[i] != null &&
                        mSelectedDocuments[i].getFilePath().equals(document.getFilePath())) {
                    mImageViews[i].setImageBitmap(null);
                    mImageViews[i].setBackgroundColor(Color.GRAY);
                    mSelectedDocuments[i] = null;
                }
            }
        }
    }
}
