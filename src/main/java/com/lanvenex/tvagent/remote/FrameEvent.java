/*
 * Empty subclass of the SDK's IFrameEvent callback that adds no behavior of its own.
 */
package com.lanvenex.tvagent.remote;

import com.lanvenex.transmissionsdk.api.callback.IFrameEvent;

public class FrameEvent extends IFrameEvent {

}
