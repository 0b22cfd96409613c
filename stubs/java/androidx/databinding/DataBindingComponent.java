/*
 * Stand-in for the data binding runtime's component interface (not served here); no adapters
 * are given through it in this app.
 */
package androidx.databinding;

public interface DataBindingComponent {
}
