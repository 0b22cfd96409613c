/*
 * Static view helpers for list items: buildMarks turns Decor records into MarkLabelModel objects
 * whose text getters may parse HTML, setHtmlText fills a TextView with plain or HTML text, and
 * setVoicePosition records the visible first and last list positions that the two getters hand
 * back. HTML parsing in the mark getters is guarded by one process-wide flag that toHtmlText
 * switches off for good after any failure. isHtml is the shared test deciding when text is treated
 * as HTML.
 */
package com.tencent.qqliveaudiobox.uicomponent.onaview.utils;

import android.text.Html;
import android.text.TextUtils;
import android.view.View;
import android.widget.TextView;

import com.tencent.qqlive.pulltorefreshx.PullToRefreshRecyclerView;
import com.tencent.qqlive.utils.StringUtils;
import com.tencent.qqliveaudiobox.log.TvLog;
import com.tencent.qqliveaudiobox.uicomponent.marklabel.MarkLabelModel;
import com.tencent.qqlivetv.dataparse.bean.Decor;

import java.util.ArrayList;
import java.util.List;

public final class ONAViewHelper {


    /**
     * 最后一次记住的可见的开始位置
     */
    private static int voiceFirstPosition = -1;

    /**
     * 最后一次记住的可见的结束位置
     */
    private static int voiceLastPosition = -1;

    /**
     * Returns null for null input and an empty list for an empty one; each Decor gets one
     * MarkLabelModel, in list order.
     */
    public static ArrayList<MarkLabelModel> buildMarks(final List<Decor> decors) {
        if (decors == null) {
            return null;
        }

        ArrayList<MarkLabelModel> datas = new ArrayList<>();

        for (final Decor decor : decors) {
            // The anonymous source reads the captured Decor on every call, so later changes to its
            // fields show through.
            MarkLabelModel data = new MarkLabelModel(new MarkLabelModel.MarkLabelSource() {
                @Override
                public String markImageUrl() {
                    return decor.markImageUrl;
                }

                @Override
                public byte type() {
                    return decor.type;
                }

                @Override
                public CharSequence primeHtmlText() {
                    // htmlEnabled is checked when the getter runs, not when the model is built, so
                    // once parsing has failed anywhere these getters return raw text.
                    return htmlEnabled ? toHtmlText(decor.primeText) : decor.primeText;
                }

                @Override
                public CharSequence minorHtmlText() {
                    return htmlEnabled ? toHtmlText(decor.minorText) : decor.minorText;
                }

                @Override
                public CharSequence thirdHtmlText() {
                    // No third text or background colour is supplied; both of those getters return
                    // an empty string.
                    return "";
                }

                @Override
                public byte position() {
                    return decor.position;
                }

                @Override
                public String bgColor() {
                    return "";
                }
            });

            datas.add(data);
        }
        return datas;
    }


    /**
     * Static and never set back to true, so one failure disables HTML parsing in toHtmlText for
     * the rest of the process.
     */
    private static boolean htmlEnabled = true;


    /**
     * fromHtml 出错时返回原文，并且之后不再解析html
     */
    private static CharSequence toHtmlText(final String text) {
        CharSequence output = text;

        try {
            if (ONAViewHelper.isHtml(text)) {
                output = Html.fromHtml(text);
            }
        } catch (Throwable e) {
            // Any Throwable, errors included, falls back to the unparsed text.
            htmlEnabled = false;
            output = text;
        }

        return output;
    }

    public static void setHtmlText(TextView textView, String text) {
        if (textView == null) {
            return;
        }

        // Empty text hides the view; non-empty text shows it again.
        textView.setVisibility(View.VISIBLE);
        if (StringUtils.isEmpty(text)) {
            textView.setVisibility(View.GONE);
        } else if (ONAViewHelper.isHtml(text)) {
            // This path parses whenever isHtml says so, regardless of htmlEnabled.
            textView.setText(Html.fromHtml(text));
        } else {
            textView.setText(text);

        }
        // The end ellipsis is set even when the view was just hidden.
        textView.setEllipsize(TextUtils.TruncateAt.END);
    }

    public static boolean isHtml(String text) {
        boolean isHtml = false;
        // Needs a '<' plus either '</' or '<br/>': "a<b" gives false, "<b>x</b>" and "x<br/>" give
        // true; null or empty gives false.
        if (!TextUtils.isEmpty(text) && text.contains("<") && (text.contains("</") || text.contains("<br/>"))) {
            isHtml = true;
        }
        return isHtml;
    }

    /**
     * 记录可见的起止位置，列表有头部时减去头部数量
     */
    public static void setVoicePosition(View view, int firstPosition, int lastPosition) {
        // A firstPosition of -1, or a view that is not a PullToRefreshRecyclerView, skips the
        // header adjustment and both values are stored as given.
        if (firstPosition != -1 && view instanceof PullToRefreshRecyclerView) {
            PullToRefreshRecyclerView listView = (PullToRefreshRecyclerView) view;
            // Unless header mode is 1, the header count is subtracted and negatives clamp to 0:
            // with 2 headers, 5 becomes 3 and 1 becomes 0.
            if (listView.getHeaderMode() != 1) {
                voiceFirstPosition = firstPosition - listView.getHeaderViewsCount() < 0 ? 0 : firstPosition - listView.getHeaderViewsCount();
                voiceLastPosition = lastPosition - listView.getHeaderViewsCount() < 0 ? 0 : lastPosition - listView.getHeaderViewsCount();
            } else {
                voiceFirstPosition = firstPosition;
                voiceLastPosition = lastPosition;
            }
        } else {
            voiceFirstPosition = firstPosition;
            voiceLastPosition = lastPosition;
        }
        TvLog.info("ONAViewHelper", "setVoiceVisiblePosition firstPosition = " + voiceFirstPosition + ", lastPostion = " + voiceLastPosition);
    }

    /**
     * Both getters return -1 until setVoicePosition is first called.
     */
    public static int getVoiceFirstPosition() {
        return voiceFirstPosition;
    }

    public static int getVoiceLastPosition() {
        return voiceLastPosition;
    }
}
