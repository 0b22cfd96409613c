/*
 * Reports whether a model's position is 5 or 6, the two positions this check treats as special.
 */
package com.tencent.qqliveaudiobox.uicomponent.marklabel;

public class MarkLabelPositions {

    public static boolean isSpecialPosition(MarkLabelModel model) {
        return model.getPosition() == 5 || model.getPosition() == 6;
    }

}
