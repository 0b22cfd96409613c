/*
 * Declares an empty interface with no methods, usable only as a type tag.
 */
package com.lanvenex.aiagent.core;

public interface Marker {
}
