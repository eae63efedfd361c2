/*
 * An EditText that remembers the width and height it was given and passes the Back key to a
 * listener when one is set. It also rebuilds its font metrics from its text size when it is
 * created and after each setTextSize call. Before measuring, the text size is divided by the
 * screen's scaled density.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Canvas;
import android.graphics.Paint;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.widget.EditText;

public class CustomEditText extends EditText
{
    private int heightValue;
    private int fontMetricsState;
    private int widthValue;
    private boolean needsLayout;
    private float fontScaleRatio;
    private KeyBackListener keyListener;


    private float scaledDensity;


    private Paint.FontMetricsInt fontMetrics;
    private int initialState;

    public CustomEditText(Context context)
    {
        super(context);
        // Integer.MIN_VALUE marks width and height as not yet given through setWidth or setHeight.
        this.widthValue = Integer.MIN_VALUE;
        this.heightValue = Integer.MIN_VALUE;
        this.fontMetricsState = 0;
        this.needsLayout = true;
        this.initialize(context);
    }

    private void initialize(Context context)
    {
        this.setPadding(0, 0, 0, 0);
        DisplayMetrics displayMetrics = context.getResources().getDisplayMetrics();
        // This has to be set before getFontMetrics runs, because that method divides the text size
        // by it.
        this.scaledDensity = displayMetrics.scaledDensity;

        this.getFontMetrics();
        Configuration configuration = new Configuration();

        try {
            // updateFrom copies the current resource configuration into a fresh object. On failure
            // the trace is printed and the untouched Configuration is used for fontScale.
            configuration.updateFrom(this.getResources().getConfiguration());
        } catch (Exception ex) {
            ex.printStackTrace();
        }

        // Worked example: fontScale 1.0 gives about 1.136, and fontScale 0.88 gives exactly 1.0.
        this.fontScaleRatio = configuration.fontScale / 0.88F;
        this.initialState = -1;
    }

    private void getFontMetrics()
    {
        Paint paint = new Paint();
        // Example: a text size of 48 px with scaledDensity 3.0 gives 16. The int cast truncates,
        // so 47 px gives 15.
        int textSize = (int) (this.getTextSize() / this.scaledDensity);
        paint.setTextSize(textSize);
        paint.setTextAlign(Paint.Align.CENTER);
        this.fontMetrics = paint.getFontMetricsInt();
        this.fontMetricsState = 2;
    }

    @Override
    public void onDraw(Canvas canvas)
    {
        super.onDraw(canvas);
    }

    @Override
    public boolean onKeyDown(int keyCode, KeyEvent event)
    {
        // Back goes to the listener only when one is set, and the listener's answer becomes the
        // result. All other keys, and Back with no listener, get the default EditText handling.
        return keyCode == KeyEvent.KEYCODE_BACK&& this.keyListener != null ? this.keyListener.onKeyBack(keyCode, event) : super.onKeyDown(keyCode, event);
    }

    @Override
    public void setHeight(int height)
    {
        super.setHeight(height);
        this.heightValue = height;
        this.needsLayout = true;
    }

    public void setKeyListener(KeyBackListener listener)
    {
        this.keyListener = listener;
    }

    @Override
    public void setTextSize(int unit, float size)
    {
        super.setTextSize(unit, size);
        this.getFontMetrics();
    }

    @Override
    public void setWidth(int width)
    {
        super.setWidth(width);
        this.widthValue = width;
        this.needsLayout = true;
    }

    public interface KeyBackListener
    {
        boolean onKeyBack(int keyCode, KeyEvent event);
    }
}
