/*
 * A ScrollView overlay holding one CustomEditText that the engine configures and places over its
 * content for keyboard entry. setTextInputConfig resets the field, loads it from a TextInputConfig
 * and clears finished. Typed changes reach the engine through a TextInputWatcher. Editing ends
 * through the Done action, the Back key, or a touch on the overlay outside the field.
 * finishEditing sends the whole text to the engine only while finished is false. onDone hides the
 * keyboard, notifies the EditListener and posts removal from the container given to
 * setContainLayout, which is held only through a weak reference.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.content.res.Resources;
import android.os.Handler;
import android.text.InputFilter;
import android.util.DisplayMetrics;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;
import android.widget.ScrollView;

import org.egret.egretframeworknative.EngineHub;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

public class KeyboardInputView extends ScrollView implements TextInputWatcher.DoneListener, CustomEditText.KeyBackListener
{

    private EditListener editListener;
    CustomEditText editText;
    /**
     * These defaults are captured once at setup, with IME_FLAG_NO_EXTRACT_UI added, and
     * applyInputConfig restores them before each configuration.
     */
    private int inputTypeDefault;
    /**
     * A weak reference to the FrameLayout hosting the overlay. RemoveOverlayTask sets it to null
     * once the overlay is removed.
     */
    WeakReference containerRef;
    private int imeOptionsDefault;
    /**
     * Starts true and is cleared only by setTextInputConfig. finishEditing sets it back before
     * sending, so the text is sent at most once per session.
     */
    public boolean finished = true;
    private float density;
    private TextInputWatcher watcher;

    public interface EditListener
    {
        void onFinished(KeyboardInputView view);
    }

    public KeyboardInputView(Context context)
    {
        super(context);
        this.initialize(context);
    }

    private void initialize(Context context)
    {
        this.setupEditText(context);
        // The listener is attached to the ScrollView itself, so touches on the overlay around the
        // field end editing.
        this.setOnTouchListener(new TouchOutsideListener(this));
    }

    private void setupEditText(Context context)
    {
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        Resources resources = context.getResources();
        DisplayMetrics metrics = resources.getDisplayMetrics();
        this.density = metrics.density;
        this.editText = new CustomEditText(context);
        // Back presses on the field are routed to onKeyBack here.
        this.editText.setKeyListener(this);
        this.editText.setIncludeFontPadding(false);
        this.editText.setPadding(0, 0, 0, 0);
        this.editText.setBackgroundDrawable(null);
        this.inputTypeDefault = this.editText.getInputType();
        this.imeOptionsDefault = this.editText.getImeOptions();
        // IME_FLAG_NO_EXTRACT_UI stops the input method from switching to its full-screen
        // extracted editor.
        this.imeOptionsDefault = this.imeOptionsDefault | EditorInfo.IME_FLAG_NO_EXTRACT_UI;
        this.editText.setImeOptions(this.imeOptionsDefault);
        this.watcher = new TextInputWatcher(this.editText, this);
        this.editText.setOnEditorActionListener(this.watcher);
        this.editText.addTextChangedListener(this.watcher);
        this.editText.bringToFront();
        this.addView(this.editText, params);
    }

    final void finishEditing()
    {
        // The guard makes repeated calls, such as a Back press followed by a touch, send the text
        // only once.
        if (!finished) {
            finished = true;
            TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
            if (editOp != null) {
                try {
                    String encodedText = new String(this.editText.getText().toString().getBytes("UTF-8"), "UTF-8");
                    editOp.finishKeyboard();
                    editOp.insertText(encodedText);
                } catch (UnsupportedEncodingException ex) {
                    ex.printStackTrace();
                }
            }

            // onDone runs after the text is sent, so the listener and the removal see a finished
            // session.
            this.onDone();
        }
    }

    final void showKeyboard()
    {
        ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).showSoftInput(this.editText, 0);
    }

    private void hideKeyboard()
    {
        ((InputMethodManager)this.getContext().getSystemService(Context.INPUT_METHOD_SERVICE)).hideSoftInputFromWindow(this.editText.getWindowToken(), 0);
    }

    private void removeFromContainer()
    {
        // Nothing happens when no container was set or it has been collected. Removal is posted to
        // the container's message queue rather than done at once.
        if (this.containerRef != null && containerRef.get()!= null) {
            FrameLayout container = (FrameLayout)this.containerRef.get();
            container.post(new RemoveOverlayTask(this, container));
        }
    }

    @Override
    public void onDone()
    {
        this.hideKeyboard();
        if (this.editListener != null) {
            this.editListener.onFinished(this);
        }

        // Removal comes last, after the keyboard is hidden and the listener has been told.
        this.removeFromContainer();
    }

    public void setTextPadding(float topPadding, float bottomPadding){
        this.editText.setPadding(0, (int) topPadding,0, (int) bottomPadding);
    }

    public void setPosition(int left, int top){
        FrameLayout.LayoutParams params = new FrameLayout.LayoutParams(-2, -2);
        // Negating the padding puts the text itself at (left, top). Example: a top padding of 6
        // and top 200 give a top margin of 194.
        int offsetX = this.editText.getPaddingLeft() * -1;
        int offsetY = this.editText.getPaddingTop() * -1;
        // Density cancels out, and adding 0.5 rounds. Example: left 120 gives 120.5, which becomes
        // 120.
        int marginLeft = (int)((float)left / this.density * this.density + 0.5F);
        int marginTop = (int)((float)top / this.density * this.density + 0.5F);
        params.setMargins(offsetX + marginLeft, offsetY + marginTop, -1, -1);
        this.editText.setLayoutParams(params);
    }

    @Override
    public boolean onKeyBack(int keyCode, KeyEvent event)
    {
        // Only Back is handled, and returning true consumes it. Other keys return false.
        if(keyCode != KeyEvent.KEYCODE_BACK){
            return false;
        }else{
            if (this.editText != null) {
                this.finishEditing();
            }else{
                this.onDone();
            }

            return true;
        }
    }

    public void requestFocusLater()
    {
        // Posted with no delay through a Handler bound to the calling thread's looper.
        new Handler().post(new FocusKeyboardTask(this));
    }

    public void setPositionFloat(float left, float top){
        // The float coordinates are truncated. Example: 12.9 becomes 12.
        this.setPosition((int)left, (int)top);
    }

    public void setGravityFromType(int halign, int valign){
        // Horizontal: halign 2 gives 5, 1 gives 1, anything else 3. Vertical: valign 2 ORs in 80,
        // 1 ORs in 16, anything else 48. Example: halign 1 with valign 2 gives 81.
        int hgravity = 3;
        int gravity = valign;

        switch(halign) {
            case 2:
                hgravity = 5;
                break;
            case 1:
                hgravity = 1;
        }

        switch(gravity) {
            case 2:
                gravity = hgravity | 80;
                break;
            case 1:
                gravity = hgravity | 16;
                break;
            default:
                gravity = hgravity | 48;
        }

        this.editText.setGravity(gravity);
    }

    public void applyInputConfig()
    {
        this.editText.setImeOptions(this.imeOptionsDefault);
        this.editText.setInputType(this.inputTypeDefault);
        // A length filter of Integer.MAX_VALUE replaces any limit left over from an earlier
        // configuration.
        this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(Integer.MAX_VALUE)});
    }

    @Override
    public boolean onTouchEvent(MotionEvent event)
    {
        // Every touch reaching the overlay is consumed, so it doesn't fall through to views below.
        // TouchOutsideListener still runs first and returns false.
        return true;
    }

    public void setContainLayout(FrameLayout newParent)
    {
        // The container is replaced only when the new parent differs from a live current one, and
        // the overlay is first removed from the old one.
        if (this.containerRef == null || this.containerRef.get() == null || this.containerRef.get() != newParent) {
            this.removeFromContainer();
            this.containerRef = new WeakReference(newParent);
        }
    }

    public void setEditListener(EditListener editListener)
    {
        this.editListener = editListener;
    }
    public void setSize(int width, int height){
        this.editText.setWidth(width);
        this.editText.setHeight(height);
    }

    public void setEditTextHeight(float height){
        this.editText.setHeight((int) height);
    }

    public void setLineHeight(float lineHeight){
        // lineHeight is added as extra spacing between lines, with a spacing multiplier of 1.
        this.editText.setLineSpacing(lineHeight, 1.0F);
    }

    public void setTextByEngine(String text)
    {
        // Identical text is left as it is, so nothing is reset.
        if (!this.editText.getText().toString().equals(text)) {
            // The watcher is detached, so the engine's own text isn't reported back as typed input.
            this.editText.removeTextChangedListener(this.watcher);
            this.editText.setText(text);
            this.editText.addTextChangedListener(this.watcher);
        }

    }

    public void setTextColorByEngine(int textColor){
        // containerRef must hold a live container here. The colour is applied 10 ms later, and the
        // cursor moves to the end.
        TextColorTask runnable = new TextColorTask(this, textColor);
        FrameLayout parentView = (FrameLayout) this.containerRef.get();
        parentView.postDelayed(runnable, 10L);
    }

    public void setTextInputConfig(TextInputOperator.TextInputConfig config)
    {
        this.applyInputConfig();
        // Both start from the current input type, which applyInputConfig just reset. A code not
        // matched below keeps that value.
        int classType = this.editText.getInputType();
        int variant = this.editText.getInputType();
        // Text equal to the prompt is shown as empty, so the prompt isn't edited as content.
        // config.text must not be null. The watcher is detached, as in setTextByEngine.
        this.editText.removeTextChangedListener(this.watcher);
        // Replacing the text with the watcher detached sends no insert or delete calls to the
        // engine.
        if (!config.text.equals(config.promptText)) {
            this.editText.setText(config.text);
        } else {
            this.editText.setText("");
        }
        this.editText.addTextChangedListener(this.watcher);

        // setPosition reads the field's padding, so the position follows any padding already set
        // through setTextPadding.
        this.setPosition(config.positionX, config.positionY);
        this.editText.setTextColor(config.fontColor);
        // Unit 0 is raw pixels.
        this.editText.setTextSize(0, config.fontSize);
        switch(config.inputMode) {
            case 0:
                variant = 131073;
                break;
            case 1:
                variant = 33;
                break;
            case 2:
                variant = 4098;
                break;
            case 3:
                variant = 3;
                break;
            case 4:
                variant = 17;
                break;
            case 5:
                variant = 12290;
                break;
            case 6:
                variant = 1;
                break;
            default:
                break;
        }

        switch(config.inputFlag) {
            case 0:
                classType = 129;
                break;
            case 1:
                classType = 524288;
                break;
            case 2:
                classType = 8192;
                break;
            case 3:
                classType = 16384;
                break;
            case 4:
                classType = 4096;
                break;
            default:
                break;
        }

        // the multi-line flag is removed
        int inputTypeConfig = variant | classType;
        // The bit is subtracted only when it is set, which clears it. Example: mode 0 with flag
        // code 1 gives 131073 | 524288, and 131072 is then removed.
        if ((inputTypeConfig & 131072) > 0) {
            inputTypeConfig -= 131072;
        }

        this.editText.setInputType(inputTypeConfig);
        this.editText.setWidth(config.width);
        this.editText.setHeight(config.height);
        this.editText.setGravity(config.gravity);
        // Read after applyInputConfig, so the action is ORed onto the default options, including
        // the no-extract flag.
        int imeOptions = this.editText.getImeOptions();
        switch(config.returnType) {
            case 0:
                this.editText.setImeOptions(imeOptions | 1);
                break;
            case 1:
                this.editText.setImeOptions(imeOptions | 6);
                break;
            case 2:
                this.editText.setImeOptions(imeOptions | 4);
                break;
            case 3:
                this.editText.setImeOptions(imeOptions | 3);
                break;
            case 4:
                this.editText.setImeOptions(imeOptions | 2);
                break;
            default:
                this.editText.setImeOptions(imeOptions | 1);
        }

        // A maxLength of 0 or less keeps the unlimited filter from applyInputConfig.
        if (config.maxLength > 0) {
            this.editText.setFilters(new InputFilter[]{new InputFilter.LengthFilter(config.maxLength)});
        }

        // Cleared last, so finishEditing acts only once the field is fully configured.
        this.finished = false;
    }
}
