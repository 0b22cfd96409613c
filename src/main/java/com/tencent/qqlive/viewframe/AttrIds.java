package com.tencent.qqlive.viewframe;

public final class AttrIds {
    /**
     * These fields are assigned in a static block, so they are not compile-time constants and are
     * never inlined into callers.
     */
    public static final int firstAttrId;
    public static final int secondAttrId;
    public static final int thirdAttrId;
    public static final int fourthAttrId;

    static {
        // The page open and close animations. They held 0x7f010022..25, but Debian's aapt gives type
        // 0x01 to attr, so an anim cannot keep those numbers: they come from R.
        firstAttrId = com.tencent.qqlive.audiobox.R.anim.viewframe_open_enter;
        secondAttrId = com.tencent.qqlive.audiobox.R.anim.viewframe_open_exit;
        thirdAttrId = com.tencent.qqlive.audiobox.R.anim.viewframe_close_enter;
        fourthAttrId = com.tencent.qqlive.audiobox.R.anim.viewframe_close_exit;
    }
  }
