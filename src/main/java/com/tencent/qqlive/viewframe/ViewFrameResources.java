package com.tencent.qqlive.viewframe;

import com.tencent.qqlive.audiobox.R;

/** The styleable that RoundRelativeLayout reads its corner radius from. */
public final class ViewFrameResources {
    public static final int[] roundRelativeLayoutAttrs = R.styleable.RoundRelativeLayout;
    public static final int roundRelativeLayoutRadius = R.styleable.RoundRelativeLayout_round_radius;
}
