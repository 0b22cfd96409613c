/*
 * Holds the process-wide HTTP processor. setProcessor installs one only while none is set, and
 * getProcessor otherwise lazily falls back to the default HttpProcessorImpl, so a custom processor
 * must be set before the first get.
 */
package com.tencent.qqlive.tvkplayer.tools.utils;

import com.tencent.qqlive.tvkplayer.bridge.ITVKHttpProcessor;

public class HttpProcessorHolder {

  private static ITVKHttpProcessor processor;

  private HttpProcessorHolder() {

  }

  public static ITVKHttpProcessor getProcessor() {
    if (processor == null) {
      synchronized (HttpProcessorHolder.class) {
        if (processor == null) {
          processor = HttpProcessorImpl.getDefaultInstance();
        }
      }
    }
    return processor;
  }

  public static synchronized void setProcessor(ITVKHttpProcessor processor) {
    if (HttpProcessorHolder.processor == null) {
      HttpProcessorHolder.processor = processor;
    }
  }
}
