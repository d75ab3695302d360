/*
 * Shows one page of a usage guide chosen by the position argument: pages 0 to 2 play a bundled raw
 * video, and page 3 shows the guide view with a get-started button, a don't-show-again checkbox
 * and a shortcut to Wi-Fi settings. onCreateView inflates the layout and calls init, which sets up
 * the guide media first and then the texts and buttons. The fragment casts its host to
 * HowToApplicationGuideActivity, asks it for the current page and tells it when a video ends. The
 * adapter drives playback through startVideo and stopVideo, and the get-started button leaves the
 * guide for either the permission explanation screen or the main menu.
 */
package com.elsadex.fb.mcopy.help.fragment;

import android.content.Intent;
import android.graphics.Color;
import android.graphics.Typeface;
import android.media.MediaMetadataRetriever;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.provider.Settings;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.VideoView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.help.activities.HowToApplicationGuideActivity;
import com.elsadex.fb.mcopy.help.activities.JukouExplainPermissionActivity;
import com.elsadex.fb.mcopy.main.activities.JukouMainMenuActivity;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Class {@code HowToApplicationGuideFragment} is a class to show help guide detail page.
 *
 */
public class HowToApplicationGuideFragment extends Fragment implements View.OnClickListener {
    private static final String TAG = LogHelper.makeLogTag(HowToApplicationGuideFragment.class.getSimpleName());
    /**
     * Delay in milliseconds, four seconds, before page 0's info text becomes visible.
     */
    private static final int INFO_TEXT_1P_DISPLAY_DELAY_TIME = 4000;

    private static final String NAME = "HowToApplicationGuideFragment";
    /**
     * Shared by all instances: newInstance sets it and onBackPressed clears it, and onCreateView
     * fills in the views while it is true or the fragment has its arguments.
     */
    private static boolean existPage = false;

    // Argument name
    private static final String POSITION = "position";

    //Layout View
    private View mMainLayout;

    private Button mGetStarted;
    private CheckBox mDoNotShowAgain;
    private LinearLayout mConfirm;
    private LinearLayout mItem;
    private Button mGotoSetting;
    private TextView mInfoText;
    private TextView mP3Message;
    private VideoView mVideoGuide;
    private View mViewGuide;

    /**
     * android.resource URI of the page's raw video; it stays null on page 3 or when init has not
     * run, which makes startVideo and stopVideo do nothing.
     */
    private Uri mVideoUrl;
    /**
     * Handler for the delayed page-0 text reveal; it is replaced on each init1PInfoText call so
     * only the latest reveal is pending.
     */
    private Handler mHandler;

    /**
     * Instantiation for HowToApplicationGuideFragment.
     */
    public static HowToApplicationGuideFragment newInstance(int currentPosition) {
        HowToApplicationGuideFragment fragment = new HowToApplicationGuideFragment();
        Bundle args = new Bundle();
        // The position travels in the arguments bundle, which the FragmentManager keeps when it
        // recreates the fragment.
        args.putInt(POSITION, currentPosition);
        fragment.setArguments(args);
        existPage = true;
        return fragment;
    }
    /**
     * Clears the static flag, which affects every instance, not only this one.
     */
    public void onBackPressed() {
        existPage = false;
    }
    @Override
    public void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreateView");
        mMainLayout = inflater.inflate(R.layout.fragment_how_to_application_guide, container, false);
        // If the flag is true but arguments are null, getInt throws NullPointerException, which is
        // caught and printed, and the inflated layout is returned without init.
        if (existPage == true || getArguments() != null) {
            try {
                int position = getArguments().getInt(POSITION);
                init(position);
            } catch (NullPointerException e) {
                e.printStackTrace();
            }
        }
        return mMainLayout;
    }

    /**
     * Media is set up before widgets: for page 0, initGuideContent may start the video at once and
     * initWidgetContent then schedules the info text.
     */
    public void init(int position) {
        initGuideContent(position);
        initWidgetContent(position);
    }

    /**
     * Initialize guide image or video.
     */
    private void initGuideContent(int position) {
        mViewGuide = mMainLayout.findViewById(R.id.view_guide);
        mVideoGuide = (VideoView) mMainLayout.findViewById(R.id.video_guide);
        // White covers the view until the first frame renders; the info listener below then makes
        // it transparent.
        mVideoGuide.setBackgroundColor(Color.WHITE);
        mVideoGuide.setOnPreparedListener(new MediaPlayer.OnPreparedListener() {
            @Override
            public void onPrepared(MediaPlayer mp) {
                // The info listener is installed on the prepared player so the background is
                // cleared only when rendering of the first frame starts.
                mp.setOnInfoListener(new MediaPlayer.OnInfoListener() {
                    @Override
                    public boolean onInfo(MediaPlayer mp, int what, int extra) {
                        if (what == MediaPlayer.MEDIA_INFO_VIDEO_RENDERING_START) {
                            mVideoGuide.setBackgroundColor(Color.TRANSPARENT);
                            // Returning true marks the event as handled; all other info codes
                            // return false.
                            return true;
                        }
                        return false;
                    }
                });
            }
        });

        mVideoGuide.setOnCompletionListener(new MediaPlayer.OnCompletionListener() {
            @Override
            public void onCompletion(MediaPlayer mp) {
                // The cast assumes the host type; any other host throws ClassCastException when a
                // video ends.
                HowToApplicationGuideActivity activity = (HowToApplicationGuideActivity) getActivity();
                activity.onVideoCompleted();
            }
        });
        // Both views are hidden before the switch, so a position outside 0..3 leaves neither
        // visible.
        mViewGuide.setVisibility(View.GONE);
        mVideoGuide.setVisibility(View.GONE);
        int id = 0;
        switch (position) {
            case 0:
                id = R.raw.usage_app_notes_1;
                mViewGuide.setVisibility(View.GONE);
                mVideoGuide.setVisibility(View.VISIBLE);
                break;
            case 1:
                id = R.raw.usage_app_notes_2;
                mViewGuide.setVisibility(View.GONE);
                mVideoGuide.setVisibility(View.VISIBLE);
                break;
            case 2:
                id = R.raw.usage_app_notes_3;
                mViewGuide.setVisibility(View.GONE);
                mVideoGuide.setVisibility(View.VISIBLE);
                break;
            case 3:
                id = R.drawable.usage_application_notes_2;
                mViewGuide.setVisibility(View.VISIBLE);
                mVideoGuide.setVisibility(View.GONE);
                break;
        }

        // id stays 0 for an unknown position, so no URI is built and mVideoUrl stays null.
        if (id == 0) {
            return;
        }

        // Page 3 has no video, so no URI is built for it.
        if (id == R.drawable.usage_application_notes_2) {
            // DO nothing.
        } else {
            mVideoUrl = Uri.parse("android.resource://" + AppBean.getContext().getPackageName() + "/" + id);
            fitToVideoView(mVideoUrl);
            HowToApplicationGuideActivity activity = (HowToApplicationGuideActivity) getActivity();
            int mCurrentPagePosition = activity.getCurrentPagePosition();
            // Only page 0 plays here, and only while it is also the host's current page; other
            // pages wait for the adapter's startVideo call.
            if (position == 0 &&
                    mCurrentPagePosition == 0) {
                startVideo();
            }
        }
    }

    /**
     * Sizes the view to the largest box that keeps the video's aspect ratio within the screen
     * width and the screen height minus 200dp. On a 1080x2400 px screen at density 3, 600 px is
     * reserved, leaving 1800; a 720x1280 video gives ratios 1.5 and 1.40625, and the smaller one
     * yields a 1012x1800 view.
     */
    private void fitToVideoView(Uri videoUri) {
        float videoWidth = (float) getVideoWidth(videoUri);
        float videoHeight = (float) getVideoHeight(videoUri);

        float titleHeight = convertDp2Px(200.0F);
        int screenWidth = getResources().getDisplayMetrics().widthPixels;
        int screenHeight = getResources().getDisplayMetrics().heightPixels - (int) titleHeight;

        float ratioWidth = (float) screenWidth / videoWidth;
        float ratioHeight = (float) screenHeight / videoHeight;
        // The smaller ratio wins so that neither dimension exceeds its limit.
        float ratio = (ratioWidth < ratioHeight) ? ratioWidth : ratioHeight;

        ViewGroup.LayoutParams params = mVideoGuide.getLayoutParams();
        params.width = (int) (videoWidth * ratio);
        params.height = (int) (videoHeight * ratio);
        mVideoGuide.setLayoutParams(params);
    }

    /**
     * This method is to convert Dp to Px.
     * @param dp dp value.
     * @return float px value
     */
    public float convertDp2Px(float dp) {
        // Density is pixels per dp; at 3.0, 200dp becomes 600 px.
        float scale = getResources().getDisplayMetrics().density;
        return dp * scale;
    }

    /**
     * Get video width.
     */
    private int getVideoWidth(Uri uri) {
        // Any failure, while opening the source or parsing the metadata string, returns 0.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(getContext(), uri);
            Integer width = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_WIDTH));
            mediaMetadataRetriever.release();
            return width;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Get video height.
     */
    private int getVideoHeight(Uri uri) {
        // Any failure, while opening the source or parsing the metadata string, returns 0.
        try {
            MediaMetadataRetriever mediaMetadataRetriever = new MediaMetadataRetriever();
            mediaMetadataRetriever.setDataSource(getContext(), uri);
            Integer height = Integer.valueOf(mediaMetadataRetriever.extractMetadata(MediaMetadataRetriever.METADATA_KEY_VIDEO_HEIGHT));
            mediaMetadataRetriever.release();
            return height;
        } catch (Exception e) {
            return 0;
        }
    }

    /**
     * Initialize widget content.
     * @param position
     */
    private void initWidgetContent(int position) {
        // Button
        mGetStarted = (Button) mMainLayout.findViewById(R.id.get_start);
        // Get started goes to this fragment's onClick, which leads to goToNextActivity.
        mGetStarted.setOnClickListener(this);
        mDoNotShowAgain = (CheckBox) mMainLayout.findViewById(R.id.do_not_show_again);
        mDoNotShowAgain.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
            @Override
            public void onCheckedChanged(CompoundButton compoundButton, boolean checked) {
                // The stored setting says whether to show the guide, so it is the inverse of the
                // box: checked means don't show.
                AppBean.getAppSettings().updateShowApplicationGuide(!checked);
            }
        });
        mConfirm = (LinearLayout) mMainLayout.findViewById(R.id.how_to_confirm);
        TextView textConfirm = (TextView) mMainLayout.findViewById(R.id.text_confirm);
        textConfirm.setTypeface(null, Typeface.BOLD);
        textConfirm.setTextColor(Color.BLACK);
        mItem = (LinearLayout) mMainLayout.findViewById(R.id.go_to_setting);
        TextView textItem = (TextView) mMainLayout.findViewById(R.id.text_go_to_setting);
        textItem.setTypeface(null, Typeface.BOLD);
        textItem.setTextColor(Color.BLACK);
        mGotoSetting = (Button) mMainLayout.findViewById(R.id.button_go_setting);
        mGotoSetting.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                gotoSetting();
            }
        });

        mInfoText = (TextView) mMainLayout.findViewById(R.id.text_info);
        mInfoText.setTextColor(Color.BLACK);
        mP3Message = (TextView) mMainLayout.findViewById(R.id.text_p3_item);
        mP3Message.setTextColor(Color.BLACK);
        // The item message stays visible on every page; pages other than 2 clear its text instead
        // of hiding it.
        mP3Message.setVisibility(View.VISIBLE);

        // Only page 3 shows the navigation controls; pages 0 to 2 hide them and show explanatory
        // text.
        switch (position) {
            case 0:
                mGetStarted.setVisibility(View.GONE);
                mDoNotShowAgain.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
                mItem.setVisibility(View.GONE);
                mGotoSetting.setVisibility(View.GONE);
                mP3Message.setText(null);
                mInfoText.setText(R.string.message_how_to_application_guide_p1);
                // Page 0's text is not made visible here; init1PInfoText hides it and reveals it
                // after the delay.
                init1PInfoText();
                break;
            case 1:
                mGetStarted.setVisibility(View.GONE);
                mDoNotShowAgain.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
                mItem.setVisibility(View.GONE);
                mGotoSetting.setVisibility(View.GONE);
                mP3Message.setText(null);
                mInfoText.setText(R.string.message_how_to_application_guide_p2);
                mInfoText.setVisibility(View.VISIBLE);
                break;
            case 2:
                mGetStarted.setVisibility(View.GONE);
                mDoNotShowAgain.setVisibility(View.GONE);
                mConfirm.setVisibility(View.GONE);
                mItem.setVisibility(View.GONE);
                mGotoSetting.setVisibility(View.GONE);
                mP3Message.setText(R.string.message_how_to_application_guide_p3_item);
                mInfoText.setText(R.string.message_how_to_application_guide_p3);
                mInfoText.setVisibility(View.VISIBLE);
                break;
            case 3:
                mGetStarted.setVisibility(View.VISIBLE);
                mDoNotShowAgain.setVisibility(View.VISIBLE);
                mConfirm.setVisibility(View.VISIBLE);
                mItem.setVisibility(View.VISIBLE);
                mGotoSetting.setVisibility(View.VISIBLE);
                mP3Message.setText(null);
                mInfoText.setVisibility(View.GONE);
                break;
        }
    }

    // Go to the next screen.
    @Override
    public void onClick(View v) {
        goToNextActivity();
    }

    private void goToNextActivity() {
        // Stops the button from acting on a detached fragment or a finishing activity, for example
        // on a second tap after finish was already called.
        if (isFinish()) {
            return;
        }

        final FragmentActivity activity = getActivity();
        Intent intent;

        // The permission explanation screen comes first while its dialog can still be shown;
        // otherwise the guide goes straight to the main menu.
        if (JukouExplainPermissionActivity.canShowRequestPermissionDialog(activity)) {
            intent = new Intent(activity, JukouExplainPermissionActivity.class);
        } else {
            intent = new Intent(AppBean.getContext(), JukouMainMenuActivity.class);
        }

        startActivity(intent);
        // Finishing the guide activity means back from the next screen does not return to it.
        getActivity().finish();
    }

    private boolean isFinish() {
        return getActivity() == null || getActivity().isFinishing();
    }

    public void startVideo() {
        if (mVideoUrl != null) {
            // Set the video URI after a short delay
            final Runnable mRunnable = new Runnable() {
                @Override
                public void run() {
                    mVideoGuide.setVideoURI(mVideoUrl);
                }
            };
            // Posting on the view sets the URI on the UI thread after 100 ms, while requestFocus
            // and start below run at once, before that.
            mVideoGuide.postDelayed(mRunnable, 100);
            mVideoGuide.requestFocus();
            mVideoGuide.start();
        }
    }

    public void init1PInfoText() {
        if (mInfoText != null) {
            // Hidden first so that the text reappears only after the full delay each time.
            mInfoText.setVisibility(View.GONE);

            if (mHandler != null) {
                // Cancels a reveal still pending from an earlier call, so the delay starts over.
                mHandler.removeCallbacksAndMessages(null);
                mHandler = null;
            }

            // new Handler() binds to the calling thread's looper, here the UI thread of the
            // lifecycle and adapter calls.
            mHandler = new Handler();
            mHandler.postDelayed(new Runnable() {
                public void run() {
                    mInfoText.setVisibility(View.VISIBLE);
                }
            }, INFO_TEXT_1P_DISPLAY_DELAY_TIME);
        }
    }

    /**
     * Pauses, rewinds and clears the URI so the next startVideo sets it anew, and restores the
     * white cover until the next first frame.
     */
    public void stopVideo() {
        if (mVideoUrl != null) {
            mVideoGuide.pause();
            mVideoGuide.seekTo(0);
            mVideoGuide.setVideoURI(null);
            mVideoGuide.setBackgroundColor(Color.WHITE);
        }
    }

    private void gotoSetting() {
        // Opens the system Wi-Fi settings screen on top of the guide.
        Intent intent = new Intent(Settings.ACTION_WIFI_SETTINGS);
        startActivity(intent);
    }
}
