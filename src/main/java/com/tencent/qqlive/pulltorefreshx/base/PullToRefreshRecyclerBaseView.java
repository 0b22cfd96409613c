/*
 * Adapts the generic pull-to-refresh view to RecyclerView lists by pairing it with two
 * BaseLoadingLayout instances, one for the header and one for the footer, that subclasses put into
 * and take out of the list through attachHeader/attachFooter and detachHeader/detachFooter. Each
 * state hook from the base class (pull progress, release, refreshing, reset) mostly runs the super
 * behaviour first and then forwards the state to the matching loading layout, updating headerState
 * or footerState. Showing a refresh at one end dismisses a refresh running at the other. After an
 * animated footer reset, a posted check may start one more load when the list reaches its end
 * without filling the screen.
 */
package com.tencent.qqlive.pulltorefreshx.base;

import android.content.Context;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.Toast;

import androidx.recyclerview.widget.RecyclerView;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;
import com.tencent.qqlive.pulltorefreshx.IdRes;
import com.tencent.qqlive.pulltorefreshx.utils.LogHelper;
import com.tencent.qqliveaudiobox.basicapi.BasicConfig;

public abstract class PullToRefreshRecyclerBaseView<T extends RecyclerView> extends BasePullToRefreshView<T> {

    /**
     * Both stay null until addFooterLayout/addHeaderLayout creates them and are set back to null
     * on removal; every use below checks for null first.
     */
    protected BaseLoadingLayout footerLoadingLayout;
    protected BaseLoadingLayout headerLoadingLayout;

    /**
     * 是否自动加载下一页标志变量
     */
    private boolean autoLoadNextPage = true;

    public PullToRefreshRecyclerBaseView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    protected void updateFooterPull(int moveDel) {
        super.updateFooterPull(moveDel);
        // Progress is forwarded only while the layout is on screen, and moveDel is passed through
        // unchanged.
        if (null != footerLoadingLayout && footerLoadingLayout.isShown()) {
            footerLoadingLayout.setPullProgress(moveDel);
        }
    }

    @Override
    protected void resetFooter() {
        super.resetFooter();
        if (null != footerLoadingLayout && footerLoadingLayout.isShown()) {
            // State 1 is written only when the footer layout is shown; in mode 36 the state is set
            // but the animation is not started.
            footerState = 1;
            if (footerMode != 36) {
                footerLoadingLayout.startAnimation();
            }
        }
    }

    @Override
    protected void showFooterRefreshing() {
        Log.d("AbstractPullToRefresh", "onFooterRefreshing");

        if (null == footerLoadingLayout) {
            super.showFooterRefreshing();
        } else {
            // Only modes 33 and 36 swap views; with any other footerMode and a non-null
            // footerLoadingLayout nothing happens here, and the super version is not called
            // either.
            if (footerMode == 33 || footerMode == 36) {
                if (null != footerLayout) {
                    footerLayout.setVisibility(View.GONE);
                }

                // Header and footer refreshes exclude each other, so a running header refresh is
                // dismissed before the footer shows.
                if (isHeaderRefreshing()) {
                    dismissHeaderRefresh();
                }

                footerLoadingLayout.stopAnimation();
                footerLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void footerReleaseToRefresh() {
        super.footerReleaseToRefresh();
        if (null != footerLoadingLayout && footerLoadingLayout.isShown()) {
            // State 2 marks release-to-refresh; mode 36 still records the state, but its layout
            // gets no onRelease callback.
            footerState = 2;
            //自制View，不回调
            if (footerMode != 36) {
                footerLoadingLayout.onRelease();
            }
        }
    }

    @Override
    protected void setFooterState(boolean footerIdea, boolean animation) {
        Log.d("AbstractPullToRefresh", "onFooterReset");

        super.setFooterState(footerIdea, animation);

        if (null != footerLoadingLayout) {
            // The reset is forwarded before the visibility decision below, in every footer mode.
            footerLoadingLayout.onReset(footerIdea, animation);
            // Only a reset with both flags true can queue loadMoreIfNotFull, and only while
            // autoLoadNextPage is on; posting defers the check to the handler instead of running
            // it inside this call.
            if(footerIdea && animation){
                if(null != handler && autoLoadNextPage){
                    handler.post(new Runnable() {
                        @Override
                        public void run() {
                            loadMoreIfNotFull();
                        }
                    });
                }
            }
            // When the base class has its own footerLayout the loading layout is hidden; otherwise
            // it stays visible as the only footer.
            if (null != footerLayout) {
                footerLoadingLayout.setVisibility(View.GONE);
            } else {
                footerLoadingLayout.setVisibility(View.VISIBLE);
            }
        }
    }

    @Override
    protected void updateHeaderPull(int moveDel) {
        super.updateHeaderPull(moveDel);

        if (null != headerLoadingLayout && headerLoadingLayout.isShown()) {
            headerLoadingLayout.setPullProgress(moveDel);
        }
    }

    @Override
    protected void resetHeader() {
        super.resetHeader();

        // Unlike the footer, the header starts its animation here in any headerMode.
        if (null != headerLoadingLayout && headerLoadingLayout.isShown()) {
            headerState = 1;
            headerLoadingLayout.startAnimation();
        }
    }

    @Override
    protected void showHeaderRefreshing() {
        if (null == headerLoadingLayout) {
            super.showHeaderRefreshing();
        } else {
            if (null != headerLayout) {
                headerLayout.setVisibility(View.GONE);
            }

            if (isFooterRefreshing()) {
                dismissFooterRefresh();
            }

            // Recorded here because this branch does not call super.showHeaderRefreshing().
            lastRefreshTime = System.currentTimeMillis();

            headerLoadingLayout.stopAnimation();
            headerLoadingLayout.setVisibility(View.VISIBLE);
        }
    }

    @Override
    protected void headerReleaseToRefresh() {
        super.headerReleaseToRefresh();
        if (null != headerLoadingLayout && headerLoadingLayout.isShown()) {
            headerState = 2;
            headerLoadingLayout.onRelease();
        }
    }

    @Override
    protected void setHeaderState(boolean headerIdea, boolean animation) {
        Log.d("AbstractPullToRefresh", "onHeaderReset");

        super.setHeaderState(headerIdea, animation);

        if (null != headerLoadingLayout) {
            // In mode 20 the header is the caller's own view, so it is reset first and then shown
            // unless headerLayout exists; in other modes it is hidden first and then reset.
            if (headerMode == 20) {
                headerLoadingLayout.onReset(headerIdea, animation);
                if (null != headerLayout) {
                    headerLoadingLayout.setVisibility(View.GONE);
                } else {
                    headerLoadingLayout.setVisibility(View.VISIBLE);
                }
            } else {
                headerLoadingLayout.setVisibility(View.GONE);
                headerLoadingLayout.onReset(headerIdea, animation);
            }

        }
    }

    @Override
    protected void removeFooterLayout() {
        super.removeFooterLayout();
        if (null != refreshableView && null != footerLoadingLayout) {
            // The footer is detached and cleared only while an adapter is set; without an adapter
            // footerLoadingLayout is kept.
            if (refreshableView.getAdapter() != null) {
                detachFooter(footerLoadingLayout);
                footerLoadingLayout = null;
            }
        }
    }

    @Override
    protected void removeHeaderLayout() {
        super.removeHeaderLayout();
        // Unlike the footer, the header is detached whether or not an adapter is set.
        if (null != this.refreshableView && null != headerLoadingLayout) {
            detachHeader(headerLoadingLayout);
            headerLoadingLayout = null;
        }
    }

    @Override
    protected void addFooterLayout(Context context, BaseLoadingLayout footerView) {
        // Only footer modes 33 and 36 add anything; any other mode leaves footerLoadingLayout
        // unchanged.
        switch (footerMode) {
            case 33:
                // Mode 33 also builds the base footer, then falls through to the same
                // loading-layout setup as mode 36.
                super.addFooterLayout(context, footerView);
                // 继续执行下面的添加逻辑
            case 36:
                if (null != footerView) {
                    // A duplicate is kept, so the passed view only serves as a template; the copy
                    // starts hidden in state 1.
                    footerLoadingLayout = footerView.duplicate();
                    footerLoadingLayout.setId(IdRes.footerLoadingLayout);
                    footerState = 1;
                    footerLoadingLayout.setVisibility(View.GONE);
                    // Attached only while no adapter is set yet.
                    if (null != refreshableView && refreshableView.getAdapter() == null) {
                        attachFooter(footerLoadingLayout);
                    }
                }
                break;
        }
    }


    @Override
    protected void addHeaderLayout(Context context, BaseLoadingLayout headerView) {
        //自定义模式：直接使用传入的View作为头部
        if (headerMode == 20) {
            // Mode 20 uses the passed view itself rather than a copy, and only when the list has
            // no header views yet; otherwise it only logs and, in debuggable builds, shows a
            // toast.
            if (null != refreshableView && getHeaderViewsCount() <= 0) {
                headerLoadingLayout = headerView;
                headerLoadingLayout.setId(IdRes.headerLoadingLayout);
                headerState = 1;
                headerLoadingLayout.setVisibility(View.GONE);
                if (null != refreshableView && refreshableView.getAdapter() == null) {
                    attachHeader(headerLoadingLayout);
                }
                // Tapping the header triggers a refresh, with the triggerRefresh call placed
                // between the EventCollector before and after click calls.
                headerLoadingLayout.setOnClickListener(new OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        EventCollector.getInstance().onViewClickedBefore(v);
                        triggerRefresh(headerLoadingLayout);
                        EventCollector.getInstance().onViewClicked(v);
                    }
                });
            } else {
                Log.d("AbstractPullToRefresh", "HeaderView已经存在！");
                if (BasicConfig.isDebuggable()) {
                    Toast.makeText(this.context, "HeaderView已经存在！", Toast.LENGTH_SHORT).show();
                }
            }
        } else {
            super.addHeaderLayout(context, headerView);
            if (null != headerView) {
                // Other modes let the super class build its header and then keep a hidden
                // duplicate of headerView; headerState is not touched on this path.
                headerLoadingLayout = headerView.duplicate();
                headerLoadingLayout.setId(IdRes.headerLoadingLayout);
                headerLoadingLayout.setVisibility(View.GONE);
                if (null != refreshableView && refreshableView.getAdapter() == null) {
                    attachHeader(headerLoadingLayout);
                }
            }
        }
    }

    /**
     * 设置设否自动加载下一页
     *
     * @param autoLoadNextPage true表示自动加载，否则反之。
     */
    public void setIsNeedAutoLoadNextPage(boolean autoLoadNextPage) {
        this.autoLoadNextPage = autoLoadNextPage;
    }

    /**
     * 加载更多
     */
    private void loadMoreIfNotFull() {
        //滚动到底，但是全屏无法显示数据，满足立即显示+刷新尾部+没有刷新+滑动到底+调用端支持 条件，
        //FooterView消失了
        if (
                isFooterImmediate() &&
                        !isFooterReset() &&
                        !isFooterRefreshing() &&
                        isScrolledToEnd() &&
                        null != refreshableView &&
                        null != refreshingListener &&
                        refreshableView.getLayoutManager().getItemCount() > 0 &&
                        isReadyForPullUp() &&
                        refreshingListener.canRefresh()) {
            // All conditions must hold: footer set to load at once, not reset and not already
            // refreshing, list scrolled to its end with at least one item, and a listener present
            // whose canRefresh allows it. The footer refresh state is started before the
            // listener's onLoadMore is called.
            startFooterRefresh();
            refreshingListener.onLoadMore();
            LogHelper.info("AbstractPullToRefresh",
                    "由于一次不够一屏而引起的一次额外加载！");
        }
    }

    /**
     * 添加footerView到adapter中
     */
    protected abstract void attachFooter(BaseLoadingLayout footerLoadingLayout);

    /**
     * 添加headerView到adapter中
     */
    protected abstract void attachHeader(BaseLoadingLayout headerLoadingLayout);

    /**
     * 是否能够进行上拉加载更多
     */
    public abstract boolean isLoadMoreEnabled();

    /**
     * 判断列表是否滑动到底部。
     *
     * @return true表明列表滑动到底部。
     */
    protected abstract boolean isScrolledToEnd();

    public abstract int getHeaderViewsCount();

    @Override
    protected boolean isReadyForPullDown() {
        // Pull-down is never reported ready at this level, whatever the list position.
        return false;
    }

    @Override
    protected boolean isReadyForPullUp() {
        // With a listener, its canRefresh decides; isLoadMoreEnabled from the subclass applies
        // only when there is none.
        if (null != refreshingListener) {
            return refreshingListener.canRefresh();
        }
        return isLoadMoreEnabled();
    }

    /**
     * 从adapter中删除footerView
     */
    protected abstract void detachFooter(BaseLoadingLayout footerLoadingLayout);

    /**
     * 从adapter中删除headerView
     */
    protected abstract void detachHeader(BaseLoadingLayout headerLoadingLayout);
}
