/* Stand-in for the LAN transmission SDK's ITransmissionEvent callback base (the SDK that links a phone remote to
 * the screen can't be had): the agent's subclasses override none of its hooks. */
package com.lanvenex.transmissionsdk.api.callback;

public abstract class ITransmissionEvent {
}
