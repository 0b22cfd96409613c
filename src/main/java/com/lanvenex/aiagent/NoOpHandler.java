/*
 * Empty CallbackMarker implementation that adds no members of its own.
 */
package com.lanvenex.aiagent;

import com.lanvenex.aiagent.core.CallbackMarker;

public class NoOpHandler implements CallbackMarker {

}
