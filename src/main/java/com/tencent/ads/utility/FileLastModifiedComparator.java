/*
 * Orders File objects by lastModified ascending, oldest first; compare casts both arguments to
 * File.
 */
package com.tencent.ads.utility;

import java.io.File;
import java.util.Comparator;

final class FileLastModifiedComparator implements Comparator {
    public int compareLastModified(File o1, File o2) {
        return Long.compare(o1.lastModified(), o2.lastModified());
    }

    @Override
    public int compare(Object o1, Object o2) {
        return this.compareLastModified((File) o1, (File) o2);
    }
}
