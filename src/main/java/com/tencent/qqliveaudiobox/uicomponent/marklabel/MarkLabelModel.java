/*
 * Wraps a MarkLabelSource and forwards each getter straight to it, so the drawers read background
 * color, image URL, three texts, position and type through one type. setSource swaps the backing
 * source in place, and later reads see the new source.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

public class MarkLabelModel {

    public interface MarkLabelSource {
        String bgColor();

        String markImageUrl();

        CharSequence primeHtmlText();

        CharSequence minorHtmlText();

        CharSequence thirdHtmlText();

        byte position();

        byte type();

    }

    /**
     * Every getter dereferences this field, so a null source makes any getter throw
     * NullPointerException.
     */
    MarkLabelSource source;

    public MarkLabelModel(MarkLabelSource source) {
        this.source = source;
    }

    public void setSource(MarkLabelSource source){
        this.source = source;
    }

    public String getBgColor() {
        return source.bgColor();
    }

    public String getMarkImageUrl() {
        return source.markImageUrl();
    }

    public CharSequence getPrimeHtmlText() {
        return source.primeHtmlText();
    }

    public CharSequence getMinorHtmlText() {
        return source.minorHtmlText();
    }

    public byte getPosition() {
        return source.position();
    }

    public byte getType() {
        return source.type();
    }

    public CharSequence getThirdHtmlText() {
        return source.thirdHtmlText();
    }
}
