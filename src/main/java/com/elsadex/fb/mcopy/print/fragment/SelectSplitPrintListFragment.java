/*
 * Runs the split-print picking screen: a preview grid of frames above a list of imported files.
 * The user fills the grid by tapping a frame and then checking a file in the list. onCreate sizes
 * the per-frame arrays from the configured frame count and starts an asynchronous load of the
 * imported files. onCreateView builds the grid through initSplitPreviewArea, createSplitView and
 * createPhotoView. The adapter callback onNotifyChanged writes into mSelectedDocuments,
 * mImageViews and mCurrentSelectedImageIndex. Deleting goes through a confirm dialog, a background
 * task, clearing of the previews and a reload, and the decision button hands the filled frames to
 * the settings screen.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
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
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SplitPrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.SplitPrintListAdapter;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.SelectFileDeleteTask;
import com.elsadex.fb.mcopy.print.models.SplitPrintLayout;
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

/**
 * handle to select print files screen.
 *
 */
public class SelectSplitPrintListFragment extends JukouBaseFileSelectFragment implements JukouBaseDialog.OnDialogClickListener
    , JukouFragmentProgressDialogWithCancel.OnDialogClickListener, SplitPrintListAdapter.OnItemClick{
    private static final String NAME = "SelectSplitPrintListFragment";
    /**
     * Tag for the delete confirmation dialog; onPositiveClicked compares against it to decide
     * whether to start the delete task.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    /**
     * Tag for the single-button dialog shown when deleting fails; onPositiveClicked takes no
     * action for it.
     */
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    private Button mDecisionButton;
    private Button mAddFileButton;
    private Button mDeleteButton;
    private ListView mListView;
    private Button mPrintPriceButton;
    protected SplitPrintListAdapter mAdapter;
    private TextView mItemNotSelectWarning;


    private RelativeLayout mSplitView;

    private TextView mSelectedFileCountValue;

    /**
     * Number of frames in the split layout, read once in onCreate; it sets the length of
     * mSelectedDocuments, mImageViews and mBorderViews.
     */
    private int mFrameNum;

    /**
     * Stays null until the first GetImportedFileListTask succeeds; createUI checks it to decide
     * whether a list can be built yet.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    /**
     * Shared with GetImportedFileListTask; onDestroy calls cancelImportFileTask on it.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();

    /**
     * Read when the fragment instance is constructed, so a later change to the app settings does
     * not affect this instance.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();

    /**
     * One slot per frame, in frame order; a null slot is an empty frame. goToSplitPrintSetting
     * passes the whole array, nulls included.
     */
    private JukouDocument[] mSelectedDocuments;

    /**
     * Filled by createPhotoView with index i equal to the view's tag, so a click and the array
     * agree on which frame is meant.
     */
    private ImageView[] mImageViews;

    /**
     * Parallel to mImageViews; updateImageViewsBorder keeps only the border at
     * mCurrentSelectedImageIndex visible.
     */
    private BorderView[] mBorderViews;

    /**
     * Frame that the next checked list item fills; it stays in 0 to mFrameNum-1 because
     * onNotifyChanged stops advancing at the last frame.
     */
    private int mCurrentSelectedImageIndex = 0;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // A saved state means the fragment is being rebuilt, for example after rotation, so any
        // dialog left over from the earlier instance is dismissed.
        if (savedInstanceState != null) {
            // when rotate screen
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();
        // The three arrays must be allocated before onCreateView, because createPhotoView stores
        // into them while it builds the grid.
        mSelectedDocuments = new JukouDocument[mFrameNum];
        mImageViews = new ImageView[mFrameNum];
        mBorderViews = new BorderView[mFrameNum];

        // Starts loading the file list before the views exist; createUI handles the case where the
        // result is already present.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSplitPrintListFragment-CreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_selected_split_print_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Stops any import work still running in mJukouFileOperator once the fragment is gone.
        mJukouFileOperator.cancelImportFileTask();
    }

    /**
     * Chooses a frame geometry table from two settings: the split photo type (Normal or square)
     * and the split type, then L or 2L from the photo size. Each table is passed to
     * createSplitView with a flag that picks the portrait or landscape container. In Normal mode,
     * Type2In1 and Type8In1 use the portrait container and the other types use landscape; every
     * square type uses landscape. A split type not listed for the mode falls to default, which
     * builds no frames and leaves mSplitView unset.
     */
    private void initSplitPreviewArea() {
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        final boolean isInch;
        if(printSettings.getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal){
            switch (printSettings.getSplitType()){
                case Type2In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                             SplitPrintLayout.DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.NORMAL_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = true;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type4In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                SplitPrintLayout.DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.NORMAL_TYPE4_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type6In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                SplitPrintLayout.DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.NORMAL_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type8In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                SplitPrintLayout.DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.NORMAL_TYPE8_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = true;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type12In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                SplitPrintLayout.DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.NORMAL_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                default: break;
            }
        } else {
            switch (printSettings.getSplitType()){
                case Type2In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                   SplitPrintLayout.DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.SQUARE_TYPE2_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type6In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                    SplitPrintLayout.DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.SQUARE_TYPE6_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type12In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                    SplitPrintLayout.DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.SQUARE_TYPE12_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                case Type24In1:
                {
                    float[][] layout = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize ?
                                    SplitPrintLayout.DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_L_PHOTO_LAYOUT : SplitPrintLayout.DisplayLayout.SQUARE_TYPE24_IN_1_SIZE_2L_PHOTO_LAYOUT;
                    isInch = false;
                    createSplitView(layout, isInch);
                }
                    break;
                default: break;
            }
        }
    }

    /**
     * isInch only chooses which of the two containers is visible and becomes mSplitView; the
     * display scale depends only on photo size. For example, LSize passes 1500 to calcDisplayScale
     * and any other size passes 2100, in either orientation.
     */
    private void createSplitView(float[][]layout, final boolean isInch) {
        final float displayScale;
        final RelativeLayout portraitView = mMainLayout.findViewById(R.id.split_view_portrait);
        final RelativeLayout landscapeView = mMainLayout.findViewById(R.id.split_view_landscape);
        if(isInch) {
            portraitView.setVisibility(View.VISIBLE);
            landscapeView.setVisibility(View.GONE);
            mSplitView = portraitView;
            displayScale = UIHelper.calcDisplayScale(AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize? 1500 : 2100);
        } else {
            portraitView.setVisibility(View.GONE);
            landscapeView.setVisibility(View.VISIBLE);
            mSplitView = landscapeView;
            displayScale = UIHelper.calcDisplayScale(AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize() == PhotoPrintSettings.PhotoSizeType.LSize? 1500 : 2100);
        }

        // mSplitView must be assigned before this call, because createPhotoView adds every frame
        // view to it.
        createPhotoView(layout, displayScale);
    }

    /**
     * Each row of layout is six millimetre values in the order top, bottom, left and right margin,
     * then width and height. A row is converted to pixels for the screen density, multiplied by
     * displayScale and truncated to int. For example, a converted width of 300.7 px with scale 0.5
     * gives (int)150.35 = 150. The row index becomes the frame index, so layout must have exactly
     * mFrameNum rows to fill the arrays and keep updateImageViewsBorder in bounds.
     */
    private void createPhotoView(float[][] layout, float displayScale){
        final float densityDpi = getResources().getDisplayMetrics().densityDpi;
        for(int i = 0; i < layout.length; i++){
            float[] layoutInfo = UnitConvertUtils.convertMmToPx(layout[i], densityDpi);

            final int marginTop = (int) (layoutInfo[0] * displayScale);
            final int marginBottom = (int) (layoutInfo[1] * displayScale);
            final int marginLeft = (int) (layoutInfo[2] * displayScale);
            final int marginRight = (int) (layoutInfo[3] * displayScale);
            final int width = (int) (layoutInfo[4] * displayScale);
            final int height = (int) (layoutInfo[5] * displayScale);

            RelativeLayout.LayoutParams lParams = new RelativeLayout.LayoutParams(width, height);
            // media position
            lParams.topMargin = marginTop;
            lParams.bottomMargin = marginBottom;
            lParams.leftMargin = marginLeft;
            lParams.rightMargin = marginRight;

            // photos
            final ImageView photo = new ImageView(getActivity());
            // The tag carries the frame index, which the click listener reads back to set the
            // current frame.
            photo.setTag(i);
            photo.setBackgroundColor(Color.GRAY);
            photo.setLayoutParams(lParams);
            photo.setForegroundGravity(Gravity.CENTER);
            photo.setScaleType(ImageView.ScaleType.CENTER_CROP);
            photo.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // Tapping a frame makes it the current target. The adapter is told the new
                    // index and redrawn, and the border and delete button are refreshed to match.
                    mCurrentSelectedImageIndex = (int)view.getTag();
                    mAdapter.updateSelectedFrameIndex(mCurrentSelectedImageIndex);
                    mAdapter.notifyDataSetChanged();
                    updateImageViewsBorder();
                    updateDeleteButtonEnabled();
                }
            });
            mSplitView.addView(photo);
            mImageViews[i] = photo;

            // The border gets the same layout params as the photo, so it covers the frame exactly.
            // It is added after the photo, which places it above the photo inside the
            // RelativeLayout.
            BorderView maker = new BorderView(getActivity(), width, height, Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0F);
            maker.setTag(i);
            maker.setLayoutParams(lParams);
            maker.setVisibility(View.GONE);
            mSplitView.addView(maker);
            mBorderViews[i] = maker;
        }


        // Shows the border on frame 0 at first build, since mCurrentSelectedImageIndex starts at
        // 0.
        updateImageViewsBorder();
    }

    /**
     * True for the Normal split photo type; onNotifyChanged uses it to decide whether portrait
     * images are rotated to fit.
     */
    private boolean isRectangleLayout(){
        PhotoPrintSettings printSettings = AppBean.getAppSettings().getPhotoPrintSettings();
        return printSettings.getSplitPhotoType() == PhotoPrintSettings.SplitPhotoType.Normal;
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Only logs; the request code 3 used by goToSplitPrintSetting gets no special handling
        // here.
        LogHelper.LOGD(TAG, "SelectSplitPrintListFragmentonActivityResult");
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Shows the progress dialog and loads the imported file list on the thread pool. On success it
     * stores the result, rebuilds or updates the adapter, and refreshes the add, delete and
     * decision buttons and the count label. onFinish dismisses the dialog as well, so the dialog
     * is also hidden when there is no success callback.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        // Show progress dialog
        showProgressDialog();
        GetImportedFileListTask.ImportedFileListTaskEventListener listener = new GetImportedFileListTask.ImportedFileListTaskEventListener() {
            @Override
            public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                SelectSplitPrintListFragment.this.mImportedInfo = importedInfo;
                createListAdapter();
                updateAddButtonEnabled();
                updateDeleteButtonEnabled();
                updateDecisionButtonEnabled();
                dismissProgressDialog();
                updateFileSelectInfo();
            }

            @Override
            public void onFinish() {
                // Hide progress dialog
                dismissProgressDialog();
            }
        };

        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType, listener)
                .executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs from onCreateView. It builds the list straight away only when the imported list
     * finished loading before the view existed; otherwise refreshList's onSuccess builds it later.
     */
    private void createUI() {
        initViews();

        // 取り込み済みファイル一覧が取得済みのときに行う処理
        if (mImportedInfo != null) {
            createListAdapter();
            updateAddButtonEnabled();
            updateDeleteButtonEnabled();
            updateDecisionButtonEnabled();

            // Starts with scrolling off, so the adapter treats the list as idle until the first
            // touch scroll.
            mAdapter.setScrolling(false);
        }

    }

    @Override
    protected void initViews() {
        super.initViews();

        mSelectedFileCountValue = mMainLayout.findViewById(R.id.message_print_count);

        // 決定ボタン
        mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSplitPrintSetting();
            }
        });

        // ファイル追加ボタン
        mAddFileButton = mMainLayout.findViewById(R.id.button_add_file);
        mAddFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                goToSelectedPrintFileList();
            }
        });

        // 削除ボタン
        mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Disabled until hasSelectedItem reports a checked list item.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        // The split preview is built here, after the layout is inflated, because it looks up the
        // portrait and landscape containers in mMainLayout.
        initSplitPreviewArea();

        // 画像未取り込み時のアラートメッセージ
        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        mListView = mMainLayout.findViewById(R.id.selected_photo_list);


        // タッチ時のスクロール処理をするクラス
        FingerTracker fingerTracker = new FingerTracker(
            // スクロール時の状態を読み取るリスナーを指定
            new AbsListView.OnScrollListener(){
                // スクロール状態が変化したときに呼ばれる
                @Override
                public void onScrollStateChanged(AbsListView view, int scrollState) {
                    // 変化したスクロールの状態値を元に処理を判断
                    switch ( scrollState ) {
                        // スクロールしていないとき
                        case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                            LogHelper.LOGD( TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE" );
                            // When the list comes to rest, the adapter leaves scrolling mode and
                            // is redrawn so rows skipped during scrolling are filled.
                            mAdapter.setScrolling(false);
                            mAdapter.notifyDataSetChanged();
                            break;
                        // スクロール中
                        case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                            LogHelper.LOGD( TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL" );
                            // Marks the adapter as scrolling while the finger drags the list; a
                            // fling leaves the flag as it is.
                            mAdapter.setScrolling(true);
                            break;
                        // はじいたとき
                        case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                            LogHelper.LOGD( TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING" );
                            break;
                    }
                }

                // リストがスクロールされている状態で呼ばれる
                @Override
                public void onScroll( AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount ) {
                    LogHelper.LOGD( TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
                }
            });

        // タッチしたときのイベントとしてセット
        mListView.setOnTouchListener(fingerTracker);


        // Actionバーに文字を設定
        initActionBar();
    }

    /**
     * The price button opens the print price screen with the same slide-in animation as the other
     * forward moves on this screen.
     */
    private void initPriceButton(){
        mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition( R.anim.activity_slide_in_right, R.anim.activity_slide_out_left );
            }
        });
    }

    /**
     * Counts every file in the adapter, not only checked ones. The add button is disabled at 60 or
     * more files, so 60 disables it and 59 enables it. With no adapter yet the count is 0 and the
     * button is enabled.
     */
    private void updateAddButtonEnabled() {
        int count = 0;
        if (mAdapter != null) {
            final List<JukouDocument> docs = mAdapter.getDataList();
            count = docs.size();
        }
        // 取り込み可能なファイル数の上限
        if (count >= 60) {
            mAddFileButton.setEnabled(false);
            return;
        }
        mAddFileButton.setEnabled(true);
    }

    /**
     * Follows the adapter's checked-document count, not the number of filled frames.
     */
    private void updateDeleteButtonEnabled() {
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    /**
     * 選択されている項目があるかどうか
     * @return YES 有り、NO 無し
     */
    private boolean hasSelectedItem() {
        // False while no adapter exists, which covers the time before the first load completes.
        return mAdapter != null && mAdapter.getSelectedDocumentsCount() > 0;
    }

    /**
     * Enabled as soon as at least one frame holds a document, whether or not the list still has
     * checked items.
     */
    private void updateDecisionButtonEnabled(){
        if(getSelectedFileCount() > 0)
            mDecisionButton.setEnabled(true);
        else
            mDecisionButton.setEnabled(false);
    }

    /**
     * The first call creates the adapter with the imported files and the frame count. Later calls
     * swap in the new file list and reset the per-frame selection state in the existing adapter.
     * Either way the adapter is attached to the list again and redrawn.
     */
    private void createListAdapter() {
        if (mAdapter == null) {
            mAdapter = new SplitPrintListAdapter(SelectSplitPrintListFragment.this, mMainLayout.getContext(),
                mImportedInfo.getImportedFiles(), mFrameNum);
            mAdapter.setFragmentInstance(SelectSplitPrintListFragment.this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusList(mFrameNum);
        }
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();

        updateFileSelectInfo();
    }

    /**
     * Needs a non-null adapter. With zero files the warning text replaces the list. The label is
     * formatted from filled frames and total frames; for example, 2 filled frames out of 4 fills
     * the template with 2 and 4.
     */
    private void updateFileSelectInfo(){
        // 選択ファイルが０のとき
        if(mAdapter.getCount() == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else{
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        String selectedFileSizeTemplate = AppBean.getContext().getString(R.string.state_selected_count);

        String selectedFileSize = String.format(selectedFileSizeTemplate, getSelectedFileCount(), mFrameNum);
        mSelectedFileCountValue.setText(selectedFileSize);
    }

    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    /**
     * Protected so that subclasses or the delete callbacks can hide the dialog shown by
     * showProgressDialog.
     */
    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        super.onCreateOptionsMenu(menu, inflater);
    }

    /**
     * onPause メソッド
     */
    public void handleOnPause() {
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    /**
     * アクションバーのタイトルを初期化する。
     */
    private void initActionBar() {
        final Activity parentActivity = getActivity();
        final ActionBar actionBar = parentActivity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(AppBean.getAppSettings().getPhotoPrintSettings().getTitleByPhotoPrintSubServiceType()));
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    /**
     * Opens the file choice screen for importing more files; when this fragment comes back,
     * handleOnResume reloads the list.
     */
    private void goToSelectedPrintFileList() {
        final Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
        startActivity(intent);
        getActivity().overridePendingTransition( R.anim.activity_slide_in_right, R.anim.activity_slide_out_left );
    }

    // onResumeメソッド
    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");
        if (mAdapter != null) {
            refreshList();
        }
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    @Override
    public void onNotifyChanged(int adapterPosition, boolean isCheck) {
        if(!isCheck){
            mImageViews[mCurrentSelectedImageIndex].setImageBitmap(null);
            mImageViews[mCurrentSelectedImageIndex].setBackgroundColor(Color.GRAY);
            mSelectedDocuments[mCurrentSelectedImageIndex] = null;
        }
        else{
            JukouDocument doc = mAdapter.getItem(adapterPosition);
            ViewGroup.LayoutParams lp = mImageViews[mCurrentSelectedImageIndex].getLayoutParams();
            int length = ((RelativeLayout.LayoutParams) lp).width > ((RelativeLayout.LayoutParams) lp).height ? ((RelativeLayout.LayoutParams) lp).width : ((RelativeLayout.LayoutParams) lp).height;
            Bitmap viewBmp = ImageHelper.loadImageWithResize(length, doc.getFilePath(), null);
            if(isRectangleLayout() && ImageHelper.isPortrait(doc.getFilePath())){
                viewBmp = ImageHelper.rotateImage(viewBmp,-90);
            }

            mImageViews[mCurrentSelectedImageIndex].setImageBitmap(viewBmp);
            mSelectedDocuments[mCurrentSelectedImageIndex] = doc;
        }

        // Moves the adapter's frame index and the visible border to the next frame, except on the
        // last frame.
        if(mCurrentSelectedImageIndex < mImageViews.length - 1){
            mCurrentSelectedImageIndex += 1;
            mAdapter.updateSelectedFrameIndex(mCurrentSelectedImageIndex);
            updateImageViewsBorder();
        }

        // Runs whether or not the index moved, so the list, count label and all three buttons
        // reflect the new state of the frame.
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButtonEnabled();
    }

    /**
     * Counts the non-null slots, so the result runs from 0 to mFrameNum; the same file placed in
     * two frames counts twice.
     */
    private int getSelectedFileCount(){
        int count = 0;
        for(JukouDocument doc : mSelectedDocuments){
            if(doc != null)
                count += 1;
        }
        return count;
    }

    /**
     * Exactly one border is visible, the one at mCurrentSelectedImageIndex; the loop relies on
     * mBorderViews being as long as mImageViews.
     */
    private void updateImageViewsBorder(){
        for(int i = 0; i < mImageViews.length; i++){
            if(i == mCurrentSelectedImageIndex)
                mBorderViews[i].setVisibility(View.VISIBLE);
            else
                mBorderViews[i].setVisibility(View.GONE);
        }
    }

    /**
     * The message is built from the number of checked list items and a second line from resources.
     * The dialog's tag makes onPositiveClicked start the delete.
     */
    private void showListItemDeleteDialog() {
        final int selectedFileCount = mAdapter.getSelectedDocumentsCount();
        final String message = getString(R.string
                .message_alert_delete, selectedFileCount, getString(R.string.attach_number))
                + "\n" + getString(R.string.message_selection_state_off);
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.act_delete_print_file),
                message, getString(R.string.act_remove), getString(R.string.act_item_cancel), DELETE_DIALOG_IDENTIFIER);
    }

    // implements JukouBaseDialog.OnDialogClickListener
    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Acts only on the delete tag, so confirming the error dialog does nothing.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }

    @Override
    public void onCancelClicked(String identifier) {
    }

    protected void startTaskForDeleteFiles() {
        // The checked documents are captured before the task starts, so the success callback
        // clears previews for exactly the files it was given.
        final ArrayList<JukouDocument> documentList = mAdapter.getSelectedDocuments();

        // Show progress dialog
        showProgressDialog();

        SelectFileDeleteTask.FileDeleteEventListener selectFileDeleteEventListener = new SelectFileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                // プレビュー画像を消す
                deletePreviewImage(documentList);
                // Update file list
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                // Hide progress dialog
                dismissProgressDialog();

                // Show error dialog
                final FragmentManager fm = getParentFragmentManager();
                UIHelper.showSingleActionDialog(fm,
                    SelectSplitPrintListFragment.this,
                    getString(R.string.title_confirm),
                    getString(R.string.message_error_delete),
                    getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
            }

        };

        SelectFileDeleteTask selectFileDeleteTask = new SelectFileDeleteTask(documentList, selectFileDeleteEventListener);
        selectFileDeleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);

    }

    /**
     * Matches by file path against every frame. A file placed in several frames clears all of
     * them, and the cost is the number of deleted files times mFrameNum.
     */
    private void deletePreviewImage(ArrayList<JukouDocument> documentList){
        for(JukouDocument doc : documentList){
            for(int i = 0; i < mFrameNum; i++){
                if(mSelectedDocuments[i] != null && mSelectedDocuments[i].getFilePath().equals(doc.getFilePath())){
                    mImageViews[i].setImageBitmap(null);
                    mImageViews[i].setBackgroundColor(Color.GRAY);
                    mSelectedDocuments[i] = null;
                }
            }
        }
    }


    /**
     * Passes the whole frame array, empty slots as null, along with the frame count. The settings
     * screen is started for a result with request code 3.
     */
    private void goToSplitPrintSetting(){
        Intent intent = new Intent(getActivity(), SplitPrintSettingActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", mSelectedDocuments);
        intent.putExtra("INTENT_KEY_SPLIT_FRAME_COUNT", mFrameNum);
        startActivityForResult(intent, 3);
    }
}
