/*
 * Holds the splash screen for two seconds and then sends the user on to the next screen. The host
 * activity first calls isGoToImportFile, which copies the launch intent into static fields and
 * sets the import flag. After the delay the runnable uses that flag to take one of two paths. The
 * import path hands the shared streams and text to the app settings and starts a screen for a
 * result. The normal path starts the first pending screen among update confirmation, consent,
 * guide, permission explanation and main menu. On the import path the splash stays open until the
 * import screen is cancelled or the listener reports that its list is built.
 */
package com.elsadex.fb.mcopy.splash.fragment;

import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.help.activities.HowToApplicationGuideActivity;
import com.elsadex.fb.mcopy.help.activities.JukouExplainPermissionActivity;
import com.elsadex.fb.mcopy.main.activities.ImportFileFromExternalAppActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.main.fragment.ImportFileFromExternalAppFragment;
import com.elsadex.fb.mcopy.setting.activities.ConfirmUpdateDialogActivity;
import com.elsadex.fb.mcopy.setting.activities.ConsentToUseActivity;
import com.elsadex.fb.mcopy.ui.fragment.JukouBaseFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.util.ArrayList;

/**
 * スプラッシュ画面用フラグメントです
 */
public class JukouSplashFragment extends JukouBaseFragment {

    private static final String TAG = LogHelper.makeLogTag("JukouSplashFragment");
    private static final String NAME = "JukouSplashFragment";
    /**
     * 次の画面へ移動するまでのディレイ時間
     */
    private static final int DISPLAY_WAIT_MS = 2000;

    /**
     * Static, so they are shared by every instance and outlive a recreated fragment;
     * isGoToImportFile fills them and goToImportFile reads them.
     */
    private static Intent mIntent = null;
    private static String mIntentAction = "";
    private static String mIntentType = "";
    /** Whether or not you are importing files from other applications **/
    private static boolean mExistImportFile = false;

    /**
     * Callback listener for handling events of ImportFileFromExternalAppFragment.
     */
    private final ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener mImportFileListener = new ImportFileFromExternalAppFragment.ImportFileFromExternalAppEventListener() {
        @Override
        public void onCreateListFinish() {
            // Closes the splash activity that goToImportFile left open, once the import fragment
            // has built its list.
            getActivity().finish();
        }
    };

    /**
     * 次の画面へ遷移するためのランナブル
     */
    private final Runnable mRunnable = new Runnable() {
        @Override
        public void run() {
            // The runnable fires two seconds after posting; if the fragment has been detached by
            // then, for example because the activity finished as a duplicate, nothing is launched.
            if (null == getActivity()) {
                return;
            }
            // Reads the flag set by isGoToImportFile. When it is true, the splash is not finished
            // here but later, by onActivityResult or by the import listener.
            if (mExistImportFile) {
                // Transition to the import file screen
                goToImportFile();
            } else {
                // Transition to the information screen
                goToInformationActivity();
                // Only the normal path finishes the splash right after starting the next screen.
                getActivity().finish();
            }
        }
    };

    @Override
    public View onCreateView(LayoutInflater inflater,
                             ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_splash,
                container, false);
        // A Handler built without a Looper uses the calling thread's looper, here the main thread,
        // so the runnable runs on the UI thread. The post is not tied to the view's lifetime,
        // which is why run checks getActivity first.
        Handler handler = new Handler();
        /* DISPLAY_WAIT_MS ミリ秒経ったら次の画面へ遷移する */
        handler.postDelayed(mRunnable, DISPLAY_WAIT_MS);
        return view;
    }

    /**
     * Determines whether you are importing files from other applications
     */
    public boolean isGoToImportFile() {
        // Get the information of external application
        mExistImportFile = false;
        // Needs the fragment to be attached, since getActivity is dereferenced directly;
        // SplashActivity calls this from onCreate after the layout has created the fragment.
        mIntent = getActivity().getIntent();
        mIntentAction = mIntent.getAction();
        mIntentType = mIntent.getType();
        // Only a share that carries a MIME type counts. For example, ACTION_SEND with type
        // "image/jpeg" returns true, while ACTION_VIEW, or a share with no type, returns false.
        if (Intent.ACTION_SEND.equals(mIntentAction) || Intent.ACTION_SEND_MULTIPLE.equals(mIntentAction)) {
            if (null != mIntentType) {
                mExistImportFile = true;
            }
        }
        return mExistImportFile;
    }

    /**
     * Transition to the import file screen.
     */
    private void goToImportFile() {

        // Stays false when the action is neither send variant; then nothing is started and the
        // splash remains open.
        boolean imported = false;
        if (Intent.ACTION_SEND.equals(mIntentAction) && null != mIntentType) {
            // Stores the action and type first, then the single stream URI and the text extras.
            // Any of these extras may be null if the sender left them out.
            AppBean.getAppSettings().setHandleImportFiles(mIntentAction , mIntentType);
            Uri uri = mIntent.getParcelableExtra(Intent.EXTRA_STREAM);
            String text = mIntent.getStringExtra(Intent.EXTRA_TEXT);
            String html_Text = mIntent.getStringExtra(Intent.EXTRA_HTML_TEXT);
            // Set the information you need to import the application into the class
            AppBean.getAppSettings().setContentImportFile(uri, text, html_Text, mImportFileListener);
            imported = true;
        } else if (Intent.ACTION_SEND_MULTIPLE.equals(mIntentAction) && null != mIntentType) {
            AppBean.getAppSettings().setHandleImportFiles(mIntentAction , mIntentType);
            // The multiple variant reads list extras instead, and each list may be null.
            ArrayList<Uri> uris = mIntent.getParcelableArrayListExtra(Intent.EXTRA_STREAM);
            ArrayList<String> texts = mIntent.getStringArrayListExtra(Intent.EXTRA_TEXT);
            ArrayList<String> html_Texts = mIntent.getStringArrayListExtra(Intent.EXTRA_HTML_TEXT);
            // Set the information you need to import the application into the class
            AppBean.getAppSettings().setContentMultipleImportFile(uris, texts, html_Texts, mImportFileListener);
            imported = true;
        }

        if (imported) {
            // Update confirmation comes before consent, and the import screen opens directly only
            // when neither is pending.
            Class goTo = AppBean.getAppSettings().shouldShowConfirmUpdateDialog() ? ConfirmUpdateDialogActivity.class
                            : AppBean.getAppSettings().shouldShowConsentToUse()
                             ? ConsentToUseActivity.class : ImportFileFromExternalAppActivity.class;
            Intent intent = new Intent(AppBean.getContext(), goTo);
            // Request code 1: launch of the import screen
            startActivityForResult(intent, 1);
            // Applies the slide animation to the transition that was just started.
            getActivity().overridePendingTransition(R.anim.activity_slide_in_right,
                    R.anim.activity_slide_out_left);
        }
    }

    /**
     * 情報画面に遷移する
     */
    private void goToInformationActivity() {
        // isFinish comes from the base fragment. When it is true no screen is started, yet run
        // still finishes the activity.
        if (!isFinish()) {
            // 次の画面へ
            final FragmentActivity activity = getActivity();
            // Takes the first case that applies, in this order: update dialog, consent, app guide,
            // permission explanation when its dialog can be shown for this activity, and otherwise
            // the main menu.
            Class goTo =
                AppBean.getAppSettings().shouldShowConfirmUpdateDialog()
                    ? ConfirmUpdateDialogActivity.class
                        : AppBean.getAppSettings().shouldShowConsentToUse()
                            ? ConsentToUseActivity.class
                            : AppBean.getAppSettings().shouldShowApplicationGuide()
                                    ? HowToApplicationGuideActivity.class
                                        : JukouExplainPermissionActivity
                                           .canShowRequestPermissionDialog(activity)
                                                ? JukouExplainPermissionActivity.class
                                                : JukouMainMenuActivity.class;
            Intent intent = new Intent(AppBean.getContext(), goTo);
            startActivity(intent);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Close the splash screen when the import screen was cancelled
        if (requestCode == 1) {
            // 0 is Activity.RESULT_CANCELED, so a cancelled import closes the splash. Other
            // results leave it open and rely on the listener's onCreateListFinish to close it.
            if (resultCode == 0) {
                getActivity().finish();
            }
        }
    }

    @Override
    protected String getFragmentName() {
        // A fixed name given to the base fragment, independent of the class name.
        return NAME;
    }

}
