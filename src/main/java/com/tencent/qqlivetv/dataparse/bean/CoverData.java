/*
 * Plain holder for one cover's ids, title, image, action and decorations; strings default to
 * empty, the decoration list to null.
 */
package com.tencent.qqlivetv.dataparse.bean;

import java.util.ArrayList;

/**
 * 封面
 *
 */
public final class CoverData {
    public String cid = "";
    public ArrayList<Decor> mDecorList = null;
    public String date = "";
    public String lid = "";
    public String title = "";
    public String imageUrl = "";
    public String action = "";


}
