/*
 * Pre-auth callback specialised to deliver a KTAudioTrackList result.
 */
package com.tencent.smartscreen.video.api;

import com.tencent.smartscreen.video.preauth.PreAuthCallback;

public interface PreAuthGuidCallback extends PreAuthCallback<KTAudioTrackList> {

}
