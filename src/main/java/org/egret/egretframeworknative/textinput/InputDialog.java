/*
 * A full-screen translucent dialog holding one edit field for text entry. When positionX is
 * Integer.MIN_VALUE, onCreate puts an InputEditText under a title in a centred vertical layout.
 * Otherwise it places a CustomEditText in a frame at the given position, size and font size.
 * onCreate then applies the input-type, IME-action and length codes from the constructor,
 * schedules focus and the keyboard 200 ms later, and attaches a TextInputWatcher. That watcher
 * reports edits and calls onDone on the Done action. onDone hides the keyboard and dismisses the
 * dialog on the UI thread.
 */
package org.egret.egretframeworknative.textinput;

import android.app.Dialog;
import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.os.Bundle;
import android.os.Handler;
import android.text.InputFilter;
import android.text.InputType;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.inputmethod.InputMethodManager;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;

import org.egret.egretframeworknative.egretjni.InputEditText;
import org.egret.egretframeworknative.engine.EgretNativeUI;

public class InputDialog extends Dialog implements TextInputWatcher.DoneListener
{
    private final String title;
    private final String initialText;
    private final int inputVariant;
    private final int inputClass;
    private final int imeActionType;
    private final int maxLength;
    private final int positionX;
    private final int positionY;
    private final int fieldWidth;
    private final int fieldHeight;
    private final int fontSize;
    /**
     * titleView and inputView are package-visible so that DialogTouchListener and DialogFocusTask
     * can reach them.
     */
    TextView titleView;
    EditText inputView;
    private boolean multiLine;

    /**
     * These hold the flag values that onCreate maps from the codes, and start at 0.
     */
    private int inputVariantFlags;
    private int inputClassFlags;

    public InputDialog(Context context, String title, String initialText, int inputVariant, int inputClass, int imeActionType, int maxLength, int positionX, int positionY, int fieldWidth, int fieldHeight, int fontSize)
    {
        super(context, android.R.style.Theme_Translucent_NoTitleBar_Fullscreen);
        this.title = title;
        this.initialText = initialText;
        this.inputVariant = inputVariant;
        this.inputClass = inputClass;
        this.imeActionType = imeActionType;
        this.maxLength = maxLength;
        this.positionX = positionX;
        this.positionY = positionY;
        this.fieldWidth = fieldWidth;
        this.fieldHeight = fieldHeight;
        this.fontSize = fontSize;
    }

    /**
     * Rounds to the nearest pixel. Example: 10 dp at density 2.75 is 27.5, which becomes 28.
     */
    private int dpToPx(float dp)
    {
        float density = this.getContext().getResources().getDisplayMetrics().density;
        return Math.round(dp * density);
    }

    final void showKeyboard()
    {
        ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.inputView, 0);
    }

    private void hideKeyboard()
    {
        ( (InputMethodManager) this.getContext().getSystemService( Context.INPUT_METHOD_SERVICE ) ).hideSoftInputFromWindow( this.inputView.getWindowToken(), 0 );
    }

    protected final LinearLayout buildTitledLayout(EditText editText)
    {
        LinearLayout layout = new LinearLayout( this.getContext() );
        layout.setLayoutParams(new LinearLayout.LayoutParams(-1, -1));
        layout.setOrientation( LinearLayout.VERTICAL );
        layout.setGravity( Gravity.CENTER );
        this.titleView = new TextView(this.getContext());
        LinearLayout.LayoutParams params = new LinearLayout.LayoutParams( -2, -2 );
        // The title gets 10 dp side margins and a 20 dip text size, and the edit field below it
        // spans the full width.
        params.leftMargin = params.rightMargin = this.dpToPx( 10.0F );
        this.titleView.setTextSize( TypedValue.COMPLEX_UNIT_DIP, 20.0F );
        this.titleView.setText(this.title);
        layout.addView(this.titleView, params);
        layout.addView(editText, new LinearLayout.LayoutParams(-1, -2));
        return layout;
    }

    @Override
    public void onDone()
    {
        // The keyboard is hidden before dismissal, because hideSoftInputFromWindow needs the input
        // view's window token, and the view only has one while it is attached.
        this.hideKeyboard();
        Runnable dismissTask = new DismissTask(this);
        EgretNativeUI.runOnUIThread(dismissTask);
    }

    protected final FrameLayout buildPositionedLayout(EditText editText)
    {
        FrameLayout layout = new FrameLayout(this.getContext());
        layout.setLayoutParams(new FrameLayout.LayoutParams(-1, -1));
        editText.setWidth(this.fieldWidth);
        editText.setHeight(this.fieldHeight);
        editText.setIncludeFontPadding( false );
        editText.setPadding(0, 0, 0, 0);
        editText.setBackgroundDrawable(null);
        editText.setBackgroundDrawable(new ColorDrawable(0x8800FF00));
        // Unit 0 is TypedValue.COMPLEX_UNIT_PX, so fontSize is taken as raw pixels.
        editText.setTextSize(0, this.fontSize);
        editText.setTextColor(0xFFFFFFFF);
        float density = this.getContext().getResources().getDisplayMetrics().density;
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // The negated padding lines up the text, not the padding edge, with the target point.
        // Padding was just set to 0, so here the offsets are 0.
        int offsetX = editText.getPaddingLeft() * -1;
        int offsetY = editText.getPaddingTop() * -1;
        // Dividing and multiplying by density cancel out apart from float rounding, and adding 0.5
        // rounds. Example: positionX 100 at density 3 gives 100.5, which becomes 100.
        int marginLeft = (int)(this.positionX / density * density + 0.5F);
        int marginTop = (int)(this.positionY / density * density + 0.5F);
        params.setMargins(offsetX + marginLeft, offsetY + marginTop, -1, -1);
        layout.addView(editText, params);
        return layout;
    }

    @Override
    protected void onCreate(Bundle savedInstanceState)
    {
        super.onCreate(savedInstanceState);
        this.getWindow().setBackgroundDrawable(new ColorDrawable(0x80000000));

        EditText editText;
        // Only positionX is checked for the sentinel; positionY is used only in positioned mode.
        if (this.positionX == Integer.MIN_VALUE) {
            editText = new InputEditText(this.getContext());
        } else {
            editText = new CustomEditText(this.getContext());
        }

        this.inputView = editText;
        ViewGroup rootLayout;
        if (this.positionX == Integer.MIN_VALUE) {
            rootLayout = this.buildTitledLayout(editText);
        } else {
            rootLayout = this.buildPositionedLayout(editText);
        }

        // The listener sits on the root, so touches anywhere in the full-screen window reach it.
        rootLayout.setOnTouchListener(new DialogTouchListener(this));
        this.setContentView(rootLayout);
        // FLAG_FULLSCREEN hides the status bar.
        this.getWindow().addFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN);
        this.inputView.setText(this.initialText);
        //inputVariant concat
        switch(this.inputVariant) {
            case 0:
                inputVariantFlags = 131073;
                break;
            case 1:
                inputVariantFlags = 33;
                break;
            case 2:
                inputVariantFlags = 4098;
                break;
            case 3:
                inputVariantFlags = 3;
                break;
            case 4:
                inputVariantFlags = 17;
                break;
            case 5:
                inputVariantFlags = 12290;
                break;
            case 6:
                inputVariantFlags = 1;
        }

        // When multiLine is set, the multi-line flag is ORed into the variant flags.
        if (this.multiLine) {
            inputVariantFlags |= InputType.TYPE_TEXT_FLAG_MULTI_LINE;
        }

        this.inputView.setInputType(this.inputVariantFlags | this.inputClassFlags);

        //inputClass concat
        switch(this.inputClass) {
            case 0:
                inputClassFlags = 129;
                break;
            case 1:
                inputClassFlags = 524288;
                break;
            case 2:
                inputClassFlags = InputType.TYPE_TEXT_FLAG_CAP_WORDS;
                break;
            case 3:
                inputClassFlags = 16384;
                break;
            case 4:
                inputClassFlags = 4096;
                break;
        }

        this.inputView.setInputType( this.inputVariantFlags | this.inputClassFlags);
        //inputAction concat
        int currentImeState = this.inputView.getImeOptions();
        switch(this.imeActionType) {
            case 0:
                currentImeState |= 1;
                this.inputView.setImeOptions(currentImeState);
                break;
            case 1:
                currentImeState |= 6;
                this.inputView.setImeOptions(currentImeState);
                break;
            case 2:
                currentImeState |= 4;
                this.inputView.setImeOptions(currentImeState);
                break;
            case 3:
                currentImeState |= 3;
                this.inputView.setImeOptions(currentImeState);
                break;
            case 4:
                currentImeState |= 2;
                this.inputView.setImeOptions(currentImeState);
                break;
            default:
                currentImeState |= 1;
                this.inputView.setImeOptions(currentImeState);
                break;
        }

        // A maxLength of 0 or less adds no length filter.
        if (this.maxLength > 0) {
            this.inputView.setFilters(new InputFilter[]{new InputFilter.LengthFilter(this.maxLength)});
        }

        // The Handler is bound to the looper of the thread running onCreate, so the focus task
        // runs there after 200 ms.
        Handler handler = new Handler();
        DialogFocusTask focusTask = new DialogFocusTask(this);
        handler.postDelayed(focusTask, 200L);
        // One watcher serves as both the editor-action listener and the text listener, with this
        // dialog as its DoneListener.
        TextInputWatcher textWatcher = new TextInputWatcher(this.inputView, this);
        this.inputView.setOnEditorActionListener(textWatcher);
        this.inputView.addTextChangedListener(textWatcher);
    }
}
