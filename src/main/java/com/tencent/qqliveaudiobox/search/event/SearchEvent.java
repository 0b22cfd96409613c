/*
 * Empty event type that carries no fields or behavior.
 */
package com.tencent.qqliveaudiobox.search.event;

public class SearchEvent {
}
