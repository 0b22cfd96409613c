/*
 * Stand-in for the data binding runtime's ObservableArrayMap under the short name the app's code
 * uses (not served here).
 */
package androidx.databinding;

import androidx.collection.ArrayMap;

public class i<K, V> extends ArrayMap<K, V> {
    /** ensureCapacity */
    public void d(int minimumCapacity) {
        ensureCapacity(minimumCapacity);
    }
}
