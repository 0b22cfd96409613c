/*
 * Stand-in for the data binding runtime's ObservableBoolean (not served here).
 */
package androidx.databinding;

public class ObservableBoolean {
    private boolean value;

    public ObservableBoolean(boolean initialValue) {
        value = initialValue;
    }

    public boolean get() {
        return value;
    }

    public void set(boolean newValue) {
        value = newValue;
    }
}
