/*
 * Holds a message string and an int code as a two-tag JCE struct, written by writeTo and read back
 * by readFrom under tags 0 and 1.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class LiveEventMsgInfo extends JceStruct
{
	public String eventMsg = "";
	public int encryptType = 0;
	
	public LiveEventMsgInfo()
	{
	}
	
	public LiveEventMsgInfo(String eventMsg, int encryptType)
	{
		this.eventMsg = eventMsg;
		this.encryptType = encryptType;
	}
	
	public void writeTo(JceOutputStream _os) 
	{
		if (eventMsg != null)
		{
			_os.write(eventMsg, 0);
		}
			_os.write(encryptType, 1);
	}

	public void readFrom(JceInputStream _is) 
	{
			// Both tags are optional, and the current encryptType is passed as the default for a
			// missing tag 1.
			eventMsg = _is.readString(0, false);
			encryptType = _is.read(encryptType, 1, false);
	}
}
