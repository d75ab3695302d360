package com.elsadex.fb.mcopy.help.activities;

import android.app.ActionBar;
import android.os.Bundle;

import androidx.fragment.app.Fragment;
import androidx.viewpager.widget.ViewPager;

import com.elsadex.fb.mcopy.R;
import com.elsadex.fb.mcopy.common.activities.TouchAutoDisableActivity;
import com.elsadex.fb.mcopy.help.adapter.HowToApplicationGuideAdapter;
import com.elsadex.fb.mcopy.help.fragment.HowToApplicationGuideFragment;
import com.elsadex.fb.mcopy.utils.LogHelper;

/**
 * Shows the application guide pages (three videos, then the start page) in a pager. The start
 * page's button decides the next screen and finishes this one.
 */
public class HowToApplicationGuideActivity extends TouchAutoDisableActivity {
    private static final String NAME = "HowToApplicationGuideActivity";
    private static final String TAG = LogHelper.makeLogTag(NAME);

    private ViewPager mViewPager;
    private HowToApplicationGuideAdapter mAdapter;

    /**
     * The page on screen. The pages read it while their views are made, so page 0 starts its
     * video by itself only when it is the one shown.
     */
    private int mCurrentPagePosition = 0;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        LogHelper.LOGI(TAG, "onCreate");
        super.onCreate(savedInstanceState);

        //Hide ActionBar
        ActionBar actionBar = getActionBar();
        if (actionBar != null) {
            actionBar.hide();
        }

        setContentView(R.layout.activity_how_to_application_guide);

        mAdapter = new HowToApplicationGuideAdapter(getSupportFragmentManager());
        mViewPager = (ViewPager) findViewById(R.id.how_to_application_guide_pager);
        mViewPager.setAdapter(mAdapter);
        mViewPager.addOnPageChangeListener(new ViewPager.SimpleOnPageChangeListener() {
            @Override
            public void onPageSelected(int position) {
                // Stops every video and starts the one of the page now shown.
                mCurrentPagePosition = position;
                mAdapter.startVideo(position);
            }
        });
    }

    /**
     * Called by a page when its video has played to the end: the guide moves on to the next page.
     */
    public void onVideoCompleted() {
        LogHelper.LOGI(TAG, "onVideoCompleted");
        if (mCurrentPagePosition < mAdapter.getCount() - 1) {
            mViewPager.setCurrentItem(mCurrentPagePosition + 1);
        }
    }

    public int getCurrentPagePosition() {
        return mCurrentPagePosition;
    }

    @Override
    public void onBackPressed() {
        LogHelper.LOGI(TAG, "onBackPressed");
        // The pages share a static flag that only their onBackPressed clears.
        for (Fragment fragment : getSupportFragmentManager().getFragments()) {
            if (fragment instanceof HowToApplicationGuideFragment) {
                ((HowToApplicationGuideFragment) fragment).onBackPressed();
            }
        }
        finish();
    }
}
