/*
 * Abstract base for data factories that stores another factory it depends on; both lookup helpers
 * here return null unless a subclass overrides them.
 */
package com.tencent.smartscreen.video.data.factory;

import com.tencent.smartscreen.video.data.po.VideoInfo;

public abstract class BaseDataFactory<T extends VideoInfo> implements IDataFactory<T> {
    /**
     * 所依赖的数据仓库
     */
    protected IDataFactory<T> mDependDataFactory;

    public BaseDataFactory(IDataFactory<T> dataFactory) {
        mDependDataFactory = dataFactory;
    }

    public T getByVideoId(String videoId) {
        return null;
    }

    public T getByCoverId(String coverId) {
        return null;
    }
}
