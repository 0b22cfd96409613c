/*
 * Checks ProgressButton's drawing by rendering into a TextCanvas that records the baseline y and
 * the typeface of every drawText call. The button helper builds a button with fixed text and size,
 * laid out exactly 300 wide, and baseline draws it once and returns the first recorded baseline.
 * The tests compare a reused button with a freshly built one of the same text size and height, so
 * any value cached from an earlier draw shows up as a mismatch. Other tests check that a new
 * typeface reaches both drawn texts and that setting a bitmap icon removes the button's one child
 * view.
 */
package com.tencent.ams.mosaic.jsengine.component.button;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotEquals;

import android.graphics.Bitmap;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.graphics.Typeface;
import android.view.View;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.annotation.GraphicsMode;

import java.util.ArrayList;
import java.util.List;

/** The button's text is drawn centred in its height for the font it has at the time of the draw. */
@RunWith(RobolectricTestRunner.class)
@GraphicsMode(GraphicsMode.Mode.NATIVE)
public class ProgressButtonTest {

    /** Keeps the baseline and the typeface of each text the button draws. */
    private static final class TextCanvas extends Canvas {
        final List<Float> baselines = new ArrayList<>();
        final List<Typeface> typefaces = new ArrayList<>();

        TextCanvas() {
            // The backing bitmap lets super.drawText really render under the native graphics mode.
            super(Bitmap.createBitmap(300, 200, Bitmap.Config.ARGB_8888));
        }

        @Override
        public void drawText(String text, float x, float y, Paint paint) {
            baselines.add(y);
            typefaces.add(paint.getTypeface());
            super.drawText(text, x, y, paint);
        }
    }

    private static ProgressButton button(float textSize, int height) {
        ProgressButton button = new ProgressButton(RuntimeEnvironment.getApplication());
        button.setText("Download");
        button.setTextSize(textSize);
        resize(button, height);
        return button;
    }

    private static void resize(ProgressButton button, int height) {
        // Exact specs fix the size, and layout uses the same bounds, so a height change goes
        // through measure and layout as it would on a device.
        button.measure(View.MeasureSpec.makeMeasureSpec(300, View.MeasureSpec.EXACTLY),
                View.MeasureSpec.makeMeasureSpec(height, View.MeasureSpec.EXACTLY));
        button.layout(0, 0, 300, height);
    }

    private static float baseline(ProgressButton button) {
        TextCanvas canvas = new TextCanvas();
        button.draw(canvas);
        return canvas.baselines.get(0);
    }

    @Test
    public void textFollowsANewSizeAndANewHeightAfterTheFirstDraw() {
        ProgressButton button = button(20, 100);
        float first = baseline(button);

        button.setTextSize(60);
        // With zero tolerance, the reused button must match a fresh 60-size button; a baseline
        // kept from the first draw at size 20 would fail here, and the next assertion confirms
        // that the baseline moved.
        assertEquals(baseline(button(60, 100)), baseline(button), 0f);
        assertNotEquals(first, baseline(button), 0f);

        // The same check for height: after relayout to 200 the baseline must equal that of a fresh
        // 60-size button laid out 200 high.
        resize(button, 200);
        assertEquals(baseline(button(60, 200)), baseline(button), 0f);
    }

    @Test
    public void aNewTypefaceDrawsTheFilledTextToo() {
        ProgressButton button = button(20, 100);
        // The two recorded entries are the two texts the button draws, and both must carry the
        // bold default typeface.
        button.setTextTypeface(null, "bold");
        TextCanvas canvas = new TextCanvas();
        button.draw(canvas);
        assertEquals(List.of(Typeface.DEFAULT_BOLD, Typeface.DEFAULT_BOLD), canvas.typefaces);
    }

    @Test
    public void aBitmapIconTakesTheLoadingSpinnerAway() {
        ProgressButton button = button(20, 100);
        // With a null bitmap the button keeps one child; setting a real 20×20 bitmap must leave it
        // with none.
        button.setIcon(null, 20, 20, "left", 1);
        assertEquals(1, button.getChildCount());

        button.setIcon(Bitmap.createBitmap(20, 20, Bitmap.Config.ARGB_8888), 20, 20, "left", 0);
        assertEquals(0, button.getChildCount());
    }
}
