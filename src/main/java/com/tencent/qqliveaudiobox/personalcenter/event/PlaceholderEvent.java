/*
 * Empty event type with no fields, so receivers can match it only by class.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class PlaceholderEvent {
}
