/*
 * Describes a poster and maps it to Jce tags 0 to 6: a required imageUrl, four optional TextInfo
 * lines, and optional action and impression objects. writeTo writes imageUrl unconditionally and
 * each object only when non-null, matching readFrom, which requires only tag 0. Each object field
 * has its own static template, which readFrom uses to know which type to build for that tag.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class PosterInfo extends JceStruct
{
	public String imageUrl;
	public TextInfo firstLine;
	public TextInfo secondLine;
	public TextInfo thirdLine;
	public TextInfo fourthLine;
	public Action action;
	public Impression impression;

	public PosterInfo()
	{
		this.imageUrl = "";
		this.firstLine = null;
		this.secondLine = null;
		this.thirdLine = null;
		this.fourthLine = null;
		this.action = null;
		this.impression = null;
	}

	public PosterInfo(String imageUrl, TextInfo firstLine, TextInfo secondLine, TextInfo thirdLine, TextInfo fourthLine, Action action, Impression impression)
	{
		this.imageUrl = imageUrl;
		this.firstLine = firstLine;
		this.secondLine = secondLine;
		this.thirdLine = thirdLine;
		this.fourthLine = fourthLine;
		this.action = action;
		this.impression = impression;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		// imageUrl has no null check, unlike tags 1 to 6. The default constructor gives it an
		// empty string, so a fresh object still has a value to write.
		stream.write(this.imageUrl, 0);
		// The four text lines are independent. For example, a null secondLine with a set thirdLine
		// writes tags 1 and 3 only, which the reader accepts because each is optional.
		if(this.firstLine != null)
		{
			stream.write(this.firstLine, 1);
		}

		if(this.secondLine != null)
		{
			stream.write(this.secondLine, 2);
		}

		if(this.thirdLine != null)
		{
			stream.write(this.thirdLine, 3);
		}

		if(this.fourthLine != null)
		{
			stream.write(this.fourthLine, 4);
		}

		if(this.action != null)
		{
			stream.write(this.action, 5);
		}

		if(this.impression != null)
		{
			stream.write(this.impression, 6);
		}

	}

	@Override
	public void readFrom(JceInputStream stream)
	{
		// A stream missing tag 0 fails here, before any optional field is read.
		this.imageUrl = stream.readString(0, true);
		this.firstLine = (TextInfo)stream.read(cache_firstLine, 1, false);
		this.secondLine = (TextInfo)stream.read(cache_secondLine, 2, false);
		this.thirdLine = (TextInfo)stream.read(cache_thirdLine, 3, false);
		this.fourthLine = (TextInfo)stream.read(cache_fourthLine, 4, false);
		this.action = (Action)stream.read(cache_action, 5, false);
		this.impression = (Impression)stream.read(cache_impression, 6, false);
	}

	/**
	 * There is a separate TextInfo template per line. Keep the declarations below free of
	 * initializers, since static initializers run in text order and would replace these.
	 */
	static
	{
		cache_firstLine = new TextInfo();
		cache_secondLine = new TextInfo();
		cache_thirdLine = new TextInfo();
		cache_fourthLine = new TextInfo();
		cache_action = new Action();
		cache_impression = new Impression();
	}

	static TextInfo cache_firstLine;
	static TextInfo cache_secondLine;
	static TextInfo cache_thirdLine;
	static TextInfo cache_fourthLine;
	static Action cache_action;
	static Impression cache_impression;
}
