/*
 * Holds no members, and its private constructor prevents any instance from being created.
 */
package com.lanvenex.aiagent.base;

public final class BaseHelper {
    private BaseHelper() {
    }
}
