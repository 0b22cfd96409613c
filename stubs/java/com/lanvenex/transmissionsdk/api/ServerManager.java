/* Stand-in for the LAN transmission SDK's server manager (the SDK that links a phone remote to the
 * screen can't be had): the agent only holds and drops a reference to it. */
package com.lanvenex.transmissionsdk.api;

public class ServerManager {
}
