/*
 * Carries a result code, three ServerInfo lists and a message under JCE tags 0 to 4, decoded by
 * readFrom and encoded by writeTo in matching order. Only the result code is required. The static
 * block gives each cache_ list one empty ServerInfo so the stream knows which element type to
 * decode. The three lists are separate templates even though they share a type.
 */
package com.tencent.qqlive.modules.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

import java.util.ArrayList;

public final class NACResponse extends JceStruct
{
  public int resultCode = 0;
  public ArrayList<ServerInfo> serverList;
  public ArrayList<ServerInfo> backupServerList;
  public String serverMessage = "";
  public ArrayList<ServerInfo> cdnServerList;

  static ArrayList<ServerInfo> cache_serverList;
  static ArrayList<ServerInfo> cache_backupServerList;
  static ArrayList<ServerInfo> cache_cdnServerList;

  /**
   * Lists start null, so a new response written without setting them carries only tags 0 and 3.
   */
  public NACResponse()
  {
    this.serverList = null;
    this.backupServerList = null;
    this.cdnServerList = null;
  }

  public void readFrom(JceInputStream paramJceInputStream)
  {
    this.resultCode = paramJceInputStream.read(this.resultCode, 0, true);
    this.serverList = ((ArrayList)paramJceInputStream.read(cache_serverList, 1, false));
    this.backupServerList = ((ArrayList)paramJceInputStream.read(cache_backupServerList, 2, false));
    this.serverMessage = paramJceInputStream.readString(3, false);
    this.cdnServerList = ((ArrayList)paramJceInputStream.read(cache_cdnServerList, 4, false));
  }

  /**
   * A null list or message is skipped. resultCode at tag 0 is always written because readers
   * require it.
   */
  public void writeTo(JceOutputStream paramJceOutputStream)
  {
    paramJceOutputStream.write(this.resultCode, 0);
    if (this.serverList != null)
      paramJceOutputStream.write(this.serverList, 1);
    if (this.backupServerList != null)
      paramJceOutputStream.write(this.backupServerList, 2);
    if (this.serverMessage != null)
      paramJceOutputStream.write(this.serverMessage, 3);
    if (this.cdnServerList != null)
      paramJceOutputStream.write(this.cdnServerList, 4);
  }

  static
  {
    cache_serverList = new ArrayList();
    cache_serverList.add(new ServerInfo());

    cache_backupServerList = new ArrayList();
    cache_backupServerList.add(new ServerInfo());

    cache_cdnServerList = new ArrayList();
    cache_cdnServerList.add(new ServerInfo());
  }
}
