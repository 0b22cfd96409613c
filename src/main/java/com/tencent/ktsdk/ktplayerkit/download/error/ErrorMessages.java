/*
 * Maps numeric download error codes to category descriptions. A lazily created singleton holds a
 * list of ErrorRange trees built in the constructor. getMessage walks the trees in insertion order
 * and returns the first description found.
 */
package com.tencent.ktsdk.ktplayerkit.download.error;

import java.util.ArrayList;
import java.util.List;

public final class ErrorMessages {
    //每个错误层级，错误码范围的大小。
    private static final int rangeSize = (int)Math.pow(10, 5);
    //下一级错误范围划分的大小。
    private static final int subRangeSize = (int)Math.pow(10, 3);

    /**
     * 错误集合。
     */
    private List<ErrorRange> ranges = new ArrayList<>();


    public ErrorMessages() {
        ranges.add(new ErrorRange(1000000, rangeSize, "逻辑错误类"));
        // No range starts at 1100000, so codes from 1100000 to 1199999 match nothing and yield
        // null.
        ranges.add(new ErrorRange(1200000, rangeSize, "cgi内容错误类"));
        ranges.add(new ErrorRange(1300000, rangeSize, "cgi服务类错误"));

        //网络错误
        ErrorRange network = new ErrorRange(1400000, rangeSize, "网络错误类");
        // Children are searched before their parent: 1401500 gets the vinfo text, while 1400500
        // falls back to the parent network text.
        network.addChild(new ErrorRange(1401000, subRangeSize, "vinfo网络错误类"));
        network.addChild(new ErrorRange(1402000, subRangeSize, "vkey网络错误类"));
        network.addChild(new ErrorRange(1403000, subRangeSize, "vinfo jce网络错误类"));
        ranges.add(network);

        ranges.add(new ErrorRange(1500000, rangeSize, "存储错误类"));
        ranges.add(new ErrorRange(1600000, rangeSize, "db错误类"));
        ranges.add(new ErrorRange(1700000, rangeSize, "cdn错误类"));
    }

    private static ErrorMessages instance = null;

    /**
     * Synchronized so that concurrent first calls create a single instance.
     */
    public static synchronized ErrorMessages getInstance() {
        if (instance == null) {
            instance = new ErrorMessages();
        }

        return instance;
    }

    /**
     * 根据错误码，获得错误的文字描述。
     * @param errorCode 错误码。
     * @return          错误描述文字，如果没有或者无法识别，则返回为null。
     */
    public final String getMessage(int errorCode) {
        // Every defined range starts at 1000000 or above, so the list walk is skipped for smaller
        // codes.
        if (errorCode < 1000000) {
            //根据当前的错误分级，不在预定义的范围内，直接返回null。
            return null;
        }

        String result = null;
        for (ErrorRange range : ranges) {
            result = range.findMessage(errorCode);
            if (result != null) {
                break;
            }
        }

        return result;
    }

}
