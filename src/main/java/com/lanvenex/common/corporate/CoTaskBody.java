/*
 * One unit of work; TaskNode creates a new instance for each run by reflection and passes in the
 * graph's start arguments.
 */
package com.lanvenex.common.corporate;

public interface CoTaskBody {
    void executeTask(Object... args);
}
