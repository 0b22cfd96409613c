package com.tencent.ktsdk.ktplayerkit.base.dependence;

/**
 * 依赖基类
 */
public interface IBaseDependence {
}
