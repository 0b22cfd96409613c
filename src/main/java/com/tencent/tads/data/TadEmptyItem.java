/*
 * Ad item carrying only the inherited TadPojo fields, adding none.
 */
package com.tencent.tads.data;

public class TadEmptyItem extends TadPojo {
}
