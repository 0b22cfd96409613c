package com.tencent.qqlivetv.uikit.widget;

/*
 * 注册到上级ObserverHost的观察者
 */
public interface FragmentObserver {
}
