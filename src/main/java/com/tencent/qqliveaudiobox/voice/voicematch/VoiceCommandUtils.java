/*
 * Static helpers that let spoken commands drive a scrolling list of items. Visible ranges come
 * either from VisiblePositionProvider's scope positions or from the LinearLayoutManager of a
 * PullToRefreshRecyclerView or ExposureRecyclerView, with header rows subtracted where the header
 * mode requires it. registerScopeContent and reportVoiceContent publish numbered slots 1..n for
 * the current scope. handleSelectAction turns a spoken number back into a position through
 * getScopeItemPosition and clicks it with clickItemAt, while selectItemByTitle clicks by matching
 * a title. handlePageControl scrolls by a delta and either speaks a boundary hint or hands off to
 * a search callback, and the static voiceModeEnabled flag decides whether updateVoiceStateWithFlag
 * marks or resets voice positions.
 */
package com.tencent.qqliveaudiobox.voice.voicematch;

import android.text.TextUtils;
import android.view.View;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.modules.baseinjector.AppContext;
import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.pulltorefreshx.utils.VisiblePositionProvider;
import com.tencent.qqlive.recyclerview.ExposureRecyclerView;
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqlive.recyclerview.ONARecyclerView;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.onaview.basesimpledata.ItemData;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.ChannelPosterItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.PersonalFeedItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.simpleitem.WatchRecordItem;
import com.tencent.qqliveaudiobox.uicomponent.onaview.utils.ONAViewHelper;
import com.tencent.qqliveaudiobox.voice.VoiceRes;
import com.tencent.qqliveaudiobox.voice.voicematch.search.SearchVoiceCallback;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceProxyDelegate;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdk;
import com.tencent.qqliveaudiobox.voice.voicesdk.VoiceSdkContext;

import java.util.HashMap;
import java.util.List;
import java.util.Random;

public class VoiceCommandUtils {

    /**
     * Also the prefix of every scene name that reportVoiceContent and clearVoiceContent send to
     * VoiceSdk, so changing it changes the reported scene.
     */
    private static final String TAG = "VoiceComanndUtils";
    /**
     * Spoken phrases; pickRandomHint chooses one of them at random whenever a scroll reaches the
     * top, so the reply varies between repeats.
     */
    public static final String[] FIRST_PAGE_HINTS = {"已是第一页了", "已滑到第一页了", "已经第一页了"};
    /**
     * Counterpart phrases spoken when a scroll reaches the end and no search callback takes over.
     */
    public static final String[] LAST_PAGE_HINTS = {"已是最后一页了", "已滑到最后一页了", "已经最后一页了"};

    /**
     * Shared switch read by updateVoiceStateWithFlag to choose between marking voice positions and
     * resetting them; it is initialised to false.
     */
    private static boolean voiceModeEnabled = false;

    public static boolean isVoiceModeEnabled() {
        return voiceModeEnabled;
    }

    /**
     * For a PullToRefreshRecyclerView, header rows are subtracted only when the first visible
     * position is past them: with 2 headers, position 5 gives 3 while position 1 stays 1. An
     * ExposureRecyclerView returns the raw layout position and must use a LinearLayoutManager or
     * the cast throws; any other view gives -1.
     */
    public static int getFirstVisiblePosition(View targetV) {
        int first = -1;
        if (targetV instanceof PullToRefreshRecyclerView) {
            first = ((PullToRefreshRecyclerView) targetV).getFirstVisiblePosition();
            if (((PullToRefreshRecyclerView) targetV).getFirstVisiblePosition() >= ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount()) {
                first = ((PullToRefreshRecyclerView) targetV).getFirstVisiblePosition() - ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount();
            }
        } else if (targetV instanceof ExposureRecyclerView) {
            first = ((LinearLayoutManager) ((ExposureRecyclerView) targetV).getLayoutManager()).findFirstVisibleItemPosition();
        }
        return first;
    }

    /**
     * Returns -1 for views that are not a VisiblePositionProvider, the same value
     * updateVoiceStateWithFlag passes to ONAViewHelper.setVoicePosition when clearing.
     */
    public static int getFirstScopeVisiblePosition(View view) {
        if (view instanceof VisiblePositionProvider) {
            VisiblePositionProvider provider = (VisiblePositionProvider) view;
            return provider.getFirstScopeVisiblePosition();
        }
        return -1;
    }

    public static int getLastScopeVisiblePosition(View view) {
        if (view instanceof VisiblePositionProvider) {
            VisiblePositionProvider provider = (VisiblePositionProvider) view;
            return provider.getLastScopefVisiblePosition();
        }
        return -1;
    }

    /**
     * An empty array makes nextInt(0) throw IllegalArgumentException, so callers must pass a
     * non-empty array such as FIRST_PAGE_HINTS or LAST_PAGE_HINTS.
     */
    private static String pickRandomHint(String[] hints){
        int count = hints.length;
        Random random = new Random();
        int index = random.nextInt(count);
        return hints[index];
    }

    /**
     * Maps a 1-based spoken number onto a scope position: with scope 4..9 (six items),
     * voicePosition 3 gives 4 + 3 - 1 = 6, while 0, 7, or any number when the last scope position
     * is negative gives -1.
     */
    public static int getScopeItemPosition(View view, int voicePosition) {
        int pos = -1;
        if (!(view instanceof VisiblePositionProvider)) {
            return pos;
        }
        VisiblePositionProvider provider = (VisiblePositionProvider) view;
        int firstHalfVisiblePosition = provider.getFirstScopeVisiblePosition();
        int lastHalfVisiblePosition = provider.getLastScopefVisiblePosition();
        TvLog.info(TAG, "voice firstVisible = " + firstHalfVisiblePosition + "， lastVisible = " + lastHalfVisiblePosition);

        if (voicePosition <= (lastHalfVisiblePosition - firstHalfVisiblePosition + 1) &&
                voicePosition > 0 && lastHalfVisiblePosition >= 0) {
            pos = firstHalfVisiblePosition + voicePosition - 1;
        }
        return pos;
    }

    /**
     * The fit check leaves header rows out but the returned count keeps them. For example, first
     * 0, last 5, one header and total 5 give 5 - 0 - 1 + 1 = 5 ≤ 5, so 6 is returned. If the check
     * fails, or for negative positions or other view types, the result is 0.
     */
    public static int getVisibleItemCount(View targetV, int total) {
        int visibleItemCount = 0;
        if (targetV instanceof PullToRefreshRecyclerView) {
            int firstVisiblePosition = ((PullToRefreshRecyclerView) targetV).getFirstVisiblePosition();
            int lastVisiblePosition = ((PullToRefreshRecyclerView) targetV).getLastVisiblePosition();
            if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
                return visibleItemCount;
            }
            TvLog.info(TAG, "last = " + lastVisiblePosition + ", first = " + firstVisiblePosition +
                    "headcount = " + ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount());
            if (lastVisiblePosition - firstVisiblePosition - ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount() + 1 <= total) {
                visibleItemCount = lastVisiblePosition - firstVisiblePosition + 1;
                TvLog.info(TAG, "visibleItemCount = " + visibleItemCount);
            }
        } else if (targetV instanceof ExposureRecyclerView) {
            LinearLayoutManager layoutManager = ((LinearLayoutManager) ((ExposureRecyclerView) targetV).getLayoutManager());
            int first = layoutManager.findFirstVisibleItemPosition();
            int last = layoutManager.findLastVisibleItemPosition();
            if (last - first + 1 <= total) {
                visibleItemCount = last - first + 1;
            }
        }
        return visibleItemCount;
    }

    /**
     * voicePosition here is an adapter position, not the 1-based spoken number.
     * findViewHolderForAdapterPosition gives a holder only for rows currently laid out, so an
     * off-screen position just logs an error and nothing is clicked. callOnClick runs the row's
     * click listener directly.
     */
    public static void clickItemAt(View view, int voicePosition) {
        if (view instanceof PullToRefreshRecyclerView) {
            PullToRefreshRecyclerView mPull2RefreshView = (PullToRefreshRecyclerView) view;
            ONARecyclerView mONARecyclerView = mPull2RefreshView.getRefreshableView();
            mONARecyclerView.getLayoutManager();
            RecyclerView.ViewHolder viewHolder = mONARecyclerView.findViewHolderForAdapterPosition(voicePosition);
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.callOnClick();
                TvLog.debug(TAG, "voice mPull2RefreshView equals = " + voicePosition);
            } else {
                TvLog.error(TAG, "viewHolder null");
            }
        } else if (view instanceof ExposureRecyclerView) {
            ExposureRecyclerView mExposureView = (ExposureRecyclerView) view;
            mExposureView.getLayoutManager();
            RecyclerView.ViewHolder viewHolder = mExposureView
                    .findViewHolderForAdapterPosition(voicePosition);
            if (viewHolder != null && viewHolder.itemView != null) {
                viewHolder.itemView.callOnClick();
                TvLog.debug(TAG, "voice mExposureView equals =" + voicePosition);
            } else {
                TvLog.error(TAG, "viewHolder null");
            }
        }
    }

    /**
     * Returns true for any VisiblePositionProvider, even when nothing matched, so the spoken
     * not-found hint stands as the reply. A non-numeric keyword leaves voicePosition at 0, which
     * getScopeItemPosition rejects, so it leads to that hint rather than a click.
     */
    public static boolean handleSelectAction(View view, String keyword) {
        boolean handled = false;
        if (!(view instanceof VisiblePositionProvider)) {
            return handled;
        }
        int voicePosition = 0;
        try {
            voicePosition = Integer.parseInt(keyword);
        } catch (Exception e) {
            TvLog.error(TAG, "handleSelectAction Exception = " + e.getMessage());
        }
        int positionId = VoiceCommandUtils.getScopeItemPosition(view, voicePosition);
        if (positionId == -1) {
            VoiceProxyDelegate.getInstance().speak(AppContext.getContext().getString(VoiceRes.NOT_FOUND_HINT));
        } else {
            clickItemAt(view, positionId);
        }
        handled = true;
        return handled;
    }

    /**
     * The first nine characters of keyWord are dropped to get the title, so a shorter keyWord
     * throws StringIndexOutOfBoundsException. Only PersonalFeedItem, ChannelPosterItem and
     * WatchRecordItem titles are compared, exactly via TextUtils.equals, and only the first match
     * is clicked.
     */
    public static boolean selectItemByTitle(View view, String keyWord, List<ItemData> items) {
        boolean handled = false;
        String title = keyWord.substring(9);
        TvLog.debug(TAG, "voice title = " + title);

        for (int i = 0; i < items.size(); i++) {
            // Item index i is shifted past header rows unless header mode is 1, so clickItemAt
            // receives an adapter position; with 2 headers, item 0 becomes position 2.
            int position = i;
            if (view instanceof PullToRefreshRecyclerView) {
                if (((PullToRefreshRecyclerView) view).getHeaderMode() != 1) {
                    position = position + ((PullToRefreshRecyclerView) view).getHeaderViewsCount();
                }
            }
            if (items.get(i).getViewItem() instanceof PersonalFeedItem) {
                String videoTitle = ((PersonalFeedItem) items.get(i).getViewItem()).getVideoTitle();
                if (TextUtils.equals(videoTitle, title)) {
                    clickItemAt(view, position);
                    handled = true;
                    break;
                }
            } else if (items.get(i).getViewItem() instanceof ChannelPosterItem) {
                String videoTitle = ((ChannelPosterItem) items.get(i).getViewItem()).model.getTitle();
                if (TextUtils.equals(videoTitle, title)) {
                    clickItemAt(view, position);
                    handled = true;
                    break;
                }
            } else if (items.get(i).getViewItem() instanceof WatchRecordItem) {
                String videoTitle = ((WatchRecordItem) items.get(i).getViewItem()).getVideoTitle();
                if (TextUtils.equals(videoTitle, title)) {
                    clickItemAt(view, position);
                    handled = true;
                    break;
                }
            }
        }
        return handled;
    }

    /**
     * Jumps to the last row of the refreshable view and announces the end with a random last-page
     * hint.
     */
    public static void scrollToLastPage(PullToRefreshRecyclerView view) {
        view.scrollToPosition(view.getRefreshableView().getCount() - 1);
        String hint = pickRandomHint(LAST_PAGE_HINTS);
        VoiceProxyDelegate.getInstance().speak(hint);
    }

    public static void scrollToFirstPage(PullToRefreshRecyclerView view) {
        view.scrollToPosition(0);
        String hint = pickRandomHint(FIRST_PAGE_HINTS);
        VoiceProxyDelegate.getInstance().speak(hint);
    }

    /**
     * delta is the scroll step in rows. Every path ends by calling onSearchStop on a non-null
     * callback, including right after onSearchStart in the same call; an unrecognised keyword does
     * only that.
     */
    public static void handlePageControl(String keyword, PullToRefreshRecyclerView view, int delta, SearchVoiceCallback callback) {
        if (TextUtils.equals(keyword, "TV_KEYEVENT_UP") ||
                TextUtils.equals(keyword, "CUR_PAGE_CONTROL_PREV")) {
            TvLog.debug(TAG, "getFirstScopeVisiblePosition = " + view.getFirstScopeVisiblePosition());
            // When the first scope position is at most delta, the list goes to the top and speaks
            // a hint instead: first 12 with delta 5 scrolls to 7, while first 5 jumps to 0 with a
            // hint.
            if (view.getFirstScopeVisiblePosition() > delta) {
                view.scrollToPosition(view.getFirstScopeVisiblePosition() - delta);
            } else {
                scrollToFirstPage(view);
            }

        } else if (TextUtils.equals(keyword, "TV_KEYEVENT_DOWN") ||
                TextUtils.equals(keyword, "CUR_PAGE_CONTROL_NEXT")) {
            RecyclerView.LayoutManager layoutManager = view.getRefreshableView().getLayoutManager();
            // Offset 0 places the target row at the top edge, so the next page starts exactly
            // delta rows after the current first scope row.
            if (layoutManager instanceof LinearLayoutManager) {
                ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(view.getFirstScopeVisiblePosition() + delta, 0);
            }
            // Once the last scope position is within delta of the row count, the callback gets
            // onSearchStart, or without one a last-page hint is spoken; for example, 40 rows,
            // delta 6 and last scope 35 trigger it because 35 ≥ 34.
            if (view.getLastScopefVisiblePosition() >= view.getRefreshableView().getCount() - delta) {
                if (callback != null) {
                    callback.onSearchStart();
                } else {
                    String hint = pickRandomHint(LAST_PAGE_HINTS);
                    VoiceProxyDelegate.getInstance().speak(hint);
                }
            }
            TvLog.debug(TAG, "next pos = " + (view.getFirstScopeVisiblePosition() + delta));
        } else  if (TextUtils.equals(keyword, "TV_KEYEVENT_TOP")) {
            scrollToFirstPage(view);
        } else  if (TextUtils.equals(keyword, "TV_KEYEVENT_BOTTOM")) {
            // With a callback, going to the bottom starts a search instead of speaking the
            // last-page hint.
            if (callback != null) {
                view.scrollToPosition(view.getRefreshableView().getCount() - 1);
                callback.onSearchStart();
            } else {
                scrollToLastPage(view);
            }
        }

        if (callback != null) {
            callback.onSearchStop();
        }
    }

    /**
     * Turns the visible layout range into indices of data, subtracting header rows unless header
     * mode is 1, and lets each visible item add its own entries to voiceContent. Both branches
     * cast to LinearLayoutManager. Other view types keep the range 0..0, so item 0 registers if
     * present.
     */
    public static void registerVisibleContent(View targetV, List<ItemData> data, HashMap<String, String[]> voiceContent) {

        int firstVisiblePosition = 0;
        int lastVisiblePosition = 0;
        if (targetV instanceof PullToRefreshRecyclerView) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((PullToRefreshRecyclerView) targetV).getRefreshableView().getLayoutManager();
            if (((PullToRefreshRecyclerView) targetV).getHeaderMode() != 1) {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition() - ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition() - ((PullToRefreshRecyclerView) targetV).getHeaderViewsCount();
            } else {
                firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
                lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
            }
        } else if (targetV instanceof ExposureRecyclerView) {
            LinearLayoutManager layoutManager = (LinearLayoutManager) ((ExposureRecyclerView) targetV).getLayoutManager();
            firstVisiblePosition = layoutManager.findFirstVisibleItemPosition();
            lastVisiblePosition = layoutManager.findLastVisibleItemPosition();
        }

        TvLog.debug(TAG, "voice firstVisiblePosition =  " + firstVisiblePosition + ",lastVisiblePosition =" + lastVisiblePosition);
        // Negative indices occur when nothing is laid out or only header rows are visible, and
        // they stop registration.
        if (firstVisiblePosition < 0 || lastVisiblePosition < 0) {
            return;
        }
        for (int i = firstVisiblePosition; i <= lastVisiblePosition; i++) {
            // Visible rows beyond data, such as rows after the last item, are skipped.
            if (data.size() > i) {
                data.get(i).getViewItem().registerVoiceContent(voiceContent);
            }
        }
    }

    /**
     * Adds keys 0_video_select_1 through 0_video_select_n, each mapped to its own number as a
     * string, where n is the scope size; scope 4..9 gives six keys. These are the 1-based values
     * getScopeItemPosition accepts, and existing entries with the same keys are overwritten.
     */
    public static void registerScopeContent(View targetV, HashMap<String, String[]> voiceContent) {
        if (!(targetV instanceof VisiblePositionProvider)) {
            return;
        }
        VisiblePositionProvider provider = (VisiblePositionProvider) targetV;
        int firstHalfVisiblePosition = provider.getFirstScopeVisiblePosition();
        int lastHalfVisiblePosition = provider.getLastScopefVisiblePosition();

        TvLog.debug(TAG, "voice firstHalfVisiblePosition =  " + firstHalfVisiblePosition + ",lastHalfVisiblePosition =" + lastHalfVisiblePosition);
        if (lastHalfVisiblePosition < 0 || firstHalfVisiblePosition < 0) {
            return;
        }
        int cnt = lastHalfVisiblePosition - firstHalfVisiblePosition + 1;

        for (int i = 1; i <= cnt; i++) {
            voiceContent.put("0_video_select_" + i, new String[]{"" + i});
        }
    }

    /**
     * Builds the same numbered slots as registerScopeContent in a fresh map and reports them under
     * scene TAG + source. Nothing is reported when voice is unavailable or a scope position is
     * negative.
     */
    public static void reportVoiceContent(String source, View targetV) {
        if (!VoiceSdkContext.getInstance().isVoiceAvailable()) {
            return;
        }

        if (!(targetV instanceof VisiblePositionProvider)) {
            return;
        }
        VisiblePositionProvider provider = (VisiblePositionProvider) targetV;
        int firstHalfVisiblePosition = provider.getFirstScopeVisiblePosition();
        int lastHalfVisiblePosition = provider.getLastScopefVisiblePosition();

        if (lastHalfVisiblePosition < 0 || firstHalfVisiblePosition < 0) {
            return;
        }
        int cnt = lastHalfVisiblePosition - firstHalfVisiblePosition + 1;

        HashMap<String, String[]> voiceGlobalTagMap = new HashMap<>();
        for (int index = 1; index <= cnt; index++) {
            voiceGlobalTagMap.put("0_video_select_" + index, new String[]{"" + index});
        }
        String sceneName = TAG + source;
        VoiceSdk.reportScene(sceneName, sceneName, voiceGlobalTagMap);
    }

    /**
     * Uses the same TAG + source scene name as reportVoiceContent, so source must match for the
     * event to refer to that scene; unlike reporting, it also requires isFeatureEnabled.
     */
    public static void clearVoiceContent(String source) {
        if (VoiceSdkContext.getInstance().isVoiceAvailable() && VoiceSdkContext.getInstance().isFeatureEnabled()) {
            String sceneName = TAG + source;
            VoiceSdk.reportEvent(sceneName);
        }
    }

    /**
     * Equivalent to updateVoiceStateWithFlag with isVoiceOpen set to true.
     */
    public static void updateVoiceState(View voiceView, HeaderFooterAdapter mAdapter) {
        updateVoiceStateWithFlag(voiceView, mAdapter, true);
    }

    /**
     * With voice mode on and isVoiceOpen true, the adapter is enabled, the scope range is set on
     * the view, and rows are refreshed from getFirstVisiblePosition for getVisibleItemCount rows.
     * With voice mode on but isVoiceOpen false, nothing changes.
     */
    public static void updateVoiceStateWithFlag(View voiceView, HeaderFooterAdapter mAdapter, boolean isVoiceOpen) {
        if (voiceView == null || mAdapter == null) {
            return;
        }

        if (VoiceCommandUtils.isVoiceModeEnabled() && isVoiceOpen) {
            mAdapter.setEnabled(true);
            ONAViewHelper.setVoicePosition(voiceView,
                    VoiceCommandUtils.getFirstScopeVisiblePosition(voiceView),
                    VoiceCommandUtils.getLastScopeVisiblePosition(voiceView));
            mAdapter.notifyRangeChangedOffset(
                    VoiceCommandUtils.getFirstVisiblePosition(voiceView),
                    VoiceCommandUtils.getVisibleItemCount(voiceView, mAdapter.getContentCount()));
        }

        // Checking isEnabled means the reset to -1 positions runs once after voice mode turns off,
        // not on every call.
        if (!VoiceCommandUtils.isVoiceModeEnabled() && mAdapter.isEnabled()) {
            TvLog.debug(TAG, "voice reset voice pos");
            mAdapter.setEnabled(false);
            ONAViewHelper.setVoicePosition(voiceView, -1, -1);
            mAdapter.clearVoicePosition();
        }

    }
}
