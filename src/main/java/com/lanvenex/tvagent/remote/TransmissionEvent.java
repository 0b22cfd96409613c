/*
 * Empty subclass of the SDK's ITransmissionEvent callback that adds no behavior of its own.
 */
package com.lanvenex.tvagent.remote;

import com.lanvenex.transmissionsdk.api.callback.ITransmissionEvent;

public class TransmissionEvent extends ITransmissionEvent {

}
