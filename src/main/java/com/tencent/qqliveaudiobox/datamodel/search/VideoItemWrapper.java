/*
 * Pairs a VideoItem with a boolean showVoiceFlag, both public and set at construction.
 */
package com.tencent.qqliveaudiobox.datamodel.search;

public class VideoItemWrapper
{
  public VideoItem item;
  public boolean showVoiceFlag = false;

  public VideoItemWrapper(VideoItem item, boolean showVoiceFlag)
  {
    this.item = item;
    this.showVoiceFlag = showVoiceFlag;
  }
}
