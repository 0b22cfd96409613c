/*
 * A node in a tree of error-code ranges. Each node covers an inclusive span with a description,
 * and its children are searched first so that the most specific range wins.
 */
package com.tencent.ktsdk.ktplayerkit.download.error;

import java.util.ArrayList;
import java.util.List;

public final class ErrorRange {
    //错误码的范围
    private int start;
    private int end;

    private String message;

    private List<ErrorRange> children = new ArrayList<>();

    /**
     * 构造方法
     * @param start 该范围的错误码起始值。
     * @param size  该范围的大小，也就是错误码个数。
     * @param message 该范围覆盖的错误码的描述信息。
     */
    public ErrorRange(int start, int size, String message) {
        this.start = start;
        // The end is inclusive: start 1400000 with size 100000 gives end 1499999.
        this.end = start + size - 1;
        this.message = message;
    }

    /**
     * 添加子范围。
     * @param child 子范围对象。
     */
    public final void addChild(ErrorRange child) {
        children.add(child);
    }

    /**
     * 获取错误码的文字描述。
     * 这里的嵌套定义，其实是用树结构对范围做索引。
     *
     * @param errorCode 需要查询的错误码。
     * @return 错误码对应的文字描述，如果没有这个范围定义则返回null。
     */
    public final String findMessage(int errorCode) {
        // Children are checked even when the code lies outside this node's own bounds, so a child
        // can match codes its parent does not cover.
        for (ErrorRange child : children) {
            final String childMessage = child.findMessage(errorCode);
            if (childMessage != null) {
                return childMessage;
            }
        }

        if (start <= errorCode && errorCode <= end) {
            return message;
        }

        return null;
    }
}
