// Stand-in for the AdCore SDK's constant holder (outside code, not served); the video-ad
// constants extend it and hold their own values.
package com.tencent.adcore.data;

public class AdCoreConstants {
}
