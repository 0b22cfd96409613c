/*
 * Encodes one ad entry as a JCE struct under tags 0 to 3: a flag, an optional order item, an
 * optional title and an int stay time. writeTo writes them in tag order, and readFrom reads them
 * back from the same tags, using the static prototypes for the two nested structs.
 */
package com.tencent.qqlive.ona.protocol.jce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ImmersiveAdInfo extends JceStruct
{
	static AdOrderItem cache_orderItem;
	static AdInsideTitleInfo cache_adTitle;
	
	public boolean isValid = false;
	public AdOrderItem orderItem = null;
	public AdInsideTitleInfo adTitle = null;
	public int stayTime = 0;
	
	public ImmersiveAdInfo()
	{
	}
	
	public ImmersiveAdInfo(boolean isValid, AdOrderItem orderItem, AdInsideTitleInfo adTitle, int stayTime)
	{
		this.isValid = isValid;
		this.orderItem = orderItem;
		this.adTitle = adTitle;
		this.stayTime = stayTime;
	}
	
	/**
	 * The boolean and the int are always written, while a null order item or title simply leaves
	 * its tag out of the stream.
	 */
	public void writeTo(JceOutputStream _os) 
	{
			_os.write(isValid, 0);
		if (orderItem != null)
		{
			_os.write(orderItem, 1);
		}
		if (adTitle != null)
		{
			_os.write(adTitle, 2);
		}
			_os.write(stayTime, 3);
	}

	public void readFrom(JceInputStream _is) 
	{
			// Tag 0 is the only required read in this class, so a stream without it fails to
			// decode; the other three tags are optional.
			isValid = _is.read(isValid, 0, true);
			orderItem = _is.read(cache_orderItem, 1, false);
			adTitle = _is.read(cache_adTitle, 2, false);
			stayTime = _is.read(stayTime, 3, false);
	}

	// Prototype instances that tell the input stream which types to decode
	static 
	{
		cache_orderItem = new AdOrderItem();
		cache_adTitle = new AdInsideTitleInfo();
	}
}
