/*
 * Empty Marker implementation that adds no members of its own.
 */
package com.lanvenex.aiagent;

import com.lanvenex.aiagent.core.Marker;

public class NoOpSession implements Marker {

}
