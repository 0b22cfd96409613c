package com.tencent.smartscreen.video.general;

import com.tencent.smartscreen.video.api.VideoGeneralService;

/**
 * Implements VideoGeneralService and adds no members of its own.
 */
public class GeneralService implements VideoGeneralService {
}
