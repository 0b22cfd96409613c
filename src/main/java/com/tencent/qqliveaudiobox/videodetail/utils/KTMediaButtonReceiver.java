package com.tencent.qqliveaudiobox.videodetail.utils;

import androidx.media.session.MediaButtonReceiver;

/**
 * Receives the media keys (head unit, steering wheel, headset) and hands them to the app's media
 * browser service, QQLiveMediaService, whose session turns them into play and pause.
 */
public class KTMediaButtonReceiver extends MediaButtonReceiver {
}
