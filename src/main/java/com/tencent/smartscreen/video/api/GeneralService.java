/*
 * Interface with no methods; VideoServiceLocator builds one implementation at class load.
 */
package com.tencent.smartscreen.video.api;

public interface GeneralService {
}
