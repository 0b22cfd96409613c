/*
 * Shows a countdown badge, an icon plus styled seconds text, in the top-right corner of a frame.
 * attachTo, close and setCountDown only record state and queue messages on a handler bound to the
 * main looper; onSizeChanged also posts to that handler. creatUI and creatUIForTV build two
 * layouts, and updateUIForTV resizes the TV layout from a width, with mode choosing margins and
 * icon visibility. updateTextView overwrites the first two characters of a cached spannable with
 * zero-padded seconds, keeping its colour and bold spans.
 */
package com.tencent.ads.view;

import android.annotation.SuppressLint;
import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.graphics.Typeface;
import android.graphics.drawable.Drawable;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.style.ForegroundColorSpan;
import android.text.style.StyleSpan;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.tencent.adcore.utility.AdCoreLog;
import com.tencent.adcore.utility.AdCoreUtils;

@SuppressLint("RtlHardcoded")
public class AdCountView extends FrameLayout {

	private static final String TAG = "AdCountView";

	private final static int MESSAGE_INIT_COUNTVIEW = 1000;
	private final static int MESSAGE_SHOW = 1001;
	private final static int MESSAGE_CLOSE = 1004;
	private final static int MESSAGE_COUNTDOWN = 1005;

	/**
	 * Templates whose first two characters are overwritten with the seconds; the floating one is 7
	 * characters and the TV one 9, which updateTextView uses to tell which template is cached.
	 */
	private static final String COUNTSUFFIXTEXT_TV_FLOATING = "10 "+"进入广告";
	private static final String COUNTSUFFIXTEXT_TV = "10 秒后进入广告";

	/**
	 * Lifecycle state; close and destroy check it so their work runs only once.
	 */
	private ViewState mViewState;

	private Context mContext;
	private LinearLayout container;
	private ImageView tipImageView;
	private Bitmap tipImage;

	/**
	 * Reference size for updateUIForTV's width buckets; falls back to AdCoreUtils.sWidth while it
	 * is not positive.
	 */
	private int frameHeight;

	private TextView mCountTextView;
	private SpannableStringBuilder styledText;

	/**
	 * Bound to the main looper, so message-driven work runs on the UI thread whichever thread
	 * calls the public methods.
	 */
	private Handler mHandler = new AdCountViewHandler(this, Looper.getMainLooper());

	/**
	 * Window modes 0 and 1 use the TV text template; mode 2 uses the floating one.
	 */
	int windowMode = 1;
	/**
	 * Seconds value that updateUIForTV re-applies, so a resize keeps the text current.
	 */
	int lastCountDown = 0;

	ViewGroup mAnchor;


	public AdCountView(Context context) {
		super(context);
		this.mContext = context;
		initView();
	}

	private void creatUI() {
		float density = AdCoreUtils.sDensity;
		// 8 dp padding; half of it goes on the left edge and between the icon and the text.
		final int padding = (int) (8 * density);
		final int halfpadding = padding / 2;

		int py = (int) (0 * density);
		int y = (int) (4 * density);

		FrameLayout.LayoutParams params = null;
		LinearLayout.LayoutParams params1 = null;

		LinearLayout container = new LinearLayout(mContext);
		container.setPadding(halfpadding, py, padding, py);
		container.setGravity(Gravity.RIGHT);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundDrawable(com.tencent.tads.utility.DrawableUtils.createRoundRectDrawable(0x88000000, 5));

		ImageView tipImageView = createImageView("images/ad_midroll_tip.png");
		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.topMargin = y;
		params1.bottomMargin = y;
		container.addView(tipImageView, params1);

		params1 = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
		params1.topMargin = y;
		params1.bottomMargin = y;
		params1.leftMargin = halfpadding;
		mCountTextView = new TextView(mContext);
		mCountTextView.setTextColor(Color.WHITE);
		container.addView(mCountTextView, params1);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		// Pinned to the top-right corner, 4 dp in from each edge.
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		params.topMargin = Math.round(AdCoreUtils.sDensity*4);
		params.rightMargin = Math.round(AdCoreUtils.sDensity*4);
		this.addView(container, params);
	}

	private ImageView createImageView(String assetPath) {
		ImageView iv = new ImageView(mContext);
		Drawable drawable = AdCoreUtils.drawableFromAssets(assetPath, AdCoreUtils.sDensity / 2, false);
		// A missing asset leaves a blank ImageView instead of failing.
		if (drawable != null) {
			iv.setBackgroundDrawable(drawable);
		}
		return iv;
	}

	final void destroy() {
		AdCoreLog.v(TAG, "destroy");
		// A second destroy returns at once.
		if (mViewState == ViewState.DESTROYED) {
			return;
		}
		// Children are removed before the view detaches itself from its parent.
		if (getParent() != null) {
			this.removeAllViews();
			((ViewGroup)getParent()).removeView(this);
		}
		// The image view drops the bitmap before it is recycled, so it never draws a recycled
		// bitmap.
		if (tipImageView != null) {
			tipImageView.setImageBitmap(null);
		}
		if (tipImage != null && !tipImage.isRecycled()) {
			tipImage.recycle();
			tipImage = null;
		}
		mAnchor = null;
		mViewState = ViewState.DESTROYED;
	}

	private void initView() {
		mHandler.sendEmptyMessage(MESSAGE_INIT_COUNTVIEW);
		mViewState = ViewState.HIDDEN;
	}
	
	final void showView() {
		AdCoreLog.v(TAG, "showView");
		if (mAnchor != null) {
			mAnchor.addView(this);
		}
	}

	final void updateTextView(int countdown) {
		if(mCountTextView!=null) {
			// Expected cached length is 9 for the TV template (window modes 0 and 1) and 7 for the
			// floating one. A mismatch means the cache holds the other template, so it is rebuilt
			// with colour and bold spans on its first two characters.
			int replaceNum=7;
			if(windowMode==0||windowMode==1){
				replaceNum=9;
			}
			if(styledText==null||styledText.length()!=replaceNum){
				if(windowMode==0||windowMode==1){
					styledText=new SpannableStringBuilder(String.format(COUNTSUFFIXTEXT_TV, countdown));
				}else if(windowMode==2){
					styledText=new SpannableStringBuilder(String.format(COUNTSUFFIXTEXT_TV_FLOATING, countdown));
				}
				styledText.setSpan(new ForegroundColorSpan(Color.argb(255, 255, 204, 51)), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
				styledText.setSpan(new StyleSpan(Typeface.BOLD), 0, 2, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
			}
			// Fills the two digit slots; a countdown of 5 becomes 05.
			styledText.replace(0, 2, String.format("%02d", countdown));
			mCountTextView.setText(styledText);
		}
	}

	final void updateUIForTV(int width,int mode){
			// An unset frameHeight defaults to the screen width from AdCoreUtils.
			if (frameHeight <= 0) {
				frameHeight = AdCoreUtils.sWidth;
			}
		AdCoreLog.d(TAG, "updateAdCountdown:" + frameHeight + ",h=" + width);
		// Snaps width into three buckets relative to frameHeight. With frameHeight 1920, width 500
		// (below 576) becomes 1075, width 1000 (below 1344) becomes 1344, and anything larger
		// becomes 1920.
		if (width < frameHeight * 0.3f) {
			width = (int) (frameHeight * 0.56f);
		} else if (width < frameHeight * 0.7f) {
			width = (int) (frameHeight * 0.7f);
		} else {
			if (frameHeight > 0) {
				width = frameHeight;
			}
		}

		AdCoreLog.d(TAG, "updateAdCountdown:" + frameHeight + ",h=" + width+",mode:"+mode);

		if(container!=null&&container.getLayoutParams()!=null&&container.getLayoutParams() instanceof LayoutParams) {
			LayoutParams params1 = (LayoutParams) container.getLayoutParams();
			params1.height = AdCoreUtils.getValueRelativeTo1080P(width, 80);
			// The corner radius is half the computed height, which gives semicircular ends.
			container.setBackgroundDrawable(com.tencent.tads.utility.DrawableUtils.createRoundRectDrawable(0x88000000, params1.height / 2));
			
			// Mode 0 uses the AdCoreUtils safe margins, modes 1 and 2 use fixed bases of 20 and 18
			// through getValueRelativeTo1080P, and any other mode uses none.
			if (mode == 0) {
				params1.topMargin = AdCoreUtils.getVerticalSafeMargin(width);
				params1.rightMargin = AdCoreUtils.getHorizontalSafeMargin(width);
			} else if (mode == 1) {
				params1.topMargin = AdCoreUtils.getValueRelativeTo1080P(width, 20);
				params1.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 20);
			} else if (mode == 2) {
				params1.topMargin = AdCoreUtils.getValueRelativeTo1080P(width, 18);
				params1.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 18);
			} else {
				params1.topMargin = 0;
				params1.rightMargin = 0;
			}
		}


		if (tipImageView != null) {
			// Mode 2 hides the icon; modes 0 and 1 show it with margins and size scaled to width.
			if(mode==2) {
				AdCoreLog.d(TAG, "updateAdCountdown:GONE");
				tipImageView.setVisibility(View.GONE);
			}else if(mode==0||mode==1){
				tipImageView.setVisibility(View.VISIBLE);
				AdCoreLog.d(TAG, "updateAdCountdown:VISIBLE");
				if (tipImageView.getLayoutParams() != null &&tipImageView.getLayoutParams() instanceof  LinearLayout.LayoutParams) {
					LinearLayout.LayoutParams params = (LinearLayout.LayoutParams) tipImageView.getLayoutParams();
					//***********这里的margin如果全局一致合并到前面去
					params.leftMargin=AdCoreUtils.getValueRelativeTo1080P(width, 18);
					params.rightMargin=AdCoreUtils.getValueRelativeTo1080P(width, 12);
					if (tipImage != null) {
						// The bitmap is scaled by width over 1080; at width 1920, a 60 px wide
						// icon becomes 106 px.
						float scale = width * 1.0f / 1080;
						params.width = (int) (tipImage.getWidth() * scale);
						params.height = (int) (tipImage.getHeight() * scale);
					}
				}
			}
		}

		if (mCountTextView != null) {
			// Re-applies the last seconds so the text follows a windowMode template change.
			updateTextView(lastCountDown);
			float textSize = AdCoreUtils.getValueRelativeTo1080P(width, 36);
			mCountTextView.setTextSize(TypedValue.COMPLEX_UNIT_PX, textSize);
			ViewGroup.LayoutParams params = mCountTextView.getLayoutParams();
			if (params != null && params instanceof LinearLayout.LayoutParams) {
			    // Modes other than 0 and 1 give the text a left margin equal to its right one.
			    if(mode==0||mode==1){
					LinearLayout.LayoutParams params1 = (LinearLayout.LayoutParams) params;
					params1.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 30);
					params1.leftMargin=0;
			    }else{
					LinearLayout.LayoutParams params2 = (LinearLayout.LayoutParams) params;
					params2.rightMargin = AdCoreUtils.getValueRelativeTo1080P(width, 30);
					params2.leftMargin=AdCoreUtils.getValueRelativeTo1080P(width, 30);
				}
			}
		}
	}

	public void attachTo(ViewGroup parent) {
		AdCoreLog.v(TAG, "attachTo");
		// A null parent is ignored; otherwise the parent is saved for showView and MESSAGE_SHOW is
		// queued.
		if (parent == null) {
			return;
		}
		mAnchor = parent;
		mHandler.sendEmptyMessage(MESSAGE_SHOW);
		mViewState = ViewState.OPENED;
	}

	public void close() {
		AdCoreLog.v(TAG, "close");
		// Only the first close queues MESSAGE_CLOSE; repeat calls do nothing while the state stays
		// CLOSED.
		if (mViewState != ViewState.CLOSED) {
			mHandler.sendEmptyMessage(MESSAGE_CLOSE);
			mViewState = ViewState.CLOSED;
		}
	}

	protected void creatUIForTV() {
		container = new LinearLayout(mContext);
		container.setGravity(Gravity.RIGHT);
		container.setOrientation(LinearLayout.HORIZONTAL);
		container.setBackgroundColor(Color.BLACK);
		LinearLayout.LayoutParams params1 = null;
		FrameLayout.LayoutParams params = null;

		params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;

		tipImage = AdCoreUtils.bitmapFromAssets("images/ad_midroll_tip_tv.png");
		if(tipImage!=null) {
			tipImageView = new ImageView(mContext);
			tipImageView.setImageBitmap(tipImage);
			container.addView(tipImageView, params1);
		}
		params1 = new LinearLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params1.gravity = Gravity.CENTER;

		mCountTextView = new TextView(mContext);
		mCountTextView.setTextColor(Color.WHITE);
		container.addView(mCountTextView, params1);

		params = new FrameLayout.LayoutParams(LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
		params.gravity = Gravity.RIGHT | Gravity.TOP;
		addView(container,params);
	}

	@Override
	protected void onSizeChanged(int w, int h, int oldw, int oldh) {
		// Resize handling is deferred to the handler queue instead of running inside the layout
		// pass.
		mHandler.post(new SizeChangedRunnable(this));
	}
	

	/**
	 * 负数被忽略；非负数按毫秒转换为秒后发送。
	 */
	public void setCountDown(int countdown) {
		if(countdown<0) {
			return;
		}
		// Integer division truncates: 5400 ms becomes 5 seconds and 999 ms becomes 0.
		countdown = countdown / 1000;
		Message msg = mHandler.obtainMessage(MESSAGE_COUNTDOWN);
		msg.arg1 = countdown;
		mHandler.sendMessage(msg);
	}

	/**
	 * Only HIDDEN, OPENED, CLOSED and DESTROYED are assigned in this class.
	 */
	private enum ViewState {
		DEFAULT, RESIZED, HIDDEN, OPENED, REMOVED, CLOSED, DESTROYED
	}

}
