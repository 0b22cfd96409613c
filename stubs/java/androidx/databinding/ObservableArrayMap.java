/*
 * Stand-in for the data binding runtime's ObservableArrayMap (not served here).
 */
package androidx.databinding;

import androidx.collection.ArrayMap;

public class ObservableArrayMap<K, V> extends ArrayMap<K, V> {
}
