/*
 * Hosts an ONARecyclerView inside the pull-to-refresh base view, wiring its header and footer
 * loading layouts in as recycler header and footer views. The base class calls the overridden
 * hooks to read attributes, build layouts, check whether a pull down or pull up may start, and
 * finish a refresh. A scroll listener registered at construction runs checkAutoLoad on each scroll
 * state change, which starts a footer load on its own. The poster fields and posterEnable decide
 * whether TxLoadingLayout headers get a size via handleSizeChange. A flag set through
 * setRequestDisallowInterceptTouchEvent changes how disallow-intercept requests travel to the
 * parent.
 */
package com.tencent.qqlive.pulltorefreshx;

import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.util.AttributeSet;
import android.util.Log;
import android.view.MotionEvent;
import android.view.View;

import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.pulltorefreshx.base.BaseLoadingLayout;
import com.tencent.qqlive.pulltorefreshx.base.PullToRefreshRecyclerBaseView;
import com.tencent.qqlive.pulltorefreshx.utils.AppContextUtils;
import com.tencent.qqlive.pulltorefreshx.utils.ViewVisibilityUtils;
import com.tencent.qqlive.pulltorefreshx.utils.VisiblePositionProvider;
import com.tencent.qqlive.recyclerview.HeaderFooterAdapter;
import com.tencent.qqlive.recyclerview.ONARecyclerView;
import com.tencent.qqlive.recyclerview.SnappingLinearLayoutManager;
import com.tencent.qqlivetv.base.utils.AppContext;

public class PullToRefreshRecyclerView extends PullToRefreshRecyclerBaseView<ONARecyclerView> implements VisiblePositionProvider {
    protected String pullLabel;
    protected String refreshLabel;
    protected String loadLabel;
    protected TxLoadingLayout.SizeInfo poster;
    /**
     * Pixel height from ptr_static_poster_height, 0 when absent; handed to each TxLoadingLayout
     * built in createHeaderLayout.
     */
    private int posterHeight;
    protected boolean posterEnable = true;
    private boolean goTopEnabled = true;
    /**
     * Only the state-change callback does work: every scroll state change re-runs the auto-load
     * check, so a footer load can start without the user pulling.
     */
    private RecyclerView.OnScrollListener scrollListener = new RecyclerView.OnScrollListener() {
        @Override
        public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
            super.onScrolled(recyclerView, dx, dy);
        }

        @Override
        public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
            checkAutoLoad();
            super.onScrollStateChanged(recyclerView, newState);
        }
    };
    private TxLoadingLayout.SizeChangeListener sizeChangeListener;
    /**
     * When false, dispatchTouchEvent clears the disallow-intercept request on every touch event;
     * when true, requests set by children survive.
     */
    private boolean notChangeParentFlag = false;

    public PullToRefreshRecyclerView(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupRecyclerView();
    }

    /**
     * Runs from the constructor, after the base constructor has created refreshableView through
     * createRefreshableView. The item animator is cleared, so adapter changes show without item
     * animations.
     */
    private void setupRecyclerView() {
        refreshableView.addOnScrollListener(scrollListener);
        SnappingLinearLayoutManager layoutManager = new SnappingLinearLayoutManager(AppContextUtils.getApplication());
        refreshableView.setLinearLayoutManager(layoutManager);
        refreshableView.setItemAnimator(null);
    }

    @Override
    protected void setHeaderState(boolean headerLayoutFlowEnabled, boolean accessibility) {
        super.setHeaderState(headerLayoutFlowEnabled, accessibility);
        // Pushes the current poster into the header layouts again after the base class changes
        // header state; the poster argument goes unused by applyPosters.
        applyPosters(poster);
    }

    @Override
    protected void initCustomAttributes(Context context, TypedArray attrs) {
        // Each value is taken only when the attribute is present, so a field keeps its earlier
        // value otherwise; the labels feed createHeaderLayout and createFooterLayout.
        if (attrs.hasValue(R.styleable.PullToRefresh_ptr_pull_label)) {
            pullLabel = attrs.getString(R.styleable.PullToRefresh_ptr_pull_label);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptr_refresh_label)) {
            refreshLabel = attrs.getString(R.styleable.PullToRefresh_ptr_refresh_label);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptr_load_label)) {
            loadLabel = attrs.getString(R.styleable.PullToRefresh_ptr_load_label);
        }
        if (attrs.hasValue(R.styleable.PullToRefresh_ptr_static_poster_height)) {
            // The float dimension is truncated by the cast, so 120.7px becomes 120.
            posterHeight = (int) attrs.getDimension(R.styleable.PullToRefresh_ptr_static_poster_height, 0);
        }
    }

    @Override
    protected void onRefreshEnd() {
        // While goTopEnabled is true, each finished refresh ends with a smooth scroll back to
        // adapter position 0.
        if (goTopEnabled && this.refreshableView != null) {
            this.refreshableView.smoothScrollToPosition(0);
        }
    }

    public void addOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (this.refreshableView != null && listener != null) {
            this.refreshableView.addOnScrollListener(listener);
        }
    }

    public void removeOnScrollListener(RecyclerView.OnScrollListener listener) {
        if (this.refreshableView != null && listener != null) {
            this.refreshableView.removeOnScrollListener(listener);
        }
    }

    public void setNotChangeParentGroupFlagsWhileRequestDisallowInterceptTouchEvent(boolean state) {
        this.notChangeParentFlag = state;
    }

    /**
     * Records the choice in notChangeParentFlag so later calls to
     * requestDisallowInterceptTouchEvent and dispatchTouchEvent follow it, and also forwards it to
     * the recycler view.
     */
    public void setRequestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        if (disallowIntercept) {
            setNotChangeParentGroupFlagsWhileRequestDisallowInterceptTouchEvent(true);
            getRefreshableView().setRequestDisallowIntercept(true);
        } else {
            setNotChangeParentGroupFlagsWhileRequestDisallowInterceptTouchEvent(false);
            getRefreshableView().setRequestDisallowIntercept(false);
        }
    }

    @Override
    public boolean dispatchTouchEvent(MotionEvent ev) {
        // Without the flag, each event first clears any earlier disallow request before the base
        // class handles it.
        if (!this.notChangeParentFlag) {
            requestDisallowInterceptTouchEvent(false);
        }
        return super.dispatchTouchEvent(ev);
    }

    @Override
    public void requestDisallowInterceptTouchEvent(boolean disallowIntercept) {
        // With the flag set, a true request goes straight to the parent and skips this view's own
        // super call; a false request goes through super as usual.
        if (this.notChangeParentFlag) {
            if (disallowIntercept) {
                getParent().requestDisallowInterceptTouchEvent(true);
            } else {
                super.requestDisallowInterceptTouchEvent(false);
            }
        } else {
            super.requestDisallowInterceptTouchEvent(disallowIntercept);
        }
    }

    /**
     * posterEnable is reset to true first, so an array without ptr_host_poster_enable restores the
     * default. Text color and size reach only a TxLoadingLayout header and a
     * TextArrowLoadingLayout footer, and only if they already exist.
     */
    @Override
    protected void setAttribute(TypedArray a) {
        super.setAttribute(a);
        this.posterEnable = true;
        if (a.hasValue(R.styleable.PullToRefresh_ptr_host_poster_enable)) {
            this.posterEnable = a.getBoolean(R.styleable.PullToRefresh_ptr_host_poster_enable, true);
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptr_text_color)) {
            int textColor = a.getColor(R.styleable.PullToRefresh_ptr_text_color, Color.BLACK);
            if (this.headerLayout != null && (this.headerLayout instanceof TxLoadingLayout)) {
                ((TxLoadingLayout) this.headerLayout).setLoadingTextColor(textColor);
            }
            if (this.footerLayout != null && (this.footerLayout instanceof TextArrowLoadingLayout)) {
                ((TextArrowLoadingLayout) this.footerLayout).setLoadingTextColor(textColor);
            }
        }
        if (a.hasValue(R.styleable.PullToRefresh_ptr_text_size)) {
            float textSize = a.getDimension(R.styleable.PullToRefresh_ptr_text_size, 11.0f);
            if (this.headerLayout != null && (this.headerLayout instanceof TxLoadingLayout)) {
                ((TxLoadingLayout) this.headerLayout).setLoadingTextSize(textSize);
            }
            if (this.footerLayout != null && (this.footerLayout instanceof TextArrowLoadingLayout)) {
                ((TextArrowLoadingLayout) this.footerLayout).setLoadingTextSize(textSize);
            }
        }
    }

    @Override
    protected void attachHeader(BaseLoadingLayout headerLayout) {
        // Each of the four attach and detach hooks does nothing when the recycler or the layout is
        // null, so the base class may call them before the view exists.
        if (this.refreshableView != null && headerLayout != null) {
            this.refreshableView.addHeaderView(headerLayout);
        }
    }

    @Override
    protected void detachHeader(BaseLoadingLayout headerLayout) {
        if (this.refreshableView != null && headerLayout != null) {
            this.refreshableView.removeHeaderView(headerLayout);
        }
    }

    /**
     * The parameter receives the footer layout; it is added to the recycler's footer views.
     */
    @Override
    protected void attachFooter(BaseLoadingLayout headerLayout) {
        if (this.refreshableView != null && headerLayout != null) {
            this.refreshableView.addFooterView(headerLayout);
        }
    }

    @Override
    protected void detachFooter(BaseLoadingLayout headerLayout) {
        if (this.refreshableView != null && headerLayout != null) {
            this.refreshableView.removeFooterView(headerLayout);
        }
    }

    @Override
    protected final ONARecyclerView createRefreshableView(Context context, AttributeSet attrs) {
        ONARecyclerView rv = new ONARecyclerView(context, attrs);
        // The fixed id and the content description set from R.string.STRING_LOADING apply to every
        // instance; the method is final, so subclasses cannot replace the recycler.
        rv.setId(R.id.pull_refresh_content);
        rv.setContentDescription(AppContext.getContext().getString(R.string.STRING_LOADING));
        return rv;
    }

    @Override
    protected BaseLoadingLayout createFooterLayout(Context context, int mode) {
        return new TextArrowLoadingLayout(context, mode, refreshLabel, pullLabel, loadLabel);
    }

    @Override
    protected void initHeaderMode(Context context, TypedArray a) {
        super.initHeaderMode(context, a);
        // The size listener is attached only for scroll orientation 17 and only when the header is
        // a TxLoadingLayout; otherwise header height changes are not tracked here.
        if (this.scrollOrientation == 17 && this.headerLayout != null && (this.headerLayout instanceof TxLoadingLayout)) {
            ensureSizeChangeListener();
            ((TxLoadingLayout) this.headerLayout).setOnSizeChangeListener(this.sizeChangeListener);
        }
    }

    /**
     * Builds the listener lazily and once, so repeated initHeaderMode calls reuse the same
     * instance.
     */
    private void ensureSizeChangeListener() {
        if (this.sizeChangeListener == null) {
            this.sizeChangeListener = new TxLoadingLayout.SizeChangeListener() {
                @Override
                public void onSizeChanged(boolean usePoster) {
                    if (PullToRefreshRecyclerView.this.headerLayout != null) {
                        // Remeasures the header, stores its new measured height in
                        // loadingSizes.headerHeight, then updatePadding applies it, so a poster
                        // size change moves the header.
                        PullToRefreshRecyclerView.this.measureView(PullToRefreshRecyclerView.this.headerLayout);
                        PullToRefreshRecyclerView.this.loadingSizes.headerHeight = PullToRefreshRecyclerView.this.headerLayout.getMeasuredHeight();
                        PullToRefreshRecyclerView.this.updatePadding();
                    }
                }
            };
        }
    }

    @Override
    protected BaseLoadingLayout createHeaderLayout(Context context, int mode) {
        // Mode 20 gives a text-and-arrow header, mode 17 a TxLoadingLayout sized by posterHeight;
        // any other mode returns null and leaves no header.
        if (mode == 20) {
            return new TextArrowLoadingLayout(context, mode, refreshLabel, pullLabel, loadLabel);
        }
        if (mode == 17) {
            return new TxLoadingLayout(context, mode, this.posterHeight);
        }
        return null;
    }

    @Override
    protected boolean isReadyForPullDown() {
        // An empty recycler counts as at the top. Otherwise pull down is allowed only when adapter
        // position 0 is the first attached child and its top is not above the recycler's top.
        if (this.refreshableView.getChildCount() <= 0) {
            return true;
        }
        if (getFirstVisiblePosition() != 0) {
            return false;
        }
        if (this.refreshableView.getChildAt(0).getTop() >= this.refreshableView.getTop()) {
            return true;
        }
        return false;
    }

    @Override
    public boolean isLoadMoreEnabled() {
        // getCount includes header and footer rows. A zero count blocks load-more, and a list made
        // only of footers allows it.
        int count = this.refreshableView.getCount();
        boolean canPullUp = false;
        if (count <= 0) {
            return false;
        }
        if (count <= this.refreshableView.getFooterViewsCount()) {
            return true;
        }
        View lastChild = this.refreshableView.getChildAt(this.refreshableView.getChildCount() - 1);
        if (lastChild != null) {
            // The last attached child must be at or past the last non-footer row and fully inside
            // the bottom edge. Example: count 21 with 1 footer gives a threshold of 19, so a last
            // child at position 19 or 20 whose bottom fits qualifies.
            if (this.refreshableView.getChildAdapterPosition(lastChild) >= (count - this.refreshableView.getFooterViewsCount()) - 1 && lastChild.getBottom() <= this.refreshableView.getBottom()) {
                canPullUp = true;
            }
            return canPullUp;
        }
        return canPullUp;
    }

    public void checkAutoLoad() {
        // startFooterRefresh runs before onLoadMore, so isFooterRefreshing is true on the next
        // scroll state change and the same load is not started twice.
        if (this.refreshingListener != null && isFooterImmediate() && !isFooterReset() && !isFooterRefreshing() && isScrolledToEnd() && isReadyForPullUp()) {
            Log.d("AbstractPullToRefresh", "checkAutoLoad1");
            startFooterRefresh();
            this.refreshingListener.onLoadMore();
        }
    }

    /**
     * Returns the adapter position of the first attached child, header rows included, or -1 when
     * nothing is attached.
     */
    public int getFirstVisiblePosition() {
        if (this.refreshableView == null || this.refreshableView.getChildCount() <= 0) {
            return -1;
        }
        View child = this.refreshableView.getChildAt(0);
        if (child != null) {
            return this.refreshableView.getChildAdapterPosition(child);
        }
        return -1;
    }

    public int getLastVisiblePosition() {
        if (this.refreshableView == null || this.refreshableView.getChildCount() <= 0) {
            return -1;
        }
        View child = this.refreshableView.getChildAt(this.refreshableView.getChildCount() - 1);
        if (child != null) {
            int position = this.refreshableView.getChildAdapterPosition(child);
            // Clamps into the non-footer range. Example: count 21 with 1 footer clamps position 20
            // to 19, so a visible footer is reported as the last content row.
            if (position > (this.refreshableView.getCount() - this.refreshableView.getFooterViewsCount()) - 1) {
                return (this.refreshableView.getCount() - this.refreshableView.getFooterViewsCount()) - 1;
            }
            return position;
        }
        return -1;
    }

    @Override
    public int getFirstScopeVisiblePosition() {
        if (this.refreshableView == null || this.refreshableView.getChildCount() <= 0) {
            return -1;
        }
        // Walks attached children in order and returns the first one ViewVisibilityUtils judges
        // mostly visible, or -1 if none is; header rows are not skipped.
        for (int i = 0; i < this.refreshableView.getChildCount(); i++) {
            View child = this.refreshableView.getChildAt(i);
            if (child != null && ViewVisibilityUtils.isViewMostlyVisible(child)) {
                return this.refreshableView.getChildAdapterPosition(child);
            }
        }
        return -1;
    }

    @Override
    public int getLastScopefVisiblePosition() {
        if (this.refreshableView == null || this.refreshableView.getChildCount() <= 0) {
            return -1;
        }
        // Scans from the end for the last mostly visible child and applies the same footer clamp
        // as getLastVisiblePosition.
        for (int i = this.refreshableView.getChildCount() - 1; i >= 0; i--) {
            View child = this.refreshableView.getChildAt(i);
            if (child != null && ViewVisibilityUtils.isViewMostlyVisible(child)) {
                int position = this.refreshableView.getChildAdapterPosition(child);
                if (position > (this.refreshableView.getCount() - this.refreshableView.getFooterViewsCount()) - 1) {
                    return (this.refreshableView.getCount() - this.refreshableView.getFooterViewsCount()) - 1;
                }
                return position;
            }
        }
        return -1;
    }

    @Override
    public int getHeaderViewsCount() {
        if (this.refreshableView != null) {
            return this.refreshableView.getHeaderViewsCount();
        }
        return 0;
    }

    @Override
    protected boolean isScrolledToEnd() {
        // True whenever the footer loading layout is among the recycler's views and an adapter is
        // set; the scroll offset is not checked, so checkAutoLoad also relies on isReadyForPullUp.
        if (this.refreshableView != null && this.footerLoadingLayout != null && this.refreshableView.containsView(this.footerLoadingLayout) && this.refreshableView.getAdapter() != null) {
            return true;
        }
        return false;
    }

    public void setPosterInfo(TxLoadingLayout.SizeInfo info) {
    }

    /**
     * Synchronized with getLoadingPoster. The info argument goes unused: both header layouts get
     * this.poster, and nothing happens while posters are disabled.
     */
    public synchronized void applyPosters(TxLoadingLayout.SizeInfo info) {
        if (this.posterEnable) {
            applyPosterIfEnabled(this.headerLayout);
            applyPosterIfEnabled(this.headerLoadingLayout);
        }
    }

    private void applyPosterIfEnabled(BaseLoadingLayout layout) {
        // Passes this.poster even when it is null, and only to TxLoadingLayout instances.
        if (this.posterEnable && layout != null && (layout instanceof TxLoadingLayout)) {
            ((TxLoadingLayout) layout).handleSizeChange(this.poster);
        }
    }

    /**
     * Unlike applyPosterIfEnabled, this also runs when posters are disabled, passing null so a
     * TxLoadingLayout drops its poster size; a null poster has the same effect.
     */
    private void applyPosterToLayout(BaseLoadingLayout layout) {
        if (layout != null && (layout instanceof TxLoadingLayout)) {
            if (!this.posterEnable || this.poster == null) {
                ((TxLoadingLayout) layout).handleSizeChange(null);
                return;
            }
            ((TxLoadingLayout) layout).handleSizeChange(this.poster);
        }
    }

    protected synchronized TxLoadingLayout.SizeInfo getLoadingPoster() {
        return this.poster;
    }

    public void scrollToPosition(int position) {
        if (this.refreshableView != null) {
            this.refreshableView.scrollToPosition(position);
        }
    }

    public void setAdapter(HeaderFooterAdapter mAdapter) {
        if (this.refreshableView != null) {
            this.refreshableView.setAdapter(mAdapter);
        }
    }

    /**
     * goTopEnabled starts true, so onRefreshEnd scrolls to position 0 after every refresh until this is set
     * to false.
     */
    public void setGoTop(boolean enable) {
        this.goTopEnabled = enable;
    }

    @Override
    protected void notifyPullBegin(boolean accessibility) {
        // The poster is re-applied only for accessibility-driven pulls, and before the base class
        // is notified, so the header has its size when the pull begins.
        if (accessibility) {
            applyPosters(this.poster);
        }
        super.notifyPullBegin(accessibility);
    }

    /**
     * Delegates both the grid layout manager and its span lookup to the recycler; nothing happens
     * before the recycler exists.
     */
    public void setSpanSizeLookup(GridLayoutManager layoutManager, GridLayoutManager.SpanSizeLookup lookUp) {
        if (this.refreshableView != null) {
            this.refreshableView.setGridLayoutManagerWithSpan(layoutManager, lookUp);
        }
    }

    /**
     * Updates the flag first so applyPosterToLayout sees it; disabling clears the poster on both
     * header layouts right away, enabling re-applies the current poster.
     */
    public void setPosterEnable(boolean enable) {
        this.posterEnable = enable;
        applyPosterToLayout(this.headerLayout);
        applyPosterToLayout(this.headerLoadingLayout);
    }
}
