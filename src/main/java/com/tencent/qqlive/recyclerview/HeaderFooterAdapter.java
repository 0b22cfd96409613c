/*
 * Maps one flat position range onto headers first, then content, then footers, and leaves the
 * content to subclasses through abstract create, bind, count and type methods that take
 * content-relative positions. Header and footer views come in through setHeaderFooterViews, which
 * ONARecyclerView calls with its own lists. Each group shares one view type and is shown inside a
 * FrameLayout wrapper holder whose child is swapped at bind time. getItemViewType,
 * onBindViewHolder and onCreateViewHolder are final, so the position mapping cannot be changed
 * piecemeal. In a StaggeredGridLayoutManager, header and footer holders are made full-span when
 * they attach.
 */
package com.tencent.qqlive.recyclerview;

import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;

import androidx.recyclerview.widget.RecyclerView;
import androidx.recyclerview.widget.StaggeredGridLayoutManager;

import com.tencent.qqlive.module.videoreport.collect.EventCollector;

import java.lang.ref.WeakReference;
import java.util.ArrayList;

/**
 * 说明：处理Header和Footer的适配器，封装Header和Footer的方便使用
 */

public abstract class HeaderFooterAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
    /**
     * Only stored and returned by the accessors in this class.
     */
    private boolean enabled;
    /**
     * Held weakly so that the adapter does not keep the host view alive.
     */
    private WeakReference<AdapterHost> adapterHost;
    /**
     * The adapter's own copies of the lists, refilled by setHeaderFooterViews.
     */
    private ArrayList<View> headerViews = new ArrayList<>();
    private ArrayList<View> footerViews = new ArrayList<>();

    class WrapperViewHolder extends RecyclerView.ViewHolder {
        public ViewGroup container;

        public WrapperViewHolder(ViewGroup container) {
            super(container);
            this.container = container;
        }

        /**
         * Returns early when the view is already shown. Otherwise the view is first detached from
         * its old parent, because a View can have only one parent and addView would throw; this
         * lets a header move between recycled wrappers.
         */
        public void replaceContentView(View contentView) {
            if (container != null && contentView != null) {
                if (container.getChildAt(0) == contentView)
                    return;

                if (contentView.getParent() != null) {
                    ((ViewGroup) contentView.getParent()).removeView(contentView);
                }

                container.removeAllViews();
                container.addView(contentView, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
            }
        }
    }

    /**
     * 判断给定位置的View是否为Footer View
     *
     * @param position
     * @return
     */
    private boolean isFooterPosition(RecyclerView.ViewHolder viewHolder, int position) {
        int headerCount = getHeaderCount();
        int contentCount = getContentCount();
        int footerCount = getFooterCount();

        // Checks only the upper bound and the holder type, so content rows are excluded by the
        // WrapperViewHolder test rather than by position.
        return footerCount > 0
                && position < (headerCount + contentCount + footerCount)
                && viewHolder instanceof WrapperViewHolder;

    }

    /**
     * 判断给定位置的View是否为HeaderView
     *
     * @param position
     * @return
     */
    private boolean isHeaderPosition(RecyclerView.ViewHolder viewHolder, int position) {
        return position < getHeaderCount()
                && viewHolder instanceof WrapperViewHolder;
    }


    private boolean isStaggeredItem(RecyclerView.ViewHolder viewHolder) {
        ViewGroup.LayoutParams layoutParams = viewHolder.itemView.getLayoutParams();
        // Only a StaggeredGridLayoutManager gives items this LayoutParams type.
        return layoutParams != null
                && layoutParams instanceof StaggeredGridLayoutManager.LayoutParams;
    }

    /**
     * @return header view 数量
     */
    public int getHeaderCount() {
        return headerViews.size();
    }
    /**
     * 设置Header和Footer的LayoutParams
     *
     * @param itemViewType
     * @return
     */
    protected RecyclerView.LayoutParams generateItemLayoutParams(int itemViewType) {
        // Applied in onCreateViewHolder to every content itemView, replacing any params set while
        // the holder was created. Override to change sizing per view type.
        return new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT);
    }

    /**
     * 设置StaggeredGridLayoutManager的header和footer的span
     *
     * @param viewHolder
     * @param position
     */
    protected void setFullSpanIfNeeded(RecyclerView.ViewHolder viewHolder, int position) {
        // Headers and footers take a full row in a staggered grid. The cast relies on onViewAttachedToWindow checking
        // isStaggeredItem first.
        if (isHeaderPosition(viewHolder, position) || isFooterPosition(viewHolder, position)) {
            ((StaggeredGridLayoutManager.LayoutParams) viewHolder.itemView.getLayoutParams()).setFullSpan(true);
        }
    }

    public boolean isEnabled() {
        return enabled;
    }

    public void refresh() {
        notifyDataSetChanged();
    }

    /**
     * Turns a content-relative range into adapter positions. Example: with 2 headers, content
     * items 3..5 become notifyItemRangeChanged(5, 3).
     */
    public final void notifyRangeChangedOffset(int startPosition, int length) {
        int headerCount = getHeaderCount();
        notifyItemRangeChanged(startPosition + headerCount, length);
    }

    /**
     * Changes only the adapter's copy and does not notify; the caller must refresh. Returns false
     * for null or for a view that is not held.
     */
    public boolean removeFooter(View footerView) {
        if (footerView != null && footerViews.contains(footerView)) {
            footerViews.remove(footerView);
            return true;
        }
        return false;
    }

    public boolean removeHeader(View headerView) {
        if (headerView != null && headerViews.contains(headerView)) {
            headerViews.remove(headerView);
            return true;
        }
        return false;
    }

    /**
     * Copies the elements, so later changes to the passed lists have no effect until this is
     * called again; null empties that group. It sends no notification.
     */
    public void setHeaderFooterViews(ArrayList<View> headerViews, ArrayList<View> footerViews) {
        this.headerViews.clear();
        if (headerViews != null) {
            this.headerViews.addAll(headerViews);
        }
        this.footerViews.clear();
        if (footerViews != null) {
            this.footerViews.addAll(footerViews);
        }
    }

    public void setEnabled(boolean enabled) {
        this.enabled = enabled;
    }

    /** The voice positions were reset: the rows bind again without their voice numbers. */
    public void clearVoicePosition() {
        notifyDataSetChanged();
    }

    public void setAdapterHost(AdapterHost adapterHost) {
        // Null is ignored and keeps the previous host.
        if (adapterHost != null) {
            this.adapterHost = new WeakReference<>(adapterHost);
        }
    }

    public abstract RecyclerView.ViewHolder createContentViewHolder(ViewGroup parent, int itemViewType);

    public abstract void bindContentViewHolder(RecyclerView.ViewHolder holder, int position);

    public abstract int getContentCount();

    /**
     * Every content view type must differ from the header and footer types, because
     * onCreateViewHolder tests those two types first.
     */
    public abstract int getContentItemViewType(int position);

    public int getFooterCount() {
        return footerViews.size();
    }

    public abstract int getFooterViewType();

    public abstract int getHeaderViewType();

    public interface AdapterHost {
    }

    @Override
    public int getItemCount() {
        return getContentCount() + getFooterCount() + getHeaderCount();
    }

    @Override
    public final int getItemViewType(int position) {
        /**
         * 数据为空或者位置非法时返回-1
         */
        if (position < 0) {
            // Both negative positions and positions past the end get -1.
            return -1;
        }

        int headerCount = getHeaderCount();
        if (position < headerCount) {
            return getHeaderViewType();
        }

        int coutentCount = getContentCount();
        if (position < headerCount + coutentCount) {
            // Example: with 2 headers, position 4 is content index 2.
            return getContentItemViewType(position - headerCount);
        }

        int footerCount = getFooterCount();
        if (footerCount > 0 && position < headerCount + coutentCount + footerCount) {
            return getFooterViewType();
        }

        return -1;
    }

    @Override
    public final void onBindViewHolder(RecyclerView.ViewHolder holder, int position) {
        if (position >= 0) {
            int headerCount = getHeaderCount();
            if (position < headerCount) {
                // If the holder is not a wrapper, the header view is not placed.
                if (holder instanceof WrapperViewHolder) {
                    WrapperViewHolder wrapperViewHolder = (WrapperViewHolder) holder;
                    View headerView = headerViews.get(position);
                    wrapperViewHolder.replaceContentView(headerView);
                }
            } else {
                int contentCount = getContentCount();
                if (position < headerCount + contentCount) {
                    bindContentViewHolder(holder, position - headerCount);
                } else {
                    int footerCount = getFooterCount();
                    if (footerCount > 0 && position < headerCount + contentCount + footerCount) {
                        if (holder instanceof WrapperViewHolder) {
                            WrapperViewHolder wrapperViewHolder = (WrapperViewHolder) holder;
                            // Example: with 1 header and 5 content items, position 7 maps to
                            // footer index 1.
                            View footerView = footerViews.get(position - contentCount - headerCount);
                            wrapperViewHolder.replaceContentView(footerView);
                        }
                    }
                }
            }
        }
        /**
         * 自动化埋点
         */
        EventCollector.getInstance().onRecyclerBindViewHolder(holder, position, getItemId(position));
    }

    @Override
    public final RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Header and footer holders get an empty FrameLayout wrapper, and onBindViewHolder fills it with the
        // actual view at bind time, so one wrapper can show different headers.
        if (viewType == getHeaderViewType() || viewType == getFooterViewType()) {
            /**
             * header 和 footer 需要特处理，是为其设置一个默认的wrapper，
             * 后续用户会将自己的view设置进去，所以外层的LayoutParams 为MATCH_PARENT
             */
            FrameLayout frameLayout = new FrameLayout(parent.getContext());
            // The wrapper fills the width and wraps its height, which matches the params
            // replaceContentView uses for the child.
            frameLayout.setLayoutParams(new RecyclerView.LayoutParams(RecyclerView.LayoutParams.MATCH_PARENT, RecyclerView.LayoutParams.WRAP_CONTENT));
            return new WrapperViewHolder(frameLayout);
        }
        RecyclerView.ViewHolder viewHolder = null;
        viewHolder = createContentViewHolder(parent, viewType);

        /**
         * 为itemView设置layoutparams，方便布局用户自己的view
         */
        if (viewHolder != null && viewHolder.itemView != null) {
            // Overwrites any LayoutParams that createContentViewHolder set on the itemView.
            viewHolder.itemView.setLayoutParams(generateItemLayoutParams(viewType));
        }
        return viewHolder;
    }

    @Override
    public void onViewAttachedToWindow(RecyclerView.ViewHolder holder) {
        super.onViewAttachedToWindow(holder);
        if (isStaggeredItem(holder)) {
            // Uses the layout position, since the holder has already been laid out when it
            // attaches.
            setFullSpanIfNeeded(holder, holder.getLayoutPosition());
        }
    }
}
