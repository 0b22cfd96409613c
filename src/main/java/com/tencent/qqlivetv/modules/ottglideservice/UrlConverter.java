/*
 * Method-less type stored by GlideDispatcher.setUrlConverter and accepted by setGlideUrlConverter.
 */
package com.tencent.qqlivetv.modules.ottglideservice;

public interface UrlConverter {
}
