/*
 * Empty event that SettingItem posts when the float view row is switched on.
 */
package com.tencent.qqliveaudiobox.personalcenter.event;

public class FloatViewEvent {
}
