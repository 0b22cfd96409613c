package com.tencent.smartscreen.video.general;

/**
 * Implements the SDK facade's GeneralService and adds no members of its own.
 */
public class GeneralService implements com.tencent.smartscreen.video.api.GeneralService {
}
