/*
 * Supplies a four-page guide pager with guide fragments and keeps a list, indexed by position, of
 * the fragments the pager instantiates, so the host can switch video playback between pages.
 * getItem builds a new fragment for positions 0 to 3. instantiateItem records whichever fragment
 * the superclass returns, new or reused. startVideo stops every recorded fragment and then starts
 * the one at the requested position, so it can only reach pages that have already passed through
 * instantiateItem.
 */
package com.elsadex.fb.mcopy.help.adapter;

import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentPagerAdapter;

import com.elsadex.fb.mcopy.help.fragment.HowToApplicationGuideFragment;

import java.util.ArrayList;

/**
 *
 * This class is HTU Adapter.
 *
 */
public class HowToApplicationGuideAdapter extends FragmentPagerAdapter {

    /**
     * Page count reported to the pager; getItem builds fragments for exactly positions 0 to 3 to
     * match it.
     */
    private static final int PAGE_NUM = 4;

    /**
     * Sparse list indexed by page position, in which slots for pages not yet instantiated hold
     * null.
     */
    private ArrayList<HowToApplicationGuideFragment> fragmentArrayList = new ArrayList<>();

    public HowToApplicationGuideAdapter(FragmentManager fm) {
        // With this behavior only the current page's fragment reaches the resumed state, while
        // neighbouring pages stay started.
        super(fm, FragmentPagerAdapter.BEHAVIOR_RESUME_ONLY_CURRENT_FRAGMENT);
    }

    @Override
    public int getCount() {
        return PAGE_NUM;
    }

    @Override
    public Fragment getItem(int position) {
        Fragment fragmentSubPage = null;
        // Positions outside 0..3 yield null; with getCount returning 4 the pager only asks for
        // these positions.
        if (position == 0 || position == 1 ||
                position == 2 || position == 3) {
            fragmentSubPage = HowToApplicationGuideFragment.newInstance(position);
        } else {
            fragmentSubPage = null;
        }
        return fragmentSubPage;
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        // The superclass either reuses a fragment already attached to the FragmentManager or calls
        // getItem, so the item may be a restored instance and not a fresh one.
        Object item = super.instantiateItem(container, position);
        // Each created or restored fragment is kept at its position so startVideo can reach it by index.
        while (fragmentArrayList.size() <= position) {
            // Pads with nulls so set() at this position is in range; with size 1 and position 2,
            // two nulls are added, giving size 3.
            fragmentArrayList.add(null);
        }
        fragmentArrayList.set(position, (HowToApplicationGuideFragment) item);
        return item;
    }

    /**
     * Start video.
     * @param position
     */
    public void startVideo(int position) {
        // Any exception, such as get() on a position never instantiated, is swallowed, so a page
        // change cannot crash the host.
        try {
            if (fragmentArrayList != null && fragmentArrayList.size() > 0) {
                // Every recorded page is stopped first so that at most one video plays.
                for (HowToApplicationGuideFragment fragment : fragmentArrayList) {
                    if (fragment != null) {
                        fragment.stopVideo();
                    }
                }
                HowToApplicationGuideFragment fragment = fragmentArrayList.get(position);
                fragment.startVideo();
                // Page 0 restarts its delayed info text each time it is selected: the text is
                // hidden and shown again after the fragment's delay.
                if (position == 0) {
                    fragment.init1PInfoText();
                }
            }
        } catch (Exception e) {
            // ignore
        }
    }
}
