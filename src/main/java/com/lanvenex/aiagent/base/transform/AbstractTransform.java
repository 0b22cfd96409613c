/*
 * Lazily computes an output from either a fixed input or the result of an upstream transform, with
 * cancellation that travels up the chain.
 */
package com.lanvenex.aiagent.base.transform;

import com.tencent.qqlivetv.base.transform.TransformException;

/**
 * 类型转换器，泛型定义转换的输入和输出。
 * 可设置上游转换任务，从而在{@link Transformer#get()}方法调用的时候，
 * 支持链式调用，自动先执行上游转换任务，并以上游转换任务的结果作为该转换任务的输入。
 */
public abstract class AbstractTransform<I, O> implements Transformer<I, O> {

    private I input;

    private AbstractTransform<?, I> upstream;

    private volatile boolean cancelled;

    /**
     * 构造{@link Transformer}
     *
     * @param input 转换前的原始数据
     */
    public AbstractTransform(I input) {
        this.input = input;
    }

    /**
     * 构造{@link Transformer}
     *
     * @param upstream 上游转换任务
     */
    public AbstractTransform(AbstractTransform<?, I> upstream) {
        this.upstream = upstream;
    }

    @Override
    public final O get() throws TransformException {
        if (cancelled) {
            return null;
        }
        // A non-null input takes priority; a null input falls through to the upstream, and with
        // neither, transform receives null.
        if (input != null) {
            return transform(input);
        }
        if (upstream != null) {
            if (cancelled) {
                return null;
            }
            I input = upstream.get();
            // Checked again after upstream.get() because a cancel may arrive while the upstream
            // runs; this stage then skips transform and returns null.
            if (!cancelled) {
                return transform(input);
            }
            return null;
        }
        return transform(null);
    }

    @Override
    public void cancel() {
        cancelled = true;
        if (upstream != null) {
            upstream.cancel();
        }
    }
}
