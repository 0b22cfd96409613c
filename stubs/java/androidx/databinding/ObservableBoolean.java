/*
 * Stand-in for the data binding runtime's ObservableBoolean (not served here), with the short
 * member names the app's code calls: c() reads, d(value) writes.
 */
package androidx.databinding;

public class ObservableBoolean {
    private boolean value;

    public ObservableBoolean(boolean initialValue) {
        value = initialValue;
    }

    /** get */
    public boolean c() {
        return value;
    }

    /** set */
    public void d(boolean newValue) {
        value = newValue;
    }
}
