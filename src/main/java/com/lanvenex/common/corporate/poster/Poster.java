/*
 * Contract for running one payload once a poster takes it from its queue.
 */
package com.lanvenex.common.corporate.poster;

interface Poster<T> {
    void dispatch(T payload);
}
