package com.tencent.smartscreen.video.media;

import com.tencent.smartscreen.video.api.MediaService;

/**
 * a no-op MediaService.
 *
 */
public class MediaNoOpDelegate implements MediaService {
}
