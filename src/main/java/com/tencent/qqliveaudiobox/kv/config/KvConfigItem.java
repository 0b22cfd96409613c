/*
 * Base for typed settings. get calls the subclass's load and returns defaultValue when load yields
 * null or throws. A thrown exception is rethrown only when AppContext reports debug; otherwise its
 * stack trace is printed.
 */
package com.tencent.qqliveaudiobox.kv.config;

import com.tencent.qqlive.modules.baseinjector.AppContext;

public abstract class KvConfigItem<T> {

    protected String key;
    protected T defaultValue;

    public KvConfigItem(String key, T defaultValue) {
        this.key = key;
        this.defaultValue = defaultValue;
    }

    public T get() {
        T value = null;
        try {
            value = load();
        } catch (Exception e) {
            if(AppContext.isDebug()) {
                // 调试环境抛出异常，生产环境打印堆栈
                throw e;
            } else {
                e.printStackTrace();
            }
        }
        return value != null ? value : defaultValue;
    }

    protected abstract T load();

}
