package com.tencent.qqlive.viewframe;

public final class AttrIds {
    /**
     * These fields are assigned in a static block, so they are not compile-time constants and are
     * never inlined into callers.
     */
    public static final int openEnterAnim;
    public static final int openExitAnim;
    public static final int closeEnterAnim;
    public static final int closeExitAnim;

    static {
        // The page open and close animations. They held 0x7f010022..25, but Debian's aapt gives type
        // 0x01 to attr, so an anim cannot keep those numbers: they come from R.
        openEnterAnim = com.tencent.qqlive.audiobox.R.anim.viewframe_open_enter;
        openExitAnim = com.tencent.qqlive.audiobox.R.anim.viewframe_open_exit;
        closeEnterAnim = com.tencent.qqlive.audiobox.R.anim.viewframe_close_enter;
        closeExitAnim = com.tencent.qqlive.audiobox.R.anim.viewframe_close_exit;
    }
  }
