/*
 * Unchecked exception type adding nothing beyond what RuntimeException already provides.
 */
package com.tencent.qqlivetv.base.transform;

public class TransformException extends RuntimeException {
}
