/*
 * Callbacks for each finished task and for the whole graph finishing.
 */
package com.lanvenex.common.corporate.graph;

import com.lanvenex.common.corporate.CoTask;

public interface TaskGraphListener {
    void onTaskFinished(CoTask task);
    void onGraphFinished();
}
