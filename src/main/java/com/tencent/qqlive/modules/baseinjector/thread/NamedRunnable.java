package com.tencent.qqlive.modules.baseinjector.thread;

import java.util.Locale;

/**
 * 执行期间将当前线程改为指定名字的Runnable
 */
public abstract class NamedRunnable implements Runnable {

  /** 线程名称 **/

  protected final String threadName;

  /**
   * 执行时设置当前线程的名字，便于在实际代码开发中，定位问题
   * @param threadName 线程名称的格式
   * @param args 可变参数
   */

  public NamedRunnable(String threadName, Object... args) {
    // The name is formatted once, at construction, with Locale.US, so digits do not vary with the
    // device locale. A bad pattern throws here rather than in run.
    this.threadName = format(threadName, args);
  }

  /**
   * string格式化
   * @param format format的内容
   * @param args format的参数
   * @return 返回格式化的结果
   */
  public static String format(String format, Object... args) {
    return String.format(Locale.US, format, args);
  }
  @Override public final void run() {
    String oldName = Thread.currentThread().getName();
    Thread.currentThread().setName(threadName);
    try {
      execute();
    } finally {
      // The old name is restored even if execute throws, so a reused thread does not keep this
      // name.
      Thread.currentThread().setName(oldName);
    }
  }

  /**
   * 需要继承的方法
   */
  protected abstract void execute();
}
