/*
 * Root layout that turns a rightward swipe into a slide-back callback. onInterceptTouchEvent takes
 * over a child's gesture once a mostly horizontal rightward move passes the touch slop.
 * onTouchEvent then feeds a GestureDetector whose scroll and fling handlers accumulate
 * scrollDistance and may fire the listener. SlideOutStyle picks which of scroll and fling can
 * trigger, and slideTriggered limits the listener to one call per view.
 */
package com.tencent.qqlive.viewframe;

import android.content.Context;
import android.util.AttributeSet;
import android.view.GestureDetector;
import android.view.MotionEvent;
import android.view.ViewConfiguration;
import android.widget.RelativeLayout;

/**
 * rootview  拦截touch，处理右滑的手势判断
 *
 */
public class SlideOutRelativeLayout extends RelativeLayout 
{
	/**
	 * Sum of 0.9 times each scroll distanceX; it goes negative as the finger moves right, and
	 * below -60 counts as a slide.
	 */
	private int scrollDistance = 0;

	/** 手按下的初始位置 */
	private float downX = -1;
    private float downY = -1;
    
    private boolean intercepting = false;
    private boolean slideTriggered = false;
    
    private SlideBackListener slideBackListener;
    
    private int touchSlop = 0;
    private GestureDetector gestureDetector;

	/**
	 * Cleared by the runnable posted 500 ms after inflation; until then touches pass through
	 * unhandled.
	 */
	private boolean startupDelay = true;
	private SlideOutStyle slideOutStyle = SlideOutStyle.FLING;
    
    public SlideOutRelativeLayout(Context context, AttributeSet attrs) 
    {
        super(context, attrs);
    }
    
    @Override
    protected void onFinishInflate()
    {
    	super.onFinishInflate();

    	touchSlop = ViewConfiguration.get(getContext()).getScaledTouchSlop();
    	
    	gestureDetector = 
    			new GestureDetector(getContext(), 
    					new GestureDetector.OnGestureListener() {

							@Override
							public boolean onDown(MotionEvent e) {
								return false;
							}

							@Override
							public void onShowPress(MotionEvent e) {
								
							}

							@Override
							public boolean onSingleTapUp(MotionEvent e) {
								return false;
							}

							@Override
							public boolean onScroll(MotionEvent e1,
									MotionEvent e2, float distanceX,
									float distanceY) {
								final double magicRate = 0.9;
								// Example: moving from x=100 to x=150 gives distanceX -50, adding
								// -45; a second such move reaches -90, past -60.
								scrollDistance += (int) (distanceX * magicRate);

								if (scrollDistance < -60 && !slideTriggered && (SlideOutStyle.ALL == slideOutStyle || SlideOutStyle.SCROLL == slideOutStyle)) {
									if (slideBackListener != null) {
										slideBackListener.onSlideBack();
									}

									slideTriggered = true;
								}

								return true;
							}

							@Override
							public void onLongPress(MotionEvent e) {

							}

							@Override
							public boolean onFling(MotionEvent e1,
									MotionEvent e2, float velocityX,
									float velocityY) {
								// A fling also needs rightward velocity over 300, more horizontal
								// than vertical travel, and scroll already past -60.
								if (e1 != null && e2 != null &&
									velocityX > 300f && !slideTriggered &&
									Math.abs(e2.getX() - e1.getX()) > Math.abs(e2.getY() - e1.getY()) &&
									scrollDistance < -60 && (SlideOutStyle.ALL == slideOutStyle || SlideOutStyle.FLING == slideOutStyle)) {
									if (slideBackListener != null) {
										slideBackListener.onSlideBack();
									}

									slideTriggered = true;
								}

								return true;
							}
					
				});

		postDelayed(new Runnable() {
			@Override
			public void run() {
				startupDelay = false;
			}
		}, 500);
	}

	/**
     * 
     * 右滑返回按键
     *
     */
    public interface SlideBackListener {
    	void onSlideBack();
    }
    
    public void setOnSlideBackListener(SlideBackListener listener) {
    	slideBackListener = listener;
    }

	public enum SlideOutStyle {
		ALL,
		FLING,
		SCROLL,
		NONE
	};

	public void setSlideOutStyle(SlideOutStyle style) {
    	slideOutStyle = style;
	}

    /**
     * 第一次判定是否 intercept()
     * 但是一旦intercept，及subview的onTouch被掐掉
     * 在MOVE Cancel 处理 slide 以及与边界的冲突
     */
	@Override
	public boolean onInterceptTouchEvent(MotionEvent ev) {
    	if (SlideOutStyle.NONE == slideOutStyle || startupDelay) {
    		return super.onInterceptTouchEvent(ev);
    	}

		int  action = ev.getAction();
		// While locked nothing is intercepted, so children such as vertical lists keep the touch;
		// the down position is still recorded.
		if(TouchLockState.isInputLocked()) {
			// 冲突的滑动 不要拦截 list 上下滑动
			// 处理边界
			intercepting = 	 false;
			if (MotionEvent.ACTION_DOWN== action) {
				scrollDistance = 0;
				downX = (int)ev.getX(0);
				downY = ev.getY(0);
			}
			
			return false;
		}

		int  x = (int)ev.getX(0);
		int  y = (int)ev.getY(0);
	
		switch(action) {
		case MotionEvent.ACTION_DOWN:
			scrollDistance = 0;
			intercepting = false;
			downX = x;
			downY = y;

			// The down goes to the detector here because onTouchEvent only sees events after
			// interception begins.
			gestureDetector.onTouchEvent(ev);
			break;
			
		case MotionEvent.ACTION_MOVE:
			
			int dx = (int)Math.abs(x - downX);
			int dy = (int)Math.abs(y - downY);

	        // Example: dx=40, dy=20 and slop 16 give a ratio of 0.5, so interception starts; with
	        // dy=30 the ratio is 0.75 and the children keep the touch.
	        if(x - downX > 0.f && dx > touchSlop && ((0.f + dy) / dx) < 0.6f) 
	        {
	        		// slide right to back
	            intercepting = true;
	            // Measuring restarts from the point where interception began.
	            scrollDistance = 0;

	            downX = x;
	            downY = y;
	        }
	        
	        break;
		case MotionEvent.ACTION_UP:
			intercepting = false;
			break;
			
		case MotionEvent.ACTION_CANCEL:
			intercepting = false;
			
			break;	
		}
		
		return  intercepting;
	}
    
    @Override
    public boolean onTouchEvent(MotionEvent ev) 
    {
		// Returning false hands the event back to the parent.
		if (SlideOutStyle.NONE == slideOutStyle || startupDelay || TouchLockState.isInputLocked()) {
			return false;
		}

		int action = ev.getAction();
		// Only events whose first pointer has id 0 are handled.
		if(0 == ev.getPointerId(0)){
			// On an up, cancel or pointer-up that the detector did not consume, the accumulated
			// scroll is rechecked so a slow drag can still trigger.
			if (!gestureDetector.onTouchEvent(ev)
                    // case for touch
					&& (action == MotionEvent.ACTION_UP
						|| action == MotionEvent.ACTION_CANCEL
							|| action == MotionEvent.ACTION_POINTER_UP
							)) {

                intercepting = false;
                
            	if (scrollDistance < -60 && !slideTriggered && (SlideOutStyle.ALL == slideOutStyle || SlideOutStyle.SCROLL == slideOutStyle)) {
                	if (slideBackListener != null) {
                		slideBackListener.onSlideBack();
                	}
                	
                	slideTriggered = true;
                }
            }
			return true;
		}
		return false;
	}
}
