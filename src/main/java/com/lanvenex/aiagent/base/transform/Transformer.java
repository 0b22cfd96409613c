package com.lanvenex.aiagent.base.transform;

import com.tencent.qqlivetv.base.transform.TransformException;

/**
 * transform converts one value; get produces the output and may run upstream stages first.
 */
public interface Transformer<I, O> {
    O transform(I raw) throws TransformException;

    O get() throws TransformException;

    /**
     * 取消任务（不一定中断），并不意味着任务不再执行
     */
    void cancel();
}
