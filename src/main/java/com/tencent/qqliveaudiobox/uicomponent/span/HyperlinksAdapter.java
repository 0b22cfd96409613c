package com.tencent.qqliveaudiobox.uicomponent.span;

import com.tencent.qqlive.modules.jce.Action;
import com.tencent.qqliveaudiobox.datamodel.model.HyperlinksKeyWord;
import com.tencent.qqliveaudiobox.uicomponent.customview.SpanTextView;
import com.tencent.qqliveaudiobox.uicomponent.dialog.OnActionClickListener;

import java.util.ArrayList;

/**
 * A text whose key words are links: a SpanTextView highlights each word, and a tap on one hands
 * its action to the listener.
 */
public class HyperlinksAdapter extends SpanTextView.IndexedSpanAdapter {
    private final String text;
    private final ArrayList<HyperlinksKeyWord> keyWords;
    private OnActionClickListener listener;

    public HyperlinksAdapter(String text, ArrayList<HyperlinksKeyWord> keyWords) {
        this.text = text;
        this.keyWords = keyWords;
    }

    public void setOnActionClickListener(OnActionClickListener listener) {
        this.listener = listener;
    }

    @Override
    public String getDefaultText() {
        return text;
    }

    @Override
    public int getCount() {
        return keyWords == null ? 0 : keyWords.size();
    }

    @Override
    public String getTextAt(int index) {
        return keyWords.get(index).word;
    }

    @Override
    public Object getDataAt(int index) {
        return keyWords.get(index).action;
    }

    @Override
    public void onItemClick(String key, Object data) {
        if (listener != null) {
            listener.onActionClick((Action) data, null, key);
        }
    }
}
