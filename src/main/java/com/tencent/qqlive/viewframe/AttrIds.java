package com.tencent.qqlive.viewframe;

public final class AttrIds {
    /**
     * These fields are assigned in a static block, so they are not compile-time constants and are
     * never inlined into callers.
     */
    public static final int native_aaa_qqlive;
    public static final int native_bbb_qqlive;
    public static final int native_ccc_qqlive;
    public static final int native_ddd_qqlive;

    static {
        native_aaa_qqlive = 2130772002;
        native_bbb_qqlive = 2130772003;
        native_ccc_qqlive = 2130772004;
        native_ddd_qqlive = 2130772005;
    }
  }
