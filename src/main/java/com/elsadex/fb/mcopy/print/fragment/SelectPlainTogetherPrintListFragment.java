/*
 * Lets the user fill up to 32 numbered banner frames with imported files, shows a preview and page
 * counter for the focused frame, and passes the filled frames on for plain-paper together
 * printing. refreshList loads the imported file list with GetImportedFileListTask on a worker
 * thread and stores the result in mImportedInfo. On success, createListAdapter builds or updates
 * the SplitPrintListAdapter, then recomputes the row visibility, the button states and the
 * selected count. Checking a row calls onNotifyChanged, which adds an image to the BannerView or
 * removes one from it. The fragment is the banner's listener, and its public onClickImage,
 * onAddImage, onRemoveImage and onMovePosition methods keep mSelectedDocuments (one slot per
 * frame, null meaning empty) and the preview in step. Deleting rows runs SelectFileDeleteTask,
 * clears the frames that hold the deleted paths, and reloads the list.
 */
package com.elsadex.fb.mcopy.print.fragment;

import android.app.ActionBar;
import android.app.Activity;
import android.content.Intent;
import android.graphics.Bitmap;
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
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.app.ShareFileManager;
import com.elsadex.fb.mcopy.async_task.GetImportedFileListTask;
import com.elsadex.fb.mcopy.document.JukouDocument;
import com.elsadex.fb.mcopy.document.JukouFileOperator;
import com.elsadex.fb.mcopy.print.activities.JukouFileChoiceModeActivity;
import com.elsadex.fb.mcopy.print.activities.PlainPaperTogetherPrintSettingActivity;
import com.elsadex.fb.mcopy.print.adapter.SplitPrintListAdapter;
import com.elsadex.fb.mcopy.print.models.BannerHandlerListener;
import com.elsadex.fb.mcopy.print.models.BannerView;
import com.elsadex.fb.mcopy.print.models.SelectFileDeleteTask;
import com.elsadex.fb.mcopy.ui.dialog.JukouBaseDialog;
import com.elsadex.fb.mcopy.ui.dialog.JukouFragmentProgressDialogWithCancel;
import com.elsadex.fb.mcopy.ui.views.FingerTracker;
import com.elsadex.fb.mcopy.unitprice.activities.ShowPrintPriceActivity;
import com.elsadex.fb.mcopy.utils.ImageHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;
import com.elsadex.fb.mcopy.utils.ThumbnailLoader;
import com.elsadex.fb.mcopy.utils.UIHelper;

import java.util.ArrayList;

import org.apache.commons.lang3.StringUtils;

/**
 * 普通紙分割印刷設定(ファイル一覧)画面Fragmentクラス
 */
public class SelectPlainTogetherPrintListFragment extends JukouBaseFileSelectFragment
        implements JukouBaseDialog.OnDialogClickListener, JukouFragmentProgressDialogWithCancel.OnDialogClickListener,
        View.OnClickListener, SplitPrintListAdapter.OnItemClick, BannerHandlerListener {
    /**
     * Used both to build the log tag and as the value returned by getFragmentName.
     */
    private static final String NAME = "SelectPlainTogetherPrintListFragment";
    private static final String TAG = LogHelper.makeLogTag(NAME);
    /**
     * ファイル削除ダイアログ識別子.
     */
    protected static final String DELETE_DIALOG_IDENTIFIER = "DELETE_DIALOG_IDENTIFIER";
    /**
     * エラーダイアログ識別子.
     */
    protected static final String ERROR_DIALOG_IDENTIFIER = "ERROR_DIALOG_IDENTIFIER";
    /**
     * Tag of the import-result dialog; onPositiveClicked only logs it and takes no action for it.
     */
    private static final String IMPORT_RESULT_DIALOG = "IMPORT_RESULT_DIALOG";

    /**
     * Shared by every list load started in refreshList.
     */
    private final JukouFileOperator mJukouFileOperator = new JukouFileOperator();
    protected SplitPrintListAdapter mAdapter;
    /**
     * Read once from the app settings when the fragment is built, then passed to every list load.
     */
    protected final ServiceType mCurrentServiceType = AppBean.getAppSettings().getServiceType();
    /**
     * Result of the last successful list load; it stays null until the first onSuccess, and
     * createUI checks it before building the adapter.
     */
    private GetImportedFileListTask.ImportedInfo mImportedInfo;

    /**
     * Shown in place of the list when the adapter has no rows (see updateFileListInfo).
     */
    private TextView mItemNotSelectWarning;
    private ListView mListView;
    /**
     * Disabled once the adapter holds 60 or more rows (see updateAddButtonEnabled).
     */
    private Button mAddFile;
    /**
     * Enabled only while the banner has a selected frame that holds an image.
     */
    private Button mDeleteButton;
    /**
     * Enabled only while at least one frame slot in mSelectedDocuments is filled.
     */
    private Button mDecisionButton;
    /**
     * フレームの個数
     */
    private int mFrameNum;
    /**
     * 選択済みファイル
     */
    private JukouDocument[] mSelectedDocuments;
    /**
     * フレーム個数の表示領域
     */
    private TextView mSelectedFileCountValue;
    /**
     * バナー
     */
    private BannerView bannerView;
    /**
     * プレビュー表示領域
     */
    private ImageView mImageView;
    /**
     * ページの表示領域
     */
    private TextView mPageCount;
    /**
     * 単価表ボタン
     */
    private Button mPrintPriceButton;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        // After a restart with saved state, any dialog left on the parent fragment manager is
        // closed before a new load opens its own progress dialog.
        super.onCreate(savedInstanceState);
        setHasOptionsMenu(true);

        if (savedInstanceState != null) {
            // アプリは強制終了したけどダイアログ表示が残っていたら、閉じる
            UIHelper.dismissForciblyDialog(getParentFragmentManager());
        }
        // Frame count and slot array are set before refreshList, because createListAdapter passes
        // mFrameNum to the adapter and the banner gets this same array; slot index equals banner
        // frame position.
        this.mFrameNum = 32;
        this.mSelectedDocuments = new JukouDocument[mFrameNum];
        // The list starts loading when the fragment is created; createUI builds the adapter from
        // mImportedInfo if that result is already stored when the view is made.
        refreshList();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGD(TAG, "SelectPlainTogetherPrintListFragment-CreateView");
        // mMainLayout must be set here, because createUI, initViews and initFileView all look up
        // their views through it.
        this.mMainLayout = inflater.inflate(R.layout.fragment_selected_plain_together_print_list, container, false);
        createUI();
        initPriceButton();
        return this.mMainLayout;
    }

    /**
     * アクティビティからの戻り値設定.
     */
    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogHelper.LOGD(TAG, "SelectPlainTogetherPrintListFragmentonActivityResult");
        // Results of the settings screen started with request code 3 arrive here; this override
        // only logs and hands them to the superclass.
        super.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * ファイル追加/重複された場合にリストを表示する
     */
    private void refreshList() {
        LogHelper.LOGD(TAG, "refreshList");
        // Both onSuccess and onFinish dismiss this dialog, so it is closed whether or not a result
        // arrives.
        showProgressDialog();
        // 表示ファイルリストを作成する非同期処理を開始する
        new GetImportedFileListTask(mJukouFileOperator, mCurrentServiceType,
                new GetImportedFileListTask.ImportedFileListTaskEventListener() {

                    @Override
                    public void onSuccess(GetImportedFileListTask.ImportedInfo importedInfo) {
                        // The result is stored before createListAdapter, because that method reads
                        // the imported files from mImportedInfo.
                        mImportedInfo = importedInfo;
                        createListAdapter();
                        // The dialog is closed before the import-result dialog may open;
                        // updateFileListInfo depends on the adapter just built.
                        dismissProgressDialog();
                        // ファイルリスト情報の更新
                        updateFileListInfo();
                        // ファイルの取込結果ダイアログを表示
                        showImportedDialog();
                        //ファイル選択数の更新
                        updateFileSelectInfo();
                    }

                    @Override
                    public void onFinish() {
                        // Also closes the dialog on paths where onSuccess is not called.
                        dismissProgressDialog();
                    }
                }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    /**
     * ファイルの取込結果ダイアログを表示.
     */
    private void showImportedDialog() {
        // The pending message comes from the ShareFileManager singleton; StringUtils.isEmpty
        // treats both null and "" as nothing to show.
        String message = ShareFileManager.getInstance().getImportedResultMessage();
        if (StringUtils.isEmpty(message)) {
            return;
        }
        // The message is already held in a local, so the shared manager is cleared before the
        // dialog opens.
        ShareFileManager.getInstance().clear();
        UIHelper.showSingleActionDialog(getParentFragmentManager(), this, getString(R.string.title_confirm),
                message, getString(R.string.act_item_ok), IMPORT_RESULT_DIALOG);
    }

    /**
     * UI描画.
     */
    private void createUI() {
        initViews();
        // Covers the case where the list result was stored before the view existed; the adapter
        // then starts with its scrolling flag off.
        if (mImportedInfo != null) {
            createListAdapter();
            mAdapter.setScrolling(false);
        }
    }

    @Override
    protected void initViews() {
        // The base class sets up its views first, then this screen adds its own on top of
        // mMainLayout.
        super.initViews();
        // 選択ファイルの表示
        this.mSelectedFileCountValue = mMainLayout.findViewById(R.id.message_print_count);
        // 選択数には、何も選択されていないので、0をデフォルト
        String selectedCountValues = String.format(
                AppBean.getContext().getString(R.string.state_selected_count), 0, mFrameNum);
        // Before any frame is filled, the count text is formatted with 0 and mFrameNum (32).
        this.mSelectedFileCountValue.setText(selectedCountValues);
        // ファイル追加ボタン
        this.mAddFile = mMainLayout.findViewById(R.id.button_add_file);
        // Opens the file choice screen with a slide transition; new imports appear through
        // refreshList, which handleOnResume calls once an adapter exists.
        this.mAddFile.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                Intent intent = new Intent(getActivity(), JukouFileChoiceModeActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });
        // ファイル消すボタン
        this.mDeleteButton = mMainLayout.findViewById(R.id.button_delete_file);
        // Starts disabled; updateDeleteButtonEnabled turns it on once a banner frame is selected
        // and holds an image.
        this.mDeleteButton.setEnabled(false);
        this.mDeleteButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // リストの削除ダイアログ
                showListItemDeleteDialog();
            }
        });

        // 設定完了ボタン
        this.mDecisionButton = mMainLayout.findViewById(R.id.decision_button);
        // Sends the filled frames to the settings screen; updateDecisionButton keeps this button
        // disabled while no slot is filled.
        this.mDecisionButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                LogHelper.LOGD(TAG, "SelectPlainTogetherPrintListFragmentDecisionButton-onClick");
                gotoImageSettingIntent();
            }
        });
        // バナーとプレビューの初期化
        initFileView();
        // ファイル情報が無い場合に表示する文言
        mItemNotSelectWarning = mMainLayout.findViewById(R.id.print_file_list_nothing_warning_message);
        // リスト
        mListView = mMainLayout.findViewById(R.id.selected_print_list);
        // 指操作のタイミングを伝えるリスナーを有効にします。
        mListView.setOnTouchListener(new FingerTracker(new AbsListView.OnScrollListener() {

            /**
             * リストビュースクロールイベント.
             */
            @Override
            public void onScroll(AbsListView view, int firstVisibleItem, int visibleItemCount, int totalItemCount) {
                // Only logs the scroll position; the adapter state changes only in
                // onScrollStateChanged.
                LogHelper.LOGD(TAG, "onScroll "
                        + String.format("firstVisibleItem=>%d " + "visibleItemCount=>%d " + "totalItemCount=>%d",
                        firstVisibleItem, visibleItemCount, totalItemCount));
            }

            /**
             * リストビュースクロールイベント.
             */
            @Override
            public void onScrollStateChanged(AbsListView view, int scrollState) {
                switch (scrollState) {
                    case SCROLL_STATE_IDLE:
                        // スクロールしていない
                        LogHelper.LOGD(TAG, "スクロールしていない OnScrollListener.SCROLL_STATE_IDLE");
                        // When scrolling stops, the flag is cleared and every row is redrawn, so
                        // rows drawn while the flag was set are rendered again.
                        mAdapter.setScrolling(false);
                        mAdapter.notifyDataSetChanged();
                        break;
                    case SCROLL_STATE_TOUCH_SCROLL:
                        // スクロール中
                        LogHelper.LOGD(TAG, "スクロール中 OnScrollListener.SCROLL_STATE_TOUCH_SCROLL");
                        // The flag is raised as soon as a touch scroll starts; a fling that
                        // follows leaves it unchanged until the list is idle again.
                        mAdapter.setScrolling(true);
                        break;
                    case SCROLL_STATE_FLING:
                        // はじいたとき
                        LogHelper.LOGD(TAG, "はじいたとき OnScrollListener.SCROLL_STATE_FLING");
                        break;

                    default:
                        break;
                }
            }
        }));
        // ActionBarの設定
        initActionBar();
    }

    /**
     * 単価表ボタン初期化.
     */
    private void initPriceButton() {
        this.mPrintPriceButton = mMainLayout.findViewById(R.id.print_price_button);
        this.mPrintPriceButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                // The intent is built from the application context rather than the fragment's
                // activity; the slide transition still uses the activity.
                Intent intent = new Intent(getActivity().getApplicationContext(), ShowPrintPriceActivity.class);
                startActivity(intent);
                getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                        R.anim.activity_slide_out_left);
            }
        });

    }

    /**
     * バナーとプレビューの初期化処理.
     */
    private void initFileView() {
        // バナー
        this.bannerView = mMainLayout.findViewById(R.id.banner_view);
        // バナーの中にあるImageViewのdp値設定
        int leftMargin = 7;
        int topMargin = 7;
        int btmMargin = 7;
        int rightMargin = 7;
        int dp_width = 46;
        int dp_height = 46;
        // Frame image size and margins are given in dp and turned into pixels; for example, at
        // density 2.0 the 46dp size becomes 92px and each 7dp margin 14px.
        int width = convertToPixel(dp_width);
        int height = convertToPixel(dp_height);
        // These same layout params are handed to the banner in initData, together with the shared
        // mSelectedDocuments array.
        RelativeLayout.LayoutParams imageViewParams = new RelativeLayout.LayoutParams(width, height);
        imageViewParams.topMargin = convertToPixel(topMargin);
        imageViewParams.bottomMargin = convertToPixel(btmMargin);
        imageViewParams.leftMargin = convertToPixel(leftMargin);
        imageViewParams.rightMargin = convertToPixel(rightMargin);
        // BannerHandlerListenerの設定
        bannerView.bannerHandlerListener = this;
        // バナーのセット
        bannerView.initData(imageViewParams, mSelectedDocuments);
        // プレビューの初期化
        initPreviewArea(0);
    }

    /**
     * Adds 0.5 before the int cast to round to the nearest pixel; for example, 7dp at density 1.5
     * gives 10.5 + 0.5 = 11.0, so 11px.
     */
    private int convertToPixel(float dp) {
        final float scale = getResources().getDisplayMetrics().density;
        return (int) (dp * scale + 0.5f);
    }


    /**
     * 準備完了ボタンの更新処理.
     */
    private void updateDecisionButton() {
        // The count comes from scanning mSelectedDocuments, not from the adapter's row selection.
        int result = this.getSelectedFileCount();
        if(result > 0){
            this.mDecisionButton.setEnabled(true);
        } else {
            this.mDecisionButton.setEnabled(false);

        }
    }

    /**
     * 選択済みファイル数を取得します。
     * 
     * @return 選択済みファイル数
     */
    private int getSelectedFileCount() {
        // Counts non-null frame slots; empty frames between filled ones are skipped, so frames 0,
        // 4 and 9 filled gives 3.
        int result = 0;
        for (JukouDocument doc : this.mSelectedDocuments) {
            if (doc != null) {
                result++;
            }
        }
        return result;
    }
    /**
     * ファイルの選択数の情報を更新
     **/
    private void updateFileSelectInfo(){
        // 選択ファイル数の更新
        int selectFileCount = this.getSelectedFileCount();
        // The text shows the filled-slot count against mFrameNum, for example 3 and 32.
        String selectedCountValues = String.format(
                AppBean.getContext().getString(R.string.state_selected_count), selectFileCount, mFrameNum);
        this.mSelectedFileCountValue.setText(selectedCountValues);
    }

    /**
     * 設定完了ボタンを押した後の動作.
     */
    private void gotoImageSettingIntent() {
        // The settings screen receives the packed array and its length, and its result comes back
        // through onActivityResult with request code 3.
        Intent intent = new Intent(getActivity(), PlainPaperTogetherPrintSettingActivity.class);
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT", getFilledFrameDocuments());
        intent.putExtra("INTENT_KEY_PRINT_SELECTED_DOCUMENT_COUNT", this.getSelectedFileCount());
        startActivityForResult(intent, 3);
    }

    private JukouDocument[] getFilledFrameDocuments() {
        // The result array is sized by the same non-null count, so the copy loop below fills it
        // exactly without gaps.
        int selectFileCount = this.getSelectedFileCount();
        JukouDocument[] result = new JukouDocument[selectFileCount];
        int counter = 0;
        // Frame order is kept while empty slots are dropped; for example, slots 0, 3 and 5 filled
        // give a 3-element array of those documents in that order.
        for (JukouDocument doc : this.mSelectedDocuments) {
            if (doc != null) {
                result[counter] = doc;
                counter++;
            }
        }
        return result;
    }

    /**
     * addボタンのEnable更新 (アダプタが初期化されていない場合は0、閾値以上の場合はfalse、それ以外はtrue).
     */
    private void updateAddButtonEnabled() {
        // With no adapter yet, the count stays 0, so the add button remains enabled.
        int count = 0;
        if (mAdapter != null) {
            count = mAdapter.getDataList().size();
        }

        // At 60 or more listed files, no more files can be added from this screen.
        if (count >= 60) {
            this.mAddFile.setEnabled(false);
        } else {
            this.mAddFile.setEnabled(true);
        }
    }

    /**
     * 消すボタンの設定
     */
    private void updateDeleteButtonEnabled() {
        // 消すボタンの有効化条件は、選択Frameが存在
        // AND
        // 選択ファイルがデータ有り
        if (this.bannerView.isSelectedFrame() && this.bannerView.isSelectedImage()) {
            // Both banner conditions must hold; a selected frame with no image keeps the button
            // disabled.
            this.mDeleteButton.setEnabled(true);
        } else {
            this.mDeleteButton.setEnabled(false);
        }
    }
    /**
     * アダプタが初期化されている & アイテムが選択されているかを判定して、その結果を返却する.
     * 
     * @return 真： 初期化されている & アイテムが選択されている 偽： それ以外
     */
    private boolean hasSelectedItem() {
        // Checks the adapter's row selection, which is separate from the frame slots counted by
        // getSelectedFileCount.
        return mAdapter != null && mAdapter.getSelectedDocumentsCount() > 0;
    }

    /**
     * リストアダプターの生成.
     */
    private void createListAdapter() {
        // The first load builds the adapter with the imported files and the frame count, and
        // registers this fragment with it. Later loads reuse the adapter, replace its data and
        // resize its selection status to mFrameNum.
        if (this.mAdapter == null) {
            this.mAdapter = new SplitPrintListAdapter(this, mMainLayout.getContext(),
                    this.mImportedInfo.getImportedFiles(), mFrameNum);
            this.mAdapter.setFragmentInstance(SelectPlainTogetherPrintListFragment.this);
        } else {
            this.mAdapter.updateAdapter(this.mImportedInfo.getImportedFiles());
            this.mAdapter.updateSelectedStatusList(mFrameNum);
        }
        // The adapter is set again on every load, and the list is told to redraw with the new
        // data.
        this.mListView.setAdapter(this.mAdapter);
        this.mAdapter.notifyDataSetChanged();

        // ファイルリスト情報の更新
        updateFileListInfo();
        // All button states and the count text are refreshed after the adapter holds the new data,
        // because the add-button limit reads the adapter's list size.
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButton();
        //ファイル選択情報の更新(Frame分割数表示/選択ファイル数)
        updateFileSelectInfo();
    }

    /**
     * ファイルリストの内容により表示更新.
     */
    private void updateFileListInfo() {
        // mAdapter must already exist here; both callers run this only after createListAdapter.
        if (mAdapter.getCount() == 0) {
            this.mItemNotSelectWarning.setVisibility(View.VISIBLE);
            this.mListView.setVisibility(View.GONE);
        } else {
            this.mItemNotSelectWarning.setVisibility(View.GONE);
            this.mListView.setVisibility(View.VISIBLE);
        }
    }

    /**
     * Empty; each button registers its own anonymous listener in initViews and initPriceButton.
     */
    @Override
    public void onClick(View v) {
        // Not Implemented
    }

    /**
     * 文書取り込み中のプログレスダイアログを表示.
     */
    private void showProgressDialog() {
        UIHelper.showProgressDialog(getParentFragmentManager());
    }

    /**
     * 文書取り込み中のプログレスダイアログを消す.
     */
    protected void dismissProgressDialog() {
        // Protected so that delete and list callbacks can close the shared progress dialog.
        UIHelper.dismissProgressDialog(getParentFragmentManager());
    }

    /**
     * Optionメニューの構築.
     */
    @Override
    public void onCreateOptionsMenu(Menu menu, MenuInflater inflater) {
        // setHasOptionsMenu(true) in onCreate makes this run, but no items are added beyond the
        // superclass's.
        super.onCreateOptionsMenu(menu, inflater);
    }

    @Override
    protected String getFragmentName() {
        return NAME;
    }

    public void handleOnPause() {
        // Only logs; pausing changes no state here.
        LogHelper.LOGI(TAG, "handleOnPause");
    }

    public void handleOnResume() {
        LogHelper.LOGI(TAG, "handleOnResume");

        // The list reloads only once an adapter exists, so a resume before the first load finishes
        // does not start a second load.
        if (mAdapter != null) {
            refreshList();
        }
    }

    /**
     * ActionBar初期化.
     */
    private void initActionBar() {
        // An activity without a framework action bar returns null, and the back title and header
        // colour are then skipped.
        Activity activity = getActivity();
        ActionBar actionBar = activity.getActionBar();
        if (actionBar != null) {
            actionBar.setDisplayHomeAsUpEnabled(true);
            actionBar.setTitle(getString(R.string.act_item_back));
            actionBar.setBackgroundDrawable(
                    new ColorDrawable(ActivityCompat.getColor(getContext(), R.color.header_background_color)));
        }
    }

    @Override
    public void onNotifyChanged(int position, boolean isChecked ) {
        LogHelper.LOGD(TAG, "onNotifyChanged ");
        // Unchecking calls the banner's removeImage with no argument; checking adds the document
        // at this row to the banner. mSelectedDocuments is not changed here.
        if( isChecked == false ){
            //notify削除
            //bannerview と selectdocumentsに選択状態解除
            bannerView.removeImage();
        } else {
            JukouDocument document = this.mAdapter.getItem(position);
            bannerView.addImage(document);
        }
        //ファイル選択数の更新
        updateFileSelectInfo();
        // The selected count and every button state are refreshed after the banner changes.
        updateAddButtonEnabled();
        updateDeleteButtonEnabled();
        updateDecisionButton();
    }

    /**
     * プリント対象ファイル削除ダイアログの表示.
     */
    private void showListItemDeleteDialog() {
        // 選択済のファイル数
        int selectCount = mAdapter.getSelectedDocumentsCount();
        // The confirmation text is built from the adapter's count of checked rows, not from the
        // filled frames.
        String message1 = getString(R.string.message_alert_delete, selectCount, getString(R.string.attach_number));
        String message2 = getString(R.string.message_selection_state_off);
        String message = message1 + "\n" + message2;
        UIHelper.showConfirmDialog(getParentFragmentManager(), this, getString(R.string.act_delete_print_file),
                message, getString(R.string.act_remove), getString(R.string.act_item_cancel), DELETE_DIALOG_IDENTIFIER);
    }

    @Override
    public void onPositiveClicked(String identifier) {
        LogHelper.LOGD(TAG, "positive identifier : " + identifier);
        // Only the delete dialog leads to an action; the error and import-result dialogs share
        // this callback but are ignored here.
        if (DELETE_DIALOG_IDENTIFIER.equals(identifier)) {
            startTaskForDeleteFiles();
        }
    }

    @Override
    public void onNegativeClicked(String identifier) {
        LogHelper.LOGD(TAG, "negative identifier : " + identifier);
    }
    /**
     * 選択した複数ファイルの削除.
     */
    protected void startTaskForDeleteFiles() {
        // 選択したファイル
        ArrayList<JukouDocument> documentList = mAdapter.getSelectedDocuments();
        // On success this dialog stays open; refreshList shows it again and its callbacks close
        // it.
        showProgressDialog();

        // deletePreviewImage clears the frames before refreshList reloads the rows, so the banner
        // and slots no longer point at deleted paths when the new list arrives.
        new SelectFileDeleteTask(documentList, new SelectFileDeleteTask.FileDeleteEventListener() {
            @Override
            public void onSuccessDelete() {
                //プレビュー画像の表示を更新
                deletePreviewImage(documentList);
                //ファイルリスト表示を更新
                refreshList();
            }

            @Override
            public void onFailedDelete() {
                // On failure the dialog is closed before the error dialog opens, and the list is
                // not reloaded.
                dismissProgressDialog();

                // エラーを表示する。
                UIHelper.showSingleActionDialog(getParentFragmentManager(), SelectPlainTogetherPrintListFragment.this,
                        getString(R.string.title_confirm), getString(R.string.message_error_delete),
                        getString(R.string.act_item_ok), ERROR_DIALOG_IDENTIFIER);
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR);
    }

    @Override
    public void onCancelClicked(String identifier) {
        // Not Implemented
    }

    /**
     * 削除されたファイルに相当するプレビュー画像が削除されるようにする
     * @param documentList : 選択された削除ファイルリスト
     */
    private void deletePreviewImage(ArrayList<JukouDocument> documentList) {
        //選択されたファイルと同じだったら、バナー(bannerView)も更新。mSelectedDocumentsのデータとファイル数の更新
        for(JukouDocument document : documentList){
            // Every deleted document is checked against all 32 slots and matched by file path, so
            // a file placed in several frames is cleared from each one.
            for(int i=0;i<mFrameNum; i++){
                // Empty slots are skipped so that getFilePath is never called on null.
                if(mSelectedDocuments[i] == null){
                    continue;
                }
                if(mSelectedDocuments[i].getFilePath().equals(document.getFilePath())){
                    //BannerViewの更新
                    bannerView.deleteFile(i);
                    //選択済ファイルのNULL化
                    mSelectedDocuments[i] = null;

                }
            }
        }
    }

    /**
     *  プレビューを更新
     */
    public void onClickImage(int position) {
        //選ばれた四角を更新
        mAdapter.updateSelectedFrameIndex(position);
        //プレビュー更新
        this.initPreviewArea(position);
        // The rows are redrawn after the selected frame index changes, so the list shows which
        // frame is now focused.
        mAdapter.notifyDataSetChanged();
        //削除ボタンの更新
        this.updateDeleteButtonEnabled();
    }


    /**
     * 画像添付
     */
    public void onAddImage(int position,JukouDocument document ) {
        //選ばれた四角を更新
        mAdapter.updateSelectedFrameIndex(position);
        //選ばれた四角のファイルを更新
        this.mSelectedDocuments[position] = document;
        //プレビュー更新
        this.initPreviewArea(position);
        // The slot is filled before the preview refresh, so the page counter already includes the
        // new document when the list redraws.
        mAdapter.notifyDataSetChanged();
        //削除ボタンの更新
        this.updateDeleteButtonEnabled();
    }

    /**
     * 画像削除
     */
    public void onRemoveImage(int position) {
        // Clearing the slot keeps mSelectedDocuments in step with the banner after the image in
        // this frame is removed.
        this.initPreviewArea(position);
        //selectedDocumentsから対象を削除
        this.mSelectedDocuments[position] = null;
    }
    /**
     * 前/後に移動
     */
    public void onMovePosition(int position){
        // Moving only changes the adapter's focused frame and redraws the rows; the preview and
        // slots are left as they are.
        mAdapter.updateSelectedFrameIndex(position);
        mAdapter.notifyDataSetChanged();
    }


    /**
     * 印刷対象の数をカウント
     * @param position : 選択中であることもカウントする
     * @return 先頭からpositionまでの選択済みファイル数 (positionが空の場合は0)
     */
    private int countSelectedDocuments(int position) {
        int result = 0;
        // An empty focused frame gives 0, so the page counter shows 0 for it.
        if(mSelectedDocuments[position] == null){
            return result;
        }
        // Counts filled slots from 0 to position inclusive, which gives the page number of that
        // frame; with slots 0, 2 and 5 filled, position 5 gives 3 and position 2 gives 2.
        for(int i = 0 ; i < position + 1  ; i++ ){
            if(mSelectedDocuments[i] != null){
                result = result+1;
            }
        }
        return result;
    }

    /**
     * Counts every filled slot in the same way as getSelectedFileCount; it gives the page total
     * for the counter.
     */
    private int countSelectedDocumentsAll() {
        int result = 0;
        for (JukouDocument doc : mSelectedDocuments) {
            if(doc != null){
                result = result+1;
            }
        }
        return result;
    }


    //フレームに写真がはいるたび・キャンセルするたびに、 移動・追加・削除するたびに更新
    //バナーは押さなくても変位させるので、バナーと独立した整合性のためのPreviewを作る
    private void initPreviewArea(int selectedFrame) {
        //プレビュー表示領域
        this.mImageView = mMainLayout.findViewById(R.id.image_preview_view);
        // ページの表示領域 (選択中かつ写真データを持っているframe数をカウントして、添付
        this.mPageCount = mMainLayout.findViewById(R.id.page_number);
        // Page text is the focused frame's page number over the total; for example, with slots 0,
        // 2 and 5 filled and frame 2 focused, it passes 2 and 3.
        String pageCount = getString(R.string.state_page_count, countSelectedDocuments(selectedFrame), countSelectedDocumentsAll());
        this.mPageCount.setText(pageCount);

        //選択したFrameの中が空白の場合・・・何も表示しない。
        if(mSelectedDocuments[selectedFrame] == null){
            // An empty frame clears any earlier preview, so an image from another frame is not
            // left on screen.
            this.mImageView.setImageDrawable(null);
        } else {
            //データが存在した場合・・・ImageHelperをつかって、プレビューを表示させる
            this.mImageView.setForegroundGravity(Gravity.CENTER);
            // FIT_CENTER is set first for rendered thumbnails; the icon branch below replaces it
            // with CENTER_CROP.
            this.mImageView.setScaleType(ImageView.ScaleType.FIT_CENTER);
            if(ThumbnailLoader.canRenderThumbnail(mSelectedDocuments[selectedFrame].getFileExt())){
                // Renderable types are loaded as a bitmap through ImageHelper.loadImageWithResize,
                // with 1540 and the file path.
                Bitmap image = ImageHelper.loadImageWithResize(1540, mSelectedDocuments[selectedFrame].getFilePath(), null);
                this.mImageView.setImageBitmap(image);
            } else {
                // File types that cannot be rendered as a thumbnail show the icon resource for
                // their extension instead.
                this.mImageView.setScaleType(ImageView.ScaleType.CENTER_CROP);
                this.mImageView.setImageResource(JukouHelper.fileExt2ResId(mSelectedDocuments[selectedFrame].getFileExt()));
            }
        }

    }

}
