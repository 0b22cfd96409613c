/*
 * Logging sink the host implements with levels v, i, d, w and e. The three e overloads take a
 * message, a Throwable, or both.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

/**
 * 日志输出类(外部需要扩展，可以在外面进行处理并上报)
 */
public interface ILog extends IBaseDependence{

    int v(String logTag, String desc);

    int i(String logTag, String info);

    int d(String logTag, String info);

    int w(String logTag, String info);

    int e(String logTag, String info);

    int e(String logTag, String info, Throwable throwable);

    int e(String logTag, Throwable throwable);
}
