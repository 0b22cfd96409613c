/*
 * Host-supplied strings for the player, odk and btrace host settings.
 */
package com.tencent.ktsdk.ktplayerkit.base.dependence;

public interface IHostConfig extends IBaseDependence{

    String playerHost();

    String odkHost();

    String btraceHost();

}
