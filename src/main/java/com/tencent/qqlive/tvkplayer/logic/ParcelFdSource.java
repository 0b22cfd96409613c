/*
 * Bundles a context, a parcel file descriptor, a start offset and a length into one
 * package-private value.
 */
package com.tencent.qqlive.tvkplayer.logic;

import android.content.Context;
import android.os.ParcelFileDescriptor;

class ParcelFdSource {
    Context context;
    ParcelFileDescriptor fileDescriptor;
    long startOffset;
    long length;
}
