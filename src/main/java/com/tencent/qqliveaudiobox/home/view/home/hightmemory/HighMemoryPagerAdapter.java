/*
 * Serves ViewPager pages as EventFragments that the subclass builds in createItem, adding and
 * removing them in one batched FragmentTransaction per update pass. instantiateItem and
 * destroyItem open the shared transaction lazily, and finishUpdate commits it immediately and
 * clears it. setPrimaryItem turns the menu and user-visible hint on for the current page and off
 * for the page it replaces. Removed fragments are discarded, and saveState keeps nothing, so every
 * page that returns is rebuilt by createItem.
 */
package com.tencent.qqliveaudiobox.home.view.home.hightmemory;

import android.os.Parcelable;
import android.view.View;
import android.view.ViewGroup;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;
import androidx.viewpager.widget.PagerAdapter;

import com.tencent.qqliveaudiobox.uicomponent.fragment.EventFragment;

public abstract class HighMemoryPagerAdapter extends PagerAdapter {
    private final FragmentManager fragmentManager;
    /**
     * Open only during one update pass, between the first instantiateItem or destroyItem call and
     * finishUpdate; null otherwise.
     */
    private FragmentTransaction transaction = null;
    /**
     * The page that currently has its menu and user-visible hint on, compared by identity.
     */
    private EventFragment primaryFragment = null;

    public HighMemoryPagerAdapter(FragmentManager fm) {
        fragmentManager = fm;
    }

    @Override
    public void destroyItem(ViewGroup container, int position, Object object) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }
        // Remove rather than detach, so the fragment and its state are dropped, not kept for
        // reuse.
        transaction.remove((Fragment) object);
    }

    @Override
    public void finishUpdate(ViewGroup container) {
        if (transaction != null) {
            // Applies the whole batch now instead of queuing it, without throwing if the host
            // state was already saved.
            transaction.commitNowAllowingStateLoss();
            transaction = null;
        }
    }

    @Override
    public Object instantiateItem(ViewGroup container, int position) {
        if (transaction == null) {
            transaction = fragmentManager.beginTransaction();
        }

        final EventFragment fragment = createItem(position);
        // New pages start with menu and hint off; only setPrimaryItem turns them on.
        if (fragment != primaryFragment) {
            fragment.setMenuVisibility(false);
            fragment.setUserVisibleHint(false);
        }
        // Added by container id, which startUpdate checks is set.
        transaction.add(container.getId(), fragment);
        return fragment;
    }

    @Override
    public boolean isViewFromObject(View view, Object object) {
        return ((Fragment) object).getView() == view;
    }

    @Override public void restoreState(Parcelable state, ClassLoader loader) {}

    @Override public Parcelable saveState() {
        return null;
    }

    @Override
    public void setPrimaryItem(ViewGroup container, int position, Object object) {
        final EventFragment fragment = (EventFragment) object;
        // Nothing happens when the same page is reported again.
        if (fragment != primaryFragment) {
            if (primaryFragment != null) {
                primaryFragment.setMenuVisibility(false);
                primaryFragment.setUserVisibleHint(false);
            }
            if (fragment != null) {
                fragment.setMenuVisibility(true);
                fragment.setUserVisibleHint(true);
            }
            primaryFragment = fragment;
        }
    }

    @Override
    public void startUpdate(ViewGroup container) {
        if (container.getId() == View.NO_ID) {
            throw new IllegalStateException("ViewPager with adapter " + this
                    + " requires a view id");
        }
    }

    /**
     * Must return a new fragment for the position on every call.
     */
    public abstract EventFragment createItem(int position);
}
