/* Stand-in for the ThumbPlayer SDK (the native player core, not served by any registry): called members only. */
package com.tencent.thumbplayer.api.player;

import com.tencent.thumbplayer.api.common.TPAudioFrameBuffer;
import com.tencent.thumbplayer.api.common.TPError;
import com.tencent.thumbplayer.api.common.TPOnInfoParam;
import com.tencent.thumbplayer.api.common.TPSubtitleData;
import com.tencent.thumbplayer.api.common.TPVideoFrameBuffer;

public interface ITPPlayerListener {
    interface IOnPreparedListener {
        void onPrepared(ITPPlayer player);
    }

    interface IOnCompletionListener {
        void onCompletion(ITPPlayer player);
    }

    interface IOnInfoListener {
        void onInfo(ITPPlayer player, int what, TPOnInfoParam param);
    }

    interface IOnErrorListener {
        void onError(ITPPlayer player, TPError error);
    }

    interface IOnSeekCompleteListener {
        void onSeekComplete(ITPPlayer player, long opaque);
    }

    interface IOnVideoSizeChangedListener {
        void onVideoSizeChanged(ITPPlayer player, int width, int height);
    }

    interface IOnSubtitleDataOutListener {
        void onSubtitleDataOut(ITPPlayer player, TPSubtitleData data);
    }

    interface IOnVideoFrameOutListener {
        void onVideoFrameOut(ITPPlayer player, TPVideoFrameBuffer buffer);
    }

    interface IOnAudioFrameOutListener {
        void onAudioFrameOut(ITPPlayer player, TPAudioFrameBuffer buffer);
    }

    interface IOnSnapshotListener {
        void onSnapshotSuccess(ITPPlayer player, long taskId, long positionMs, TPVideoFrameBuffer buffer);

        void onSnapshotFailed(ITPPlayer player, long taskId, TPError error);
    }

    interface IOnMediaAssetExpireListener {
        void onMediaAssetExpire(ITPPlayer player, ITPMediaAssetRequest request);
    }
}
