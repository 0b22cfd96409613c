/* Stand-in for the cache interface of the maker's volley copy: a com.android.volley.Cache that also tells its size on disk (d()). */
package com.lanvenex.tencent.volley;

import com.android.volley.Cache;

public interface a extends Cache {
    long d();
}
