/*
 * Mutable fields describing one config download, each defaulting to empty.
 */
package com.tencent.ktsdk.ktplayerkit.mediaplayer.errortips;

public final class ConfigDownloadParams {
    public String configUrl = "";
    public String fileName = "";
    public String localPath = "";
}
