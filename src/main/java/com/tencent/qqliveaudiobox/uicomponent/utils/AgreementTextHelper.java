/*
 * Builds the agreement or consent text for a TextView and turns each named document title inside
 * it into a tappable link. A static map, filled on first use, pairs each bracketed title with an
 * action that opens the matching page through PrivacyNavigator. setClickableAgreementText loads
 * the text resource, marks the first occurrence of every title with a clickable span and can
 * indent the first line. handleLinkClick and fillLinkMap expose the same titles to callers that
 * handle clicks themselves, with keys made of a "0_" prefix plus the title.
 */
package com.tencent.qqliveaudiobox.uicomponent.utils;

import android.text.Spannable;
import android.text.SpannableStringBuilder;
import android.text.TextPaint;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.LeadingMarginSpan;
import android.view.View;
import android.widget.TextView;

import androidx.collection.ArrayMap;

import com.tencent.qqlivetv.base.utils.AppContext;
import com.tencent.qqliveaudiobox.basicapi.AppConfig;
import com.tencent.qqliveaudiobox.uicomponent.ColorRes;
import com.tencent.qqliveaudiobox.uicomponent.DimenRes;
import com.tencent.qqliveaudiobox.uicomponent.StringRes;

import java.util.HashMap;
import java.util.Map;

public class AgreementTextHelper {
    /**
     * Stays null until setClickableAgreementText first runs; before that handleLinkClick returns
     * false and fillLinkMap adds nothing.
     */
    private static ArrayMap<String, Runnable> linkActions;

    /**
     * Chooses among four text resources: with or without the agree wording, each in a normal and a
     * low-resolution version.
     */
    private static int pickAgreementTextRes(boolean agree, boolean lowResolution) {
        if (agree) {
            return lowResolution ? StringRes.agreement_agree_low_res : StringRes.agreement_agree;
        } else {
            return lowResolution ? StringRes.agreement_low_res : StringRes.agreement;
        }
    }

    private static void initLinkActions() {
        linkActions = new ArrayMap<>();
        // Each key must appear verbatim in the chosen text, because the link range is found by
        // searching the text for it.
        linkActions.put("《隐私政策》", new Runnable() {
            @Override
            public void run() {
                PrivacyNavigator.openUserProtocol(null, "");
            }
        });
        linkActions.put("《用户协议》", new Runnable() {
            @Override
            public void run() {
                PrivacyNavigator.openServerPrivacy(null, "");
            }
        });
        linkActions.put("《儿童隐私保护声明》", new Runnable() {
            @Override
            public void run() {
                PrivacyNavigator.openChildPrivacy(null, "");
            }
        });
        linkActions.put("《第三方信息共享清单》", new Runnable() {
            @Override
            public void run() {
                PrivacyNavigator.openThirdPartyInfo(null, "");
            }
        });
    }

    public static void setAgreementText(TextView textView, final boolean hasIndent, final boolean agree, final boolean lowResolution) {
        setClickableAgreementText(textView, hasIndent, agree, lowResolution, false);
    }

    public static void setClickableAgreementText(TextView textView, final boolean hasIndent, final boolean agree, final boolean lowResolution, final boolean isReport) {
        SpannableStringBuilder fullString = new SpannableStringBuilder();
        String prefix = AppContext.getContext().getResources().getString(pickAgreementTextRes(agree, lowResolution));
        fullString.append(prefix);

        if(linkActions == null){
            initLinkActions();
        }

        for(Map.Entry<String, Runnable> action : linkActions.entrySet()) {
            final Runnable actionInner = action.getValue();
            // Only the first occurrence of each title is linked, and the chosen text is expected
            // to contain every title.
            final int spanStart = fullString.toString().indexOf(action.getKey());
            final int spanEnd = spanStart + action.getKey().length();

            fullString.setSpan(new ClickableSpan() {
                @Override
                public void onClick(View widget) {
                    actionInner.run();
                }

                @Override
                public void updateDrawState(TextPaint ds) {
                    super.updateDrawState(ds);
                    // The alternate link colour applies only when the configuration asks for it
                    // and the low-resolution text is shown; underlines are removed in both cases.
                    if (AppConfig.getInstance().useAlternateLinkColor() && lowResolution) {
                        ds.setColor(
                                AppContext.getContext().getResources().getColor(ColorRes.agreement_link_low_res));
                    } else {
                        ds.setColor(
                                AppContext.getContext().getResources().getColor(ColorRes.agreement_link));
                    }

                    ds.setUnderlineText(false);
                }
            }, spanStart, spanEnd, 0);
        }

        int leadingMargin = AppContext.getContext().getResources().getDimensionPixelSize(
                lowResolution ? DimenRes.agreement_indent_low_res : DimenRes.agreement_indent
        );
        // Indents only the first line by leadingMargin pixels; the following lines use 0.
        LeadingMarginSpan leadingMarginSpan = new LeadingMarginSpan.Standard(leadingMargin, 0);
        if (hasIndent) {
            fullString.setSpan(leadingMarginSpan, 0, fullString.length(), Spannable.SPAN_INCLUSIVE_EXCLUSIVE);
        }

        // LinkMovementMethod routes touches to the clickable spans; without it tapping a title
        // would do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
        textView.setText(fullString, TextView.BufferType.SPANNABLE);
        // Colour shown behind a link while it is pressed.
        textView.setHighlightColor(AppContext.getContext().getResources().getColor(ColorRes.agreement_highlight));
    }

    /**
     * The key must be at least two characters long; for example "0_" plus a title, as written by
     * fillLinkMap, runs that title's action and returns true.
     */
    public static boolean handleLinkClick(String key) {
        if(linkActions == null) {
            return false;
        }
        for (Map.Entry<String, Runnable> action : linkActions.entrySet()) {
            //跳过 key 开头的 "0_" 前缀
            if(TextUtils.equals(key.substring(2), action.getKey())) {
                action.getValue().run();
                return true;
            }
        }
        return false;
    }

    public static void fillLinkMap(HashMap<String, String[]> clickSpans) {
        if(linkActions == null) {
            return;
        }
        for (Map.Entry<String, Runnable> action : linkActions.entrySet()) {
            // Each value is a one-element array holding the bare title.
            clickSpans.put("0_" + action.getKey(), new String[]{action.getKey()});
        }
    }
}
