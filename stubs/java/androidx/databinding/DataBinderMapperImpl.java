/*
 * Stand-in for the app-level mapper that the data binding compiler generates into the app (not
 * served here). It merges the app's own mapper, found by its class name, with its dependencies.
 */
package androidx.databinding;

class DataBinderMapperImpl extends MergedDataBinderMapper {
    static final String APP_MAPPER = "com.tencent.qqliveaudiobox.DataBinderMapperImpl";

    DataBinderMapperImpl() {
        try {
            addMapper((DataBinderMapper) Class.forName(APP_MAPPER).getDeclaredConstructor().newInstance());
        } catch (ReflectiveOperationException e) {
            android.util.Log.w("DataBinding", "no app mapper " + APP_MAPPER, e);
        }
    }
}
