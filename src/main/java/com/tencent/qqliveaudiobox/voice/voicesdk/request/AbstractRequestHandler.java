/*
 * Abstract RequestHandler base that adds a public handled flag for subclasses.
 */
package com.tencent.qqliveaudiobox.voice.voicesdk.request;

public abstract class AbstractRequestHandler implements RequestHandler {
    public boolean handled;
}
