/*
 * Wraps a single DecorPoster and serializes it as required Jce tag 0.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;
import com.tencent.qqlive.modules.jce.DecorPoster;

public final class ONASinglePosterItem extends JceStruct
{
	public DecorPoster poster;

	public ONASinglePosterItem()
	{
		this.poster = null;
	}

	public ONASinglePosterItem(DecorPoster poster)
	{
		this.poster = poster;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		stream.write(this.poster, 0);
	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		// Tag 0 is required, so a stream without it fails. cache_poster, built once in the static
		// block, tells the reader which type to create.
		this.poster = stream.read(cache_poster, 0, true);
	}

	static
	{
		cache_poster = new DecorPoster();
	}

	static DecorPoster cache_poster;
}
