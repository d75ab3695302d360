/*
 * Shows the files already imported into the folder as a list and beside it a preview of the chosen
 * share-print layout, one frame per photo, so the user can fill every frame with a file.
 * GetImportedFileListTask loads the file list in the background; its onSuccess builds or refreshes
 * SharePrintFileAdapter and updates the add, delete and decision buttons. Tapping a preview frame
 * makes it current, and the adapter's onNotifyChanged callback then puts the checked file's bitmap
 * into that frame and moves on to the next one. mSelectedIndex and the per-frame arrays
 * mImageViews, mSelectedFrameBorderViews and mSelectedDocuments are shared by all these steps and
 * are indexed by frame number. Deleting goes through a confirm dialog and SelectFileDeleteTask,
 * then clears the frames that showed deleted files and reloads the list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.content.Context;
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

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.app.ActivityCompat;
import androidx.fragment.app.FragmentManager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.PhotoSizeType;
import com.elsadex.fb.mcopy.app.PhotoPrintSettings.SharePrintType;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.SharePrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.SharePrintFileAdapter;
import com.elsadex.fb.mcopy.print.models.BorderView;
import com.elsadex.fb.mcopy.print.models.CircleBorderView;
import com.elsadex.fb.mcopy.print.models.CircleImageView;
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

import static com.elsadex.fb.mcopy.print.models.SharePrintLayout.DisplayLayout.*;

/**
 * フォルダにファイル取込んだ画面（取込みファイルリスト画面）のフラグメントクラス.
 */
public class SelectSharePrintListFragment extends JukouBaseFileSelectFragment implements
        JukouBaseDialog.OnDialogClickListener,
        JukouFragmentProgressDialogWithCancel.OnDialogClickListener, SharePrintFileAdapter.OnItemClick {

    /**
     * Shared with GetImportedFileListTask in refreshList; onDestroy cancels its import task
     * through this same instance.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    private ListView mListView;
    private TextView mItemNotSelectWarning;
    /**
     * フラグメント名.
     */
    private static final String NAME = "SelectSharePrintListFragment";
    /**
     * ログ用タグ.
     */
    private static final String TAG = LogHelper.makeLogTag(NAME);
    // 取り込み済み件数の表示
    private TextView mSelectedFileCountValue;
    // ファイル取り込みボタン
    private Button mAddFileButton;
    // ファイル削除
    private Button mDeleteButton;
    // 決定ボタン
    private Button mDecisionButton;
    // プレビューエリア
    private RelativeLayout mPreviewArea;
    // 取り込み済みファイル情報
    private GetImportedFileListTask.ImportedInfo mImportedInfo;
    /**
     * Read once when the fragment object is built and passed to every list load, so a later change
     * in app settings is not picked up by this instance.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    //アダプター
    protected SharePrintFileAdapter mAdapter;
    /**
     * Index of the preview frame that the next checked list item fills. It starts at 0, is set by
     * tapping a frame, and onNotifyChanged moves it forward but never past mImageViews.length - 1.
     */
    private int mSelectedIndex = 0;
    /**
     * Frame count from the photo print settings, read in onCreate. It sizes the three per-frame
     * arrays and is the exact number of filled frames the decision button needs.
     */
    private int mFrameNum;
    /**
     * Preview view of each frame, either a plain ImageView or a CircleImageView, filled by
     * createImageViewForPreview at the index that matches its tag.
     */
    private View[] mImageViews;
    /**
     * Highlight border of each frame, same index as mImageViews; updateImageViewsBorder shows only
     * the one at mSelectedIndex.
     */
    private View[] mSelectedFrameBorderViews;
    /**
     * Document shown in each frame; a null slot means the frame is empty. getSelectedFileCount
     * counts the non-null slots and the decision button sends the whole array.
     */
    private JukouDocument[] mSelectedDocuments;
    /**
     * 写真単価カテゴリへ遷移させるボタン.
     */
    private Button mPrintPriceButton;

    /**
     * ダイアログの識別子(削除).
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";

    /**
     * ダイアログの識別子(削除失敗).
     */
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";

    @Override
    public void onCreate(@Nullable Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);
        // 再生成時は表示されたままのダイアログを閉じる.
        if (savedInstanceState != null) {
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // The arrays are sized here, before onCreateView, because the preview build writes into
        // them by index. The layout table's row count must not exceed this frame count.
        mFrameNum = AppBean.getAppSettings().getPhotoPrintSettings().getFrameNum();
        mSelectedDocuments = new JukouDocument[mFrameNum];
        mImageViews = new View[mFrameNum];
        mSelectedFrameBorderViews = new View[mFrameNum];
        // The load starts before the view exists. Its result is applied in onSuccess, or in
        // createUI if it is already there when the view is built.
        refreshList();
    }

    @Override
    public View onCreateView(@NonNull LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectSharePrintListFragment-CreateView");
        // mMainLayout comes from the base class; initViews and initPriceButton look their views up
        // in it, so it must be set first.
        mMainLayout = inflater.inflate(R.layout.fragment_selected_share_print_list, container, false);
        createUI();
        initPriceButton();
        return mMainLayout;
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        //取り込みタスクはFragment破棄と同時にキャンセルする。
        mJukouFileOperator.cancelImportFileTask();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "SelectSharePrintListFragmentonActivityResult");
        // Only logs and delegates; the request code 3 result from the decision button is not
        // handled in this fragment.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * Each call shows the progress dialog and starts a new load. executeOnExecutor with
     * THREAD_POOL_EXECUTOR lets it run alongside other AsyncTasks instead of queuing behind them
     * on the serial executor.
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        showProgressDialog();
        GetImportedFileListTask task = new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType,
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {
                    @Override
                    public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                        // The adapter must be created or refreshed before the button updates,
                        // because updateAddButtonEnabled and hasSelectedItem read their counts
                        // from mAdapter.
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
                        // Closes the progress dialog separately from onSuccess, so the dialog is
                        // also closed when this callback runs on its own.
                        dismissProgressDialog();
                    }
                });
        task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Runs on every view creation. If data was already loaded, for example when the view is
     * rebuilt while the fragment instance is kept, it binds the adapter to the new ListView and
     * clears the adapter's scrolling flag; otherwise onSuccess does the binding later.
     */
    private void createUI() {
        initViews();
        if (mImportedInfo != null) {
            createListAdapter();
            updateAddButtonEnabled();
            updateDeleteButtonEnabled();
            updateDecisionButtonEnabled();
            mAdapter.setScrolling(false);
        }
    }

    /**
     * 各種UI要素の初期化.
     */
    @Override
    protected void initViews() {
        // The base class setup runs first; the views below are then looked up in mMainLayout.
        super.initViews();
        //表示用カウント
        mSelectedFileCountValue = mMainLayout.findViewById(R.id.message_print_count);
        mAddFileButton = (Button) mMainLayout.findViewById(R.id.button_add_file);
        // Opens the file choice screen to import more files. The list here is reloaded only when
        // handleOnResume is called.
        mAddFileButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LogHelper.LOGD(TAG, "SelectSharePrintListFragmentaddFileButton-onClick");
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right, R.anim.activity_slide_out_left);
            }
        });

        mDeleteButton = (Button) mMainLayout.findViewById(R.id.button_delete_file);
        // Stays disabled until the adapter reports at least one checked item, see
        // updateDeleteButtonEnabled.
        mDeleteButton.setEnabled(false);
        mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showListItemDeleteDialog();
            }
        });

        mDecisionButton = (Button) mMainLayout.findViewById(R.id.decision_button);
        mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The button is enabled only when every frame slot holds a document, so the array
                // sent here has no null entries when the tap is accepted.
                Intent intent = new Intent(getActivity(), SharePrintSettingActivity.class);
                intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", mSelectedDocuments);
                startActivityForResult(intent, 3);
            }
        });

        // The preview must be built here because it needs mMainLayout and fills mImageViews and
        // mSelectedFrameBorderViews, which onNotifyChanged and the frame clicks read later.
        initPreviewArea();

        mItemNotSelectWarning = (TextView) mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);

        mListView = (ListView) mMainLayout.findViewById(R.id.selected_print_list);

        // The scroll listener is handed to FingerTracker, which is then installed as the list's
        // touch listener rather than as its scroll listener.
        FingerTracker fingerTracker = new FingerTracker(new AbsListView.OnScrollListener() {
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                LogHelper.LOGD(TAG, "onScroll " + String.format("firstVisibleItem=>%d visibleItemCount=>%d totalItemCount=>%d", firstVisibleItem, visibleItemCount, totalItemCount));
            }

            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                // During a touch scroll the adapter is told it is scrolling. When scrolling stops
                // the flag is cleared and the list is redrawn. A fling leaves the flag as it was.
                switch (scrollState) {
                    case AbsListView.OnScrollListener.SCROLL_STATE_IDLE:
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();    //setScrolling false.
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_TOUCH_SCROLL:
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        mAdapter.setScrolling(true);
                        break;
                    case AbsListView.OnScrollListener.SCROLL_STATE_FLING:
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;
                }
            }
        });
        mListView.setOnTouchListener(fingerTracker);
        initActionBar();
    }

    /**
     * The price button opens the photo unit price screen with the same slide animation as the add
     * button.
     */
    private void initPriceButton() {
        mPrintPriceButton = (Button) mMainLayout.findViewById(R.id.print_price_button);
        mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
    }

    /**
     * Maps the share print type to its frame and cut-line tables. The boolean picks the portrait
     * or landscape container. Share7 to Share10 also pass per-frame circle radii, so their frames
     * are circular. Any other value builds nothing and leaves mPreviewArea null.
     */
    private void initPreviewArea() {
        SharePrintType sharePrintType = AppBean.getAppSettings().getPhotoPrintSettings().getSharePrintType();
        PhotoSizeType photoSizeType = AppBean.getAppSettings().getPhotoPrintSettings().getPhotoSize();
        switch (sharePrintType) {
            case Share1:
                createPreviewArea(SHARE_1_LAYOUT, SHARE_1_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share2:
                createPreviewArea(SHARE_2_LAYOUT, SHARE_2_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share3:
                createPreviewArea(SHARE_3_LAYOUT, SHARE_3_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            case Share4:
                createPreviewArea(SHARE_4_LAYOUT, SHARE_4_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share5:
                createPreviewArea(SHARE_5_LAYOUT, SHARE_5_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            case Share6:
                createPreviewArea(SHARE_6_LAYOUT, SHARE_6_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share7:
                createPreviewArea(SHARE_7_LAYOUT, SHARE_7_CUT_LINE_LAYOUT, SHARE_7_CIRCLE_FRAME_RADIUS, photoSizeType,
                        false);
                break;
            case Share8:
                createPreviewArea(SHARE_8_LAYOUT, SHARE_8_CUT_LINE_LAYOUT, SHARE_8_CIRCLE_FRAME_RADIUS, photoSizeType,
                        false);
                break;
            case Share9:
                createPreviewArea(SHARE_9_LAYOUT, SHARE_9_CUT_LINE_LAYOUT, SHARE_9_CIRCLE_FRAME_RADIUS, photoSizeType,
                        false);
                break;
            case Share10:
                createPreviewArea(SHARE_10_LAYOUT, SHARE_10_CUT_LINE_LAYOUT, SHARE_10_CIRCLE_FRAME_RADIUS,
                        photoSizeType, false);
                break;
            case Share11:
                createPreviewArea(SHARE_11_LAYOUT, SHARE_11_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            case Share12:
                createPreviewArea(SHARE_12_LAYOUT, SHARE_12_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            case Share13:
                createPreviewArea(SHARE_13_LAYOUT, SHARE_13_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share14:
                createPreviewArea(SHARE_14_LAYOUT, SHARE_14_CUT_LINE_LAYOUT, photoSizeType, true);
                break;
            case Share15:
                createPreviewArea(SHARE_15_LAYOUT, SHARE_15_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            case Share16:
                createPreviewArea(SHARE_16_LAYOUT, SHARE_16_CUT_LINE_LAYOUT, photoSizeType, false);
                break;
            default:
                break;
        }
    }

    /**
     * A null radius array selects the rectangular frame build in the overload below.
     */
    private void createPreviewArea(float[][] fileImageLayouts, float[] cutLineLayout, PhotoSizeType photoSizeType,
                                   boolean isPortrait) {
        createPreviewArea(fileImageLayouts, cutLineLayout, null, photoSizeType, isPortrait);
    }

    private void createPreviewArea(float[][] fileImageLayouts, float[] cutLineLayout, float[] circleFrameRadius,
                                   PhotoSizeType photoSizeType, boolean isPortrait) {
        RelativeLayout previewAreaPortrait = (RelativeLayout) mMainLayout.findViewById(
                R.id.share_print_preview_area_view_portrait);
        RelativeLayout previewAreaLandscape = (RelativeLayout) mMainLayout.findViewById(R.id
                .share_print_preview_area_view_landscape);
        // Every size other than LSize is treated as A4 here.
        boolean photoPrintSizeIsA4 = (photoSizeType == PhotoSizeType.LSize) ? false : true;
        // 用紙サイズに応じた基準値(A4:2100, L:1500)から表示倍率を求める
        int previewSize = 1500;
        float previewScale;
        // Both branches compute the same size and scale; orientation only decides which container
        // is shown and receives the views, while the other is set to GONE.
        if (isPortrait) {
            mPreviewArea = previewAreaPortrait;
            previewAreaPortrait.setVisibility(View.VISIBLE);
            previewAreaLandscape.setVisibility(View.GONE);
            previewSize = photoPrintSizeIsA4 ? 2100 : 1500;
            previewScale = UIHelper.calcDisplayScale(previewSize);
        } else {
            mPreviewArea = previewAreaLandscape;
            previewAreaPortrait.setVisibility(View.GONE);
            previewAreaLandscape.setVisibility(View.VISIBLE);
            previewSize = photoPrintSizeIsA4 ? 2100 : 1500;
            previewScale = UIHelper.calcDisplayScale(previewSize);
        }
        // No radii means rectangular ImageViews; with radii each frame becomes a CircleImageView.
        if (circleFrameRadius == null) {
            createImageViewForPreview(fileImageLayouts, cutLineLayout, previewScale);
        } else {
            createImageViewForPreview(fileImageLayouts, cutLineLayout, circleFrameRadius, previewScale);
        }
    }

    private void createImageViewForPreview(float[][] fileImageLayouts, float[] cutLineLayout,
                                           float previewScale) {
        // The screen density in dpi is used to convert the millimetre layout values to pixels
        // before they are scaled down for the preview.
        float actualDpi = getResources().getDisplayMetrics().densityDpi;
        for (int index = 0; index < fileImageLayouts.length; index++) {
            float[] fileImageRoundLayout = fileImageLayouts[index];

            // レイアウト配列は top, bottom, left, right, width, height の順
            float[] fileImageLayoutPx = UnitConvertUtils.convertMmToPx(fileImageRoundLayout, actualDpi);
            // Each value is converted to pixels, scaled, then truncated by the int cast. For
            // example, a converted top of 101.4 px with a scale of 0.5 gives 50.7, which becomes a
            // topMargin of 50.
            int top = (int) (fileImageLayoutPx[0] * previewScale);
            int bottom = (int) (fileImageLayoutPx[1] * previewScale);
            int left = (int) (fileImageLayoutPx[2] * previewScale);
            int right = (int) (fileImageLayoutPx[3] * previewScale);
            int width = (int) (fileImageLayoutPx[4] * previewScale);
            int height = (int) (fileImageLayoutPx[5] * previewScale);

            // The frame is placed by its margins inside the RelativeLayout, with its width and
            // height taken from the fifth and sixth values.
            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.topMargin = top;
            params.bottomMargin = bottom;
            params.leftMargin = left;
            params.rightMargin = right;

            ImageView imageView = new ImageView(getActivity());
            // The tag holds the frame index as an Integer; the click listener unboxes it to set
            // mSelectedIndex.
            imageView.setTag(index);
            imageView.setBackgroundColor(Color.GRAY);
            imageView.setLayoutParams(params);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
            // Tapping a frame makes it current, tells the adapter which frame is selected, redraws
            // the list, moves the highlight and refreshes the delete button.
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndex = (int) v.getTag();
                    mAdapter.updateSelectedFrameIndex(mSelectedIndex);
                    mAdapter.notifyDataSetChanged();
                    updateImageViewsBorder();
                    updateDeleteButtonEnabled();
                }
            });
            // The frame is added before its border, so the border, as a later child, is drawn on
            // top of the image.
            mPreviewArea.addView(imageView);
            mImageViews[index] = imageView;

            // The border shares the frame's LayoutParams so it covers the same area. It starts
            // hidden, and updateImageViewsBorder reveals only the current frame's border.
            BorderView fileImageBorderView = new BorderView(getActivity(), params.width, params.height,
                    Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0F);
            fileImageBorderView.setTag(index);
            fileImageBorderView.setLayoutParams(params);
            fileImageBorderView.setVisibility(View.GONE);
            mPreviewArea.addView(fileImageBorderView);
            mSelectedFrameBorderViews[index] = fileImageBorderView;
        }
        // The cut line is added after all frames, so it is drawn above them. The border refresh
        // then highlights frame 0, the starting mSelectedIndex.
        drawCutLine(cutLineLayout, actualDpi, previewScale);
        updateImageViewsBorder();
    }

    /**
     * Circular variant. circleFrameRadius is read at the same index as each layout row, so it
     * needs at least as many entries as fileImageLayouts.
     */
    private void createImageViewForPreview(float[][] fileImageLayouts, float[] cutLineLayout, float[] circleFrameRadius,
                                           float previewScale) {
        float actualDpi = getResources().getDisplayMetrics().densityDpi;
        for (int index = 0; index < fileImageLayouts.length; index++) {
            float[] fileImageLayout = fileImageLayouts[index];

            float[] fileImageLayoutPx = UnitConvertUtils.convertMmToPx(fileImageLayout, actualDpi);
            int top = (int) (fileImageLayoutPx[0] * previewScale);
            int bottom = (int) (fileImageLayoutPx[1] * previewScale);
            int left = (int) (fileImageLayoutPx[2] * previewScale);
            int right = (int) (fileImageLayoutPx[3] * previewScale);
            int width = (int) (fileImageLayoutPx[4] * previewScale);
            int height = (int) (fileImageLayoutPx[5] * previewScale);

            RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
            params.topMargin = top;
            params.bottomMargin = bottom;
            params.leftMargin = left;
            params.rightMargin = right;

            // The radius goes through the same millimetre-to-pixel conversion and preview scale as
            // the box. For example, a radius of 80 px at a scale of 0.5 is passed as 40.
            float radius = UnitConvertUtils.convertMmToPixel(circleFrameRadius[index], actualDpi);
            CircleImageView imageView = new CircleImageView(getActivity(), null, width, height,
                    radius * previewScale, Color.GRAY);
            imageView.setTag(index);
            // The view background is transparent; gray is passed to the CircleImageView
            // constructor instead, and onNotifyChanged and deletePreviewImage restore the
            // transparent background when the frame is cleared.
            imageView.setBackgroundColor(Color.TRANSPARENT);
            imageView.setLayoutParams(params);
            imageView.setForegroundGravity(Gravity.CENTER);
            imageView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    mSelectedIndex = (int) v.getTag();
                    mAdapter.updateSelectedFrameIndex(mSelectedIndex);
                    mAdapter.notifyDataSetChanged();
                    updateImageViewsBorder();
                    updateDeleteButtonEnabled();
                }
            });
            mPreviewArea.addView(imageView);
            mImageViews[index] = imageView;

            // Uses the circular border view with the same size, color and stroke value as the
            // rectangular case.
            CircleBorderView fileImageCircleBorderView = new CircleBorderView(getActivity(), params.width, params
                    .height, Constant.BORDER_COLOR_FOR_SELECTED_FRAME, 15.0F);
            fileImageCircleBorderView.setTag(index);
            fileImageCircleBorderView.setLayoutParams(params);
            fileImageCircleBorderView.setVisibility(View.GONE);
            mPreviewArea.addView(fileImageCircleBorderView);
            mSelectedFrameBorderViews[index] = fileImageCircleBorderView;
        }
        drawCutLine(cutLineLayout, actualDpi, previewScale);
        updateImageViewsBorder();
    }

    /**
     * The cut-line table uses the same six-value order as the frames, but only one view is
     * created, filled with the share-print border color.
     */
    private void drawCutLine(float[] cutLineLayout, float actualDpi, float previewScale) {
        float[] cutLineLayoutPx = UnitConvertUtils.convertMmToPx(cutLineLayout, actualDpi);
        int top = (int) (cutLineLayoutPx[0] * previewScale);
        int bottom = (int) (cutLineLayoutPx[1] * previewScale);
        int left = (int) (cutLineLayoutPx[2] * previewScale);
        int right = (int) (cutLineLayoutPx[3] * previewScale);
        int width = (int) (cutLineLayoutPx[4] * previewScale);
        int height = (int) (cutLineLayoutPx[5] * previewScale);

        RelativeLayout.LayoutParams params = new RelativeLayout.LayoutParams(width, height);
        params.topMargin = top;
        params.bottomMargin = bottom;
        params.leftMargin = left;
        params.rightMargin = right;
        ImageView cutLineView = new ImageView(getActivity());
        cutLineView.setBackgroundColor(Constant.COLOR_BORDER_FOR_SHARE_PRINT);
        cutLineView.setLayoutParams(params);
        mPreviewArea.addView(cutLineView);
    }

    private void updateAddButtonEnabled() {
        // With no adapter yet the count is 0, so the add button is enabled. It is disabled once
        // the list holds 60 or more entries.
        int currentFileSize = 0;
        if (mAdapter != null) {
            currentFileSize = mAdapter.getDataList().size();
        }
        if (currentFileSize >= 60) {
            mAddFileButton.setEnabled(false);
        } else {
            mAddFileButton.setEnabled(true);
        }
    }

    private void updateDeleteButtonEnabled() {
        // Depends only on the adapter's checked item count, not on whether any preview frame is
        // filled.
        if (hasSelectedItem()) {
            mDeleteButton.setEnabled(true);
        } else {
            mDeleteButton.setEnabled(false);
        }
    }

    /**
     * Returns false until the first load has created the adapter.
     */
    private boolean hasSelectedItem() {
        if (mAdapter != null) {
            int selectedCount = mAdapter.getSelectedDocumentsCount();
            return selectedCount > 0;
        }
        return false;
    }

    private void updateDecisionButtonEnabled() {
        // Enabled only when the number of filled frames equals mFrameNum exactly.
        if (getSelectedFileCount() != mFrameNum) {
            mDecisionButton.setEnabled(false);
        } else {
            mDecisionButton.setEnabled(true);
        }
    }

    private int getSelectedFileCount() {
        int selectedFileCount = 0;
        // Counts the non-null slots. For example, four frames holding [doc, null, doc, null] give
        // 2.
        for (JukouDocument document : mSelectedDocuments) {
            if (document != null) {
                selectedFileCount = selectedFileCount + 1;
            }
        }
        return selectedFileCount;
    }

    private void createListAdapter() {
        // The first load creates the adapter. Later loads reuse it with the new file list and
        // reset its selection status for mFrameNum frames.
        if (mAdapter == null) {
            mAdapter = new SharePrintFileAdapter(this, mMainLayout.getContext(), mImportedInfo.getImportedFiles(),
                    mFrameNum);
            mAdapter.setFragmentInstance(this);
        } else {
            mAdapter.updateAdapter(mImportedInfo.getImportedFiles());
            mAdapter.updateSelectedStatusList(mFrameNum);
        }
        // setAdapter runs every time so that a ListView rebuilt by onCreateView also gets bound to
        // the adapter.
        mListView.setAdapter(mAdapter);
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
    }

    private void updateFileSelectInfo() {
        // An empty list hides the ListView and shows the warning text instead.
        int fileListSize = mAdapter.getCount();
        if (fileListSize == 0) {
            mItemNotSelectWarning.setVisibility(View.VISIBLE);
            mListView.setVisibility(View.GONE);
        } else {
            mItemNotSelectWarning.setVisibility(View.GONE);
            mListView.setVisibility(View.VISIBLE);
        }
        // Uses the application context from AppBean rather than the fragment's. The format string
        // gets the filled-frame count first and mFrameNum second, so for example 2 and 4.
        Context context = AppBean.getContext();
        int selectedFileCount = getSelectedFileCount();
        String fileCountString = String.format(context.getString(R.string.state_selected_count_share_print),
                selectedFileCount, mFrameNum);
        mSelectedFileCountValue.setText(fileCountString);
    }

    /**
     * 「データ読み込み中」.ダイアログを表示(doInBackground直前)
     */
    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    /**
     * 「データ読み込み中」.ダイアログを非表示(onPostExecute直前)
     */
    protected void dismissProgressDialog() {
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    @Override
    public void onCreateOptionsMenu(@NonNull Menu menu, @NonNull MenuInflater inflater)
    {
        super.onCreateOptionsMenu(menu, inflater);
    }

    public void handleOnPause() {
        // Only logs; nothing is released or saved here.
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    private void initActionBar() {
        // Uses the framework action bar; when the activity has none, the title and color setup is
        // skipped.
        ActionBar actionBar = getActivity().getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.menu_sub_photo_share_print));
            actionBar.setBackgroundDrawable(new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    public void handleOnResume() {
        // Reloads only after a first load has created the adapter, so it does not start a second
        // load while the one from onCreate is still pending.
        LogHelper.LOGI(TAG, "handleOnResume");
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * Adapter callback for checking or unchecking a list item. Both cases act on the current frame
     * mSelectedIndex, not on the frame that already holds the item at position.
     */
    @Override
    public void onNotifyChanged(int position, boolean isChecked) {
        // Unchecking empties the current frame and restores its empty background.
        if (!isChecked) {
            View previewFileImageView = mImageViews[mSelectedIndex];
            if (previewFileImageView instanceof ImageView) {
                ImageView imageView = (ImageView) previewFileImageView;
                imageView.setImageBitmap(null);
                imageView.setBackgroundColor(Color.GRAY);
            } else if (previewFileImageView instanceof CircleImageView) {
                CircleImageView imageView = (CircleImageView) previewFileImageView;
                imageView.updateBitmap(null);
                imageView.setBackgroundColor(Color.TRANSPARENT);
            }
            mSelectedDocuments[mSelectedIndex] = null;
        } else {
            JukouDocument document = mAdapter.getItem(position);
            RelativeLayout.LayoutParams params = (RelativeLayout.LayoutParams) mImageViews[mSelectedIndex]
                    .getLayoutParams();
            // The bitmap is decoded to fit the longer side of the frame. For example, a frame of
            // 300 x 200 px gives a decode size of 300.
            int decodeSize = (params.width > params.height) ? params.width : params.height;
            // The image is decoded synchronously on the calling thread before it is shown in the
            // frame.
            Bitmap bitmap = ImageHelper.loadImageWithResize(decodeSize, document.getFilePath(), null);
            View previewFileImageView = mImageViews[mSelectedIndex];
            if (previewFileImageView instanceof ImageView) {
                ImageView imageView = (ImageView) previewFileImageView;
                imageView.setImageBitmap(bitmap);
            } else if (previewFileImageView instanceof CircleImageView) {
                CircleImageView imageView = (CircleImageView) previewFileImageView;
                imageView.updateBitmap(bitmap);
            }
            mSelectedDocuments[mSelectedIndex] = document;
        }
        // Selection moves to the next frame and its highlight. At the last frame the index stays
        // put, so another check replaces that frame's picture. For example, with 3 frames, index 2
        // stays 2.
        if (mSelectedIndex < mImageViews.length - 1) {
            mSelectedIndex = mSelectedIndex + 1;
            mAdapter.updateSelectedFrameIndex(mSelectedIndex);
            updateImageViewsBorder();
        }
        // The list, the count label and all three buttons are refreshed after either case, because
        // both change the filled-frame count.
        mAdapter.notifyDataSetChanged();
        updateFileSelectInfo();
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButtonEnabled();
    }

    private void updateImageViewsBorder() {
        // Exactly one border is visible, the one at mSelectedIndex. The loop bound comes from
        // mImageViews, and the border array has the same length.
        for (int index = 0; index < mImageViews.length; index++) {
            if (index == mSelectedIndex) {
                mSelectedFrameBorderViews[index].setVisibility(View.VISIBLE);
            } else {
                mSelectedFrameBorderViews[index].setVisibility(View.GONE);
            }
        }
    }

    /**
     * 印刷一覧を削除する前の確認ダイアログを表示.
     */
    private void showListItemDeleteDialog() {
        // The number of checked items is put into the confirmation message.
        int selectedDocumentNum = mAdapter.getSelectedDocumentsCount();
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.act_delete_print_file),
                getString(R.string.message_alert_delete, selectedDocumentNum, getString(R.string.attach_number)) +
                        "\n" + getString(R.string.message_selection_state_off),
                getString(R.string.act_remove), getString(R.string.act_item_cancel), DELETE_DIALOG_IDENTIFIER);
    }

    @Override
    public void onPositiveClicked(final String dialogIdentifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + dialogIdentifier);
        // Only the delete confirmation starts work; a positive click on any other dialog, such as
        // the error dialog, is only logged.
        if (DELETE_DIALOG_IDENTIFIER.equals(dialogIdentifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(final String dialogIdentifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + dialogIdentifier);
    }

    protected void startTaskForDeleteFiles() {
        // The checked documents are captured before the task runs, so that the same list can be
        // used to clear the matching preview frames after a successful delete.
        final ArrayList<JukouDocument> documentList = mAdapter.getSelectedDocuments();
        showProgressDialog();
        SelectFileDeleteTask deleteTask = new SelectFileDeleteTask(documentList,
                new SelectFileDeleteTask.FileDeleteEventListener() {
                    @Override
                    public void onSuccessDelete() {
                        // Frames are cleared before reloading so none keeps showing a deleted
                        // file. The progress dialog shown above is closed by the reload's own
                        // callbacks.
                        deletePreviewImage(documentList);
                        refreshList();
                    }

                    @Override
                    public void onFailedDelete() {
                        // On failure the progress dialog is closed first, then the error dialog is
                        // shown with ERROR_DIALOG_IDENTIFIER.
                        dismissProgressDialog();
                        //削除失敗ダイアログの表示
                        FragmentManager fragmentManager =
                                getParentFragmentManager();
                        UIHelper.showSingleActionDialog(fragmentManager,
                                SelectSharePrintListFragment.this,
                                getString(R.string.title_confirm),
                                getString(R.string.message_error_delete),
                                getString(R.string.act_item_ok),
                                ERROR_DIALOG_IDENTIFIER);

                    }
                });
        deleteTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * Matches by file path, so every frame holding a deleted file is emptied, including a file
     * placed in more than one frame. Each deleted document is checked against all mFrameNum slots.
     */
    private void deletePreviewImage(ArrayList<JukouDocument> deleteDocumentList) {
        for (JukouDocument document : deleteDocumentList) {
            for (int index = 0; index < mFrameNum; index++) {
                if (mSelectedDocuments[index] != null
                        && mSelectedDocuments[index].getFilePath().equals(document.getFilePath())) {
                    View previewFileImageView = mImageViews[index];
                    if (previewFileImageView instanceof ImageView) {
                        ImageView imageView = (ImageView) previewFileImageView;
                        imageView.setImageBitmap(null);
                        imageView.setBackgroundColor(Color.GRAY);
                    } else if (previewFileImageView instanceof CircleImageView) {
                        CircleImageView imageView = (CircleImageView) previewFileImageView;
                        imageView.updateBitmap(null);
                        imageView.setBackgroundColor(Color.TRANSPARENT);
                    }
                    mSelectedDocuments[index] = null;
                }
            }
        }
    }

    /**
     * フラグメント名のgetterです。(オペレーションログ用).
     *
     * @return フラグメントの名前
     */
    @Override
    protected String getFragmentName() {
        // Used as the fragment name in operation logs.
        return NAME;
    }

    /**
     * Nothing happens on cancel; the load and delete tasks are not stopped here.
     */
    @Override
    public void onCancelClicked(String dialogIdentifier) {
    }
}
