package com.tencent.qqlive.pulltorefreshx.utils;

/**
 * Supplies the first and last positions that count as visible for the caller's scope.
 */
public interface VisiblePositionProvider {
    /**
     * 获取起始可见位置
     *
     * @return 起始可见位置
     */
    int getFirstScopeVisiblePosition();

    /**
     * 获取截止可见位置
     *
     * @return 截止可见位置
     */
    int getLastScopefVisiblePosition();
}
