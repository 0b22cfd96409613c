/*
 * Stand-in for DataBindingUtil under the short name some of the app's code calls it by
 * (the data binding runtime is not served here).
 */
package androidx.databinding;

import android.view.View;

public class f extends DataBindingUtil {
    private f() {
    }

    /** DataBindingUtil.bind */
    public static <T extends ViewDataBinding> T a(View root) {
        return DataBindingUtil.bind(root);
    }
}
