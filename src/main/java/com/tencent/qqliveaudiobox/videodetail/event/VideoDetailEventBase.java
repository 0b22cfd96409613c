/*
 * Empty public class with no fields or methods declared.
 */
package com.tencent.qqliveaudiobox.videodetail.event;

public class VideoDetailEventBase {
}
