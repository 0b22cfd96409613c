/*
 * Describes a title row and converts it to and from Jce tags 0 to 6. It holds required left and
 * right TextInfo, an optional ShapeInfo, a height, a bgColor string, and optional action and
 * impression objects. Both title texts are required on read and written unconditionally. Every
 * other object field is written only when non-null. The static templates at the end give readFrom
 * the concrete types to build, and the tag numbers in writeTo and readFrom must stay paired.
 */
package com.tencent.qqliveaudiobox.datamodel.litejce;

import com.qq.taf.jce.JceInputStream;
import com.qq.taf.jce.JceOutputStream;
import com.qq.taf.jce.JceStruct;

public final class ONARichTitleItem extends JceStruct
{
	public TextInfo leftTitleInfo;
	public TextInfo rightTitleInfo;
	public ShapeInfo rightShape;
	public int height;
	public String bgColor;
	public Action action;
	public Impression impression;

	public ONARichTitleItem()
	{
		this.leftTitleInfo = null;
		this.rightTitleInfo = null;
		this.rightShape = null;
		this.height = 0;
		this.bgColor = "";
		this.action = null;
		this.impression = null;
	}

	public ONARichTitleItem(TextInfo leftTitleInfo, TextInfo rightTitleInfo, ShapeInfo rightShape, int height, String bgColor, Action action, Impression impression)
	{
		this.leftTitleInfo = leftTitleInfo;
		this.rightTitleInfo = rightTitleInfo;
		this.rightShape = rightShape;
		this.height = height;
		this.bgColor = bgColor;
		this.action = action;
		this.impression = impression;
	}

	@Override
	public void writeTo(JceOutputStream stream)
	{
		// Tags 0 and 1 are not null-checked; readFrom marks both as required.
		stream.write(this.leftTitleInfo, 0);
		stream.write(this.rightTitleInfo, 1);
		if(this.rightShape != null)
		{
			stream.write(this.rightShape, 2);
		}

		// height always goes out, even at 0, while bgColor at tag 4 is dropped when null.
		stream.write(this.height, 3);
		if(this.bgColor != null)
		{
			stream.write(this.bgColor, 4);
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
		this.leftTitleInfo = (TextInfo)stream.read(cache_leftTitleInfo, 0, true);
		this.rightTitleInfo = (TextInfo)stream.read(cache_rightTitleInfo, 1, true);
		this.rightShape = (ShapeInfo)stream.read(cache_rightShape, 2, false);
		this.height = stream.read(this.height, 3, false);
		// readString does not receive the old value, so bgColor is replaced on every read, unlike
		// height, which keeps its value when tag 3 is absent.
		this.bgColor = stream.readString(4, false);
		this.action = (Action)stream.read(cache_action, 5, false);
		this.impression = (Impression)stream.read(cache_impression, 6, false);
	}

	/**
	 * One template per object field, with two separate TextInfo instances for the two title
	 * fields.
	 */
	static
	{
		cache_leftTitleInfo = new TextInfo();
		cache_rightTitleInfo = new TextInfo();
		cache_rightShape = new ShapeInfo();
		cache_action = new Action();
		cache_impression = new Impression();
	}

	static TextInfo cache_leftTitleInfo;
	static TextInfo cache_rightTitleInfo;
	static ShapeInfo cache_rightShape;
	static Action cache_action;
	static Impression cache_impression;
}
