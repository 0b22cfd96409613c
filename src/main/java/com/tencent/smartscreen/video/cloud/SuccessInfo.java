/*
 * Result of a successful cloud request: paging values, a response code and the items.
 */
package com.tencent.smartscreen.video.cloud;

import java.util.ArrayList;
import java.util.List;

public class SuccessInfo<T> {
    public int pageIndex;
    public int pageSize;
    public int total;    // 记录总数
    public int code;
    public List<T> items;

    public static class SuccessInfoBuilder<T> {

        public SuccessInfoBuilder<T> setPageIndex(int pageIndex) {
            result.pageIndex = pageIndex;
            return this;
        }

        public SuccessInfoBuilder<T> setPageSize(int pageSize) {
            result.pageSize = pageSize;
            return this;
        }

        public SuccessInfoBuilder<T> setTotal(int total) {
            result.total = total;
            return this;
        }

        public SuccessInfoBuilder<T> setCode(int code) {
            result.code = code;
            return this;
        }

        /**
         * Copies items into a new list. A null or empty list leaves items null, so readers must
         * check for null rather than for an empty list.
         */
        public SuccessInfoBuilder<T> setItems(List<T> items) {
            if (items == null || items.isEmpty()) {
                return this;
            }

            result.items = new ArrayList<>();
            result.items.addAll(items);
            return this;
        }

        /**
         * Returns the same instance each time, so setters called after build change it.
         */
        public SuccessInfo<T> build() {
            return result;
        }

        private final SuccessInfo<T> result = new SuccessInfo<>();
    }
}
