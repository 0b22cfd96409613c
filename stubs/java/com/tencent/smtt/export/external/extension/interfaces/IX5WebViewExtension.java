// Stand-in for the X5/TBS browser SDK (com.tencent.smtt), which loads a native browser kernel that cannot run here.
// The X5 kernel's own view extension; the stand-in has no kernel, so WebView.getX5WebViewExtension() gives null.
package com.tencent.smtt.export.external.extension.interfaces;

import android.graphics.drawable.Drawable;

public interface IX5WebViewExtension {
    void setVerticalTrackDrawable(Drawable drawable);
}
