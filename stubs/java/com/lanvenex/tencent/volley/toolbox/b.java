/* Stand-in for the image cache settings of the maker's volley copy: m() sets the memory cache size in KB. */
package com.lanvenex.tencent.volley.toolbox;

public class b {
    private volatile int sizeKb = 5 * 1024;

    public void m(int kb) {
        if (kb > 0) {
            sizeKb = kb;
        }
    }

    public int getSizeKb() {
        return sizeKb;
    }
}
