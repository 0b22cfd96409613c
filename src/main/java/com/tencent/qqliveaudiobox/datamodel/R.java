package com.tencent.qqliveaudiobox.datamodel;

public final class R {

    private R() {
    }

    public static final class string {
        public final static int app_name = 2131623979;

        private string() {
        }
    }
}
