/*
 * A result type that carries no fields and no behaviour.
 */
package com.tencent.smartscreen.video.api;

public class EmptyResult {
}
