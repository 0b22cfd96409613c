package com.tencent.smartscreen.video.api;

/**
 * MediaService
 */
public interface MediaService {

}
