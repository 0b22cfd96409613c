/*
 * Empty EventMarker implementation that adds no members of its own.
 */
package com.lanvenex.aiagent;

import com.lanvenex.aiagent.core.EventMarker;

public class NoOpObserver implements EventMarker {

}
