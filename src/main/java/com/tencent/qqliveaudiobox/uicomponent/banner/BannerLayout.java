package com.tencent.qqliveaudiobox.uicomponent.banner;

import android.content.Context;
import android.util.AttributeSet;
import android.view.View;
import android.widget.FrameLayout;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

/**
 * A horizontal pager of banner pages: one page is current (drawn scaled up), it can advance by
 * itself, and a swipe that comes to rest selects the page it rests on.
 */
public class BannerLayout extends FrameLayout {

    public interface OnBannerItemClickListener {
        void onItemClick(int position);
    }

    private static final long AUTO_PLAY_INTERVAL_MS = 5000;
    private static final float SELECTED_SCALE = 1.1f;

    private final RecyclerView recyclerView;
    private final BannerLayoutManager layoutManager;
    private BannerLayoutManager.OnPageChangeListener pageChangeListener;
    private BannerLayoutManager.OnItemScaleListener itemScaleListener;
    private int currentPos;
    private boolean autoPlaying;

    private final Runnable autoPlayTask = new Runnable() {
        @Override
        public void run() {
            setCurrentItem(currentPos + 1, true);
            postDelayed(this, AUTO_PLAY_INTERVAL_MS);
        }
    };

    public BannerLayout(Context context) {
        this(context, null);
    }

    public BannerLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
        layoutManager = new BannerLayoutManager(context);
        recyclerView = new RecyclerView(context);
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrollStateChanged(@NonNull RecyclerView view, int state) {
                if (pageChangeListener != null) {
                    pageChangeListener.onPageScrollStateChanged(state);
                }
                int rested = layoutManager.findFirstCompletelyVisibleItemPosition();
                if (state == RecyclerView.SCROLL_STATE_IDLE && rested != RecyclerView.NO_POSITION && rested != currentPos) {
                    select(rested);
                }
            }
        });
        recyclerView.addOnChildAttachStateChangeListener(new RecyclerView.OnChildAttachStateChangeListener() {
            @Override
            public void onChildViewAttachedToWindow(@NonNull View view) {
                scaleChild(view);
            }

            @Override
            public void onChildViewDetachedFromWindow(@NonNull View view) {
            }
        });
        addView(recyclerView, new LayoutParams(LayoutParams.MATCH_PARENT, LayoutParams.MATCH_PARENT));
    }

    public void setAdapter(RecyclerView.Adapter<?> adapter) {
        recyclerView.setAdapter(adapter);
    }

    public RecyclerView.Adapter<?> getAdapter() {
        return recyclerView.getAdapter();
    }

    public void setOnPageChangeListener(BannerLayoutManager.OnPageChangeListener listener) {
        pageChangeListener = listener;
    }

    public void setOnItemScaleListener(BannerLayoutManager.OnItemScaleListener listener) {
        itemScaleListener = listener;
    }

    public int getCurrentPos() {
        return currentPos;
    }

    /** Positions past either end wrap around, so the page after the last is the first. */
    public void setCurrentItem(int position, boolean smooth) {
        int count = itemCount();
        if (count == 0) {
            return;
        }
        int target = ((position % count) + count) % count;
        if (smooth) {
            recyclerView.smoothScrollToPosition(target);
        } else {
            recyclerView.scrollToPosition(target);
        }
        select(target);
    }

    public boolean isAutoPlaying() {
        return autoPlaying;
    }

    public void setAutoPlaying(boolean autoPlaying) {
        this.autoPlaying = autoPlaying;
        removeCallbacks(autoPlayTask);
        if (autoPlaying) {
            postDelayed(autoPlayTask, AUTO_PLAY_INTERVAL_MS);
        }
    }

    public void onDataChanged() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        if (adapter != null) {
            adapter.notifyDataSetChanged();
        }
        if (currentPos >= itemCount()) {
            currentPos = 0;
        }
    }

    public void release() {
        setAutoPlaying(false);
    }

    public int getInnerFirstVisibleItemPosition() {
        return layoutManager.findFirstVisibleItemPosition();
    }

    public int getInnerLastVisibleItemPosition() {
        return layoutManager.findLastVisibleItemPosition();
    }

    private int itemCount() {
        RecyclerView.Adapter<?> adapter = recyclerView.getAdapter();
        return adapter == null ? 0 : adapter.getItemCount();
    }

    private void select(int position) {
        currentPos = position;
        for (int i = 0; i < recyclerView.getChildCount(); i++) {
            scaleChild(recyclerView.getChildAt(i));
        }
        if (pageChangeListener != null) {
            pageChangeListener.onPageSelected(position);
        }
    }

    private void scaleChild(View child) {
        if (itemScaleListener != null) {
            boolean selected = recyclerView.getChildAdapterPosition(child) == currentPos;
            itemScaleListener.onItemScale(child, selected ? SELECTED_SCALE : 1f);
        }
    }
}
