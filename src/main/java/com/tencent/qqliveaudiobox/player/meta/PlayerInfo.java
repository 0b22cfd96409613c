/*
 * Records one player's state and view attributes: current and previous PlayerState, playback
 * speed, host lifecycle state, error, sizes, style, layer type and a bit-flag status record.
 * setState keeps the replaced state so that getLastState can report it. Status queries and updates
 * are passed through to PlayerStatusRecord.
 */
package com.tencent.qqliveaudiobox.player.meta;

import com.tencent.qqliveaudiobox.player.PlayerCore;
import com.tencent.qqliveaudiobox.player.error.PlayerError;

public final class PlayerInfo {
	private PlayerStyle style;
	private PlayerLayerType layerType;

	private PlayerState state, lastState;
	private float speed = 1.0f;
	private PlayerHostLifeCycleState hostLifeCycleState;

	private PlayerError errorInfo;
	private int viewWidth, viewHeight;
	private int playerWidth, playerHeight;
	private VideoViewScaleType scaleType;
	private PlayerStatusRecord statusRecord;

	/**
	 * Starts idle with no status bits set; speed starts at 1.0.
	 */
	public PlayerInfo() {
		state = PlayerState.IDLE;
		lastState = PlayerState.IDLE;
        statusRecord = new PlayerStatusRecord();
    }

	public int getViewWidth() {
		return viewWidth;
	}

	public void setViewWidth(int w) {
		viewWidth = w;
	}

	public int getViewHeight() {
		return viewHeight;
	}

	public void setViewHeight(int h) {
		viewHeight = h;
	}


	public void setHostLifeCycleState(PlayerHostLifeCycleState state) {
		hostLifeCycleState = state;
	}

	/**
	 * Only STARTED and RESUMED count; an unset lifecycle state counts as background.
	 */
	public boolean isForeground() {
		return hostLifeCycleState == PlayerHostLifeCycleState.STARTED || hostLifeCycleState == PlayerHostLifeCycleState.RESUMED;
	}

	public PlayerState getLastState() {
		return lastState;
	}

	public float getSpeed() {
	    return speed;
    }

	public void setSpeed(float spd) {
	    speed = spd;
    }

	public PlayerError getErrorInfo() {
		return errorInfo;
	}

	public void setErrorInfo(PlayerError errorInfo) {
		this.errorInfo = errorInfo;
	}

	public void setPlayerHeight(int playerHeight) {
		this.playerHeight = playerHeight;
	}

	public PlayerLayerType getLayerType() {
		return layerType;
	}

	public void setLayerType(PlayerLayerType layerType) {
		this.layerType = layerType;
	}

	public PlayerStyle getStyle() {
		return style;
	}

	public void setStyle(PlayerStyle style) {
		this.style = style;
	}

	public void setPlayerWidth(int playerWidth) {
		this.playerWidth = playerWidth;
	}

	/**
	 * Each call moves the current state into lastState, even when the new state is the same.
	 */
	public void setState(PlayerState state) {
	    lastState = this.state;
		this.state = state;
	}
	
	public PlayerState getState() {
		return state;
	}

	/** A video is in play: playing, buffering or paused. */
	public boolean isPlaying() {
		// For example, PLAYING_BUFFERING (code 6) and PAUSING_AD both count.
		return PlayerState.canPause(state) || PlayerState.isPaused(state);
	}

    /**
     * True only when every bit of the mask is set.
     */
    public boolean hasStatus(int flag) {
	    return statusRecord.hasFlag(flag);
    }

    public boolean lacksStatus(int flag) {
        return statusRecord.lacksFlag(flag);
    }

	public void addStatusFlag(int flag) {
	    statusRecord.addFlag(flag);
    }

	public void removeStatusFlag(int flag) {
	    statusRecord.removeFlag(flag);
    }

	public boolean isAutoPlayable() {
	    // Needs status bit 8 and auto-play enabled in the global player params.
	    return hasStatus(8) && PlayerCore.getPlayerParams().isAutoPlayEnabled();
    }

    /**
     * Keeps PAUSING_BY_SAFE_DRIVER so the safe-driver guard in PlayerContext.setPlayerState still
     * applies, and leaves lastState as is. Only bits 64, 32 and 1 are cleared, so bits 8 and 2
     * survive.
     */
    public void resetState() {
		if (state != PlayerState.PAUSING_BY_SAFE_DRIVER) {
			state = PlayerState.IDLE;
		}

		statusRecord.clearFlags();
	}
	
	/**
	 * Leaves out speed, layer type and view size.
	 */
	@Override
	public String toString() {
		final StringBuilder sb = new StringBuilder("PlayerInfo{");

		sb.append("mPlayerStyle=").append(style);
		sb.append(", mPlayerWidth=").append(playerWidth);
		sb.append(", mPlayerHeight=").append(playerHeight);
		sb.append(", mScaleType=").append(scaleType);
		sb.append(", mState=").append(state);
		sb.append(", mLastState=").append(lastState);
		sb.append(", mHostLifeCycleState=").append(hostLifeCycleState);
		sb.append(", mPlayerErrorInfo=").append(errorInfo);
		sb.append(", mPlayerStatusRecord=").append(statusRecord);
		sb.append("}");

		return sb.toString();
	}
}
