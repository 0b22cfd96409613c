/*
 * Checked exception with no added state, serving as a common supertype for HTTP failures.
 */
package com.tencent.qqlive.modules.networkapi.exception;

public class BadHttpException extends Exception {
}
