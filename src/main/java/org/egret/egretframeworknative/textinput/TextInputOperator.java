/*
 * Connects the engine's text-input requests to Android views. The constructor builds a hidden
 * InputEditText and a KeyboardInputView from a weakly held context. openIMEKeyboard2 parses a JSON
 * config and picks one of three paths: the soft keyboard on the edit text, an inline editor added
 * to the container layout, or a dialog. Most setters wrap their arguments in small task objects
 * that EgretNativeUI.runOnUIThread runs against the shared inputView. Typed text, deletions and
 * keyboard events are forwarded to EGTJniShell. setContainLayout must run before inline editing,
 * or showInlineEditor only logs an error.
 */
package org.egret.egretframeworknative.textinput;

import android.content.Context;
import android.view.Gravity;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import java.io.UnsupportedEncodingException;
import java.lang.ref.WeakReference;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.GL2JNIView;
import org.egret.egretframeworknative.egretjni.EditorActionHandler;
import org.egret.egretframeworknative.egretjni.InputEditText;
import org.egret.egretframeworknative.engine.EgretNativeUI;
import org.json.JSONException;
import org.json.JSONObject;

public class TextInputOperator {

    /**
     * Holds one keyboard request decoded from JSON. The KEY_ constants name the optional keys.
     */
    static class TextInputConfig {
        public static String KEY_X = "x";
        public static String KEY_Y = "y";
        public static String KEY_WIDTH = "width";
        public static String KEY_HEIGHT = "height";
        public static String KEY_FONT_SIZE = "font_size";
        public static String KEY_FONT_COLOR = "font_color";
        public static String KEY_TEXT_ALIGN = "textAlign";
        public static String KEY_VERTICAL_ALIGN = "verticalAlign";
        public static String KEY_PROMPT = "prompt";

        public int inputType;
        /**
         * Integer.MIN_VALUE means no position was given. With a nonzero inputType,
         * openIMEKeyboard2 then shows the dialog instead of the inline editor.
         */
        public int positionX = Integer.MIN_VALUE;
        public int positionY = Integer.MIN_VALUE;
        public String text;
        public String title;
        public int inputMode;
        public int inputFlag;
        public int returnType;
        public int maxLength;
        /**
         * -1 marks an unset width or height.
         */
        public int width = -1;
        public int height = -1;
        /**
         * Starts at -1, but parseJson sets 0xff000000 (opaque black) when font_color is absent.
         */
        public int fontColor = -1;
        public int fontSize = Integer.MIN_VALUE;
        public int gravity = Gravity.NO_GRAVITY;
        public String promptText;

        /**
         * Returns null rather than a partly filled config when parseJson fails.
         */
        static TextInputConfig parse(String jsonString) {
            TextInputConfig config = new TextInputConfig();
            if (config.parseJson(jsonString)) {
                return config;
            } else {
                return null;
            }
        }

        /**
         * inputType, text, title, inputMode, inputFlag, returnType and maxLength are required. A
         * missing one throws JSONException, and the method returns false. The keys named by KEY_
         * constants fall back to the field defaults.
         */
        boolean parseJson(String jsonString) {
            try {
                // Encodes to UTF-8 bytes and decodes them again with the platform default charset
                // before parsing.
                jsonString = new String(jsonString.getBytes("utf-8"));
                JSONObject jsonObject = new JSONObject(jsonString);
                this.inputType = jsonObject.getInt("inputType");
                this.text = jsonObject.getString("text");
                this.title = jsonObject.getString("title");
                this.inputMode = jsonObject.getInt("inputMode");
                this.inputFlag = jsonObject.getInt("inputFlag");
                this.returnType = jsonObject.getInt("returnType");
                this.maxLength = jsonObject.getInt("maxLength");
                this.positionX = jsonObject.has(KEY_X) ? jsonObject.getInt(KEY_X) : Integer.MIN_VALUE;
                this.positionY = jsonObject.has(KEY_Y) ? jsonObject.getInt(KEY_Y) : Integer.MIN_VALUE;
                this.width = jsonObject.has(KEY_WIDTH) ? jsonObject.getInt(KEY_WIDTH) : -1;
                this.height = jsonObject.has(KEY_HEIGHT) ? jsonObject.getInt(KEY_HEIGHT) : -1;
                this.fontSize = jsonObject.has(KEY_FONT_SIZE) ? jsonObject.getInt(KEY_FONT_SIZE) : Integer.MIN_VALUE;
                this.fontColor = jsonObject.has(KEY_FONT_COLOR) ? jsonObject.getInt(KEY_FONT_COLOR) : 0xff000000;
                // The fallbacks "left1" and "top1" match no branch below, so a missing key ends up
                // as LEFT and TOP.
                String textAlign = jsonObject.has(KEY_TEXT_ALIGN) ? jsonObject.getString(KEY_TEXT_ALIGN) : "left1";
                String verticalAlign = jsonObject.has(KEY_VERTICAL_ALIGN) ? jsonObject.getString(KEY_VERTICAL_ALIGN) : "top1";
                // Horizontal and vertical flags are ORed together. For example, textAlign "right"
                // with verticalAlign "middle" gives Gravity.RIGHT | Gravity.CENTER_VERTICAL.
                if (textAlign.equals("center")) {
                    this.gravity = Gravity.CENTER_HORIZONTAL;
                } else if (textAlign.equals("right")) {
                    this.gravity = Gravity.RIGHT;
                } else {
                    this.gravity = Gravity.LEFT;
                }
                if (verticalAlign.equals("middle")) {
                    this.gravity |= Gravity.CENTER_VERTICAL;
                } else if (verticalAlign.equals("bottom")) {
                    this.gravity |= Gravity.BOTTOM;
                } else {
                    this.gravity |= Gravity.TOP;
                }

                this.promptText = jsonObject.has(KEY_PROMPT) ? jsonObject.getString(KEY_PROMPT) : "";
                return true;
            } catch (JSONException e) {
                e.printStackTrace();
            } catch (UnsupportedEncodingException e) {
                e.printStackTrace();
            }
            return false;
        }
    }

    /**
     * Last limit passed to setTextMaxLength, also pushed into the edit text.
     */
    private int maxLength = -1;
    /**
     * Weak, so the operator does not keep the context alive. Each get() may return null once the
     * context is gone.
     */
    public WeakReference contextRef;
    private WeakReference containLayoutRef;

    /**
     * inputType of the latest request, read by isFullscreenMode2.
     */
    private int inputType = 0;

    public InputEditText editText;
    public EditorActionHandler actionHandler;
    /**
     * Shared by every task in this package. The tasks reach it directly through this field.
     */
    KeyboardInputView inputView;

    /**
     * If the context is already gone, both helpers log and return, leaving editText and inputView
     * null.
     */
    public TextInputOperator(Context context) {
        contextRef = new WeakReference(context);
        createEditText();
        createInputView();
    }

    private void createEditText() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            EngineHub.logError("TextInputOperator", "createEditText:context is lost");
            return;
        }

        // Full width, height wrapping the content.
        android.view.ViewGroup.LayoutParams layoutParams = new android.view.ViewGroup.LayoutParams(
                ViewGroup.LayoutParams.MATCH_PARENT,
                ViewGroup.LayoutParams.WRAP_CONTENT
        );
        editText = new InputEditText(context);
        editText.setLayoutParams(layoutParams);
        actionHandler = new EditorActionHandler();
        editText.setOnEditorActionListener(actionHandler);
        // Cannot take focus until showInputMethod turns on focusable-in-touch-mode.
        editText.setFocusable(false);
    }

    private void createInputView() {
        Context context = (Context) contextRef.get();
        if (context == null) {
            EngineHub.logError("TextInputOperator", "createInputView:context is lost");
            return;
        }
        inputView = new KeyboardInputView(context);
    }

    public InputEditText getEditText() {
        return editText;
    }

    public void setEditTextHeight(final float editTextHeight){
        EgretNativeUI.runOnUIThread(new SetEditTextHeightTask(this, editTextHeight));
    }

    public void setPosition(final float x, final float y){
        EgretNativeUI.runOnUIThread(new SetPositionTask(this,x,y));
    }

    /**
     * Unlike the other setters, this runs on the caller's thread and needs editText to be
     * non-null.
     */
    public void setTextMaxLength(int maxLength){
        this.maxLength = maxLength;
        editText.setTextMaxLength(maxLength);
        return;
    }

    public void setSize(int w, int h){
        EgretNativeUI.runOnUIThread(new SetSizeTask(this, w, h));
    }

    /**
     * Always forwards the layout to inputView. The weak reference is replaced only when there was
     * none, its layout was collected, or a different layout is passed.
     */
    public void setContainLayout(FrameLayout containLayout){
        if (inputView != null) {
            inputView.setContainLayout(containLayout);
        }
        if(containLayoutRef != null) {
            FrameLayout  _containLayout = (FrameLayout)containLayoutRef.get();
            if(_containLayout != null) {
                if(_containLayout == containLayout) {
                    return;
                }
            }
        }
        containLayoutRef = new WeakReference(containLayout);
    }

    /**
     * Returns silently when the JSON cannot be parsed.
     */
    public void openIMEKeyboard2(final String data) {
        EngineHub.logDebug("TextInputOperator", "openIMEKeyboard2()");
        TextInputConfig config = TextInputConfig.parse(data);
        if (config == null) {
            return;
        }

        // The text from the JSON is overwritten with the engine's current content.
        config.text = EGTJniShell.getContentText();
        inputType = config.inputType;

        // inputType 0 uses the hidden edit text. Any other value uses the inline editor when an x
        // position was given, and the dialog otherwise.
        if (config.inputType == 0) {
            showInputMethod(config);
        } else {
            if (config.positionX != Integer.MIN_VALUE) {
                showInlineEditor(config);
            } else {
                showEditDialog(config);
            }
        }
    }

    private void showInputMethod(TextInputConfig config) {
        Context context = (Context) contextRef.get();
        if (context == null) {
            EngineHub.logError("TextInputOperator", "showInputMethod:context is lost");
            return;
        }

        if(editText != null) {
            editText.setFocusableInTouchMode(true);
        }

        // If editText is null or refuses focus, no text is set and no keyboard is requested.
        boolean success = editText != null && editText.requestFocus();
        if (!success) {
            return;
        }
        // The listener is removed while the text is reset, so these changes made by code do not
        // reach actionHandler as edits. actionHandler is then given the same text before it
        // listens again.
        editText.removeTextChangedListener(actionHandler);
        editText.setText("");
        editText.append(config.text);
        actionHandler.setText(config.text);
        editText.addTextChangedListener(actionHandler);

        // The keyboard request is handed to EngineHub.post instead of running here.
        EngineHub.post(new ShowSoftInputTask(this, context));
        EngineHub.logDebug("GL2JNIView", "showSoftInput");
    }

    /**
     * Passes the config fields to EgretNativeUI.showEditBoxDialog, including the MIN_VALUE and -1
     * markers for unset values.
     */
    private void showEditDialog(TextInputConfig config) {
        if (contextRef.get() != null) {
            EgretNativeUI.showEditBoxDialog((Context) contextRef.get(),
                    config.title,
                    config.text,
                    config.inputMode,
                    config.inputFlag,
                    config.returnType,
                    config.maxLength,
                    config.positionX,
                    config.positionY,
                    config.width,
                    config.height,
                    config.fontSize);
            // Blocks the calling thread for 200 ms before telling the engine the keyboard is
            // shown.
            try {
                Thread.sleep(200);
            } catch (Exception e) {
                e.printStackTrace();
            }
            EGTJniShell.handleKeyboardDidShow();
        } else {
            EngineHub.logError("TextInputOperator", "showEditDialog : context is lost");
        }
        return;
    }

    /**
     * Needs a live container from setContainLayout.
     */
    private void showInlineEditor(final TextInputConfig config) {
        if (containLayoutRef == null || containLayoutRef.get() == null) {
            EngineHub.logError("TextInputOperator", "showInlineEditor : containLayout is null. ");
            return;
        }

        FrameLayout containLayout = (FrameLayout)containLayoutRef.get();
        // The parent is checked here and again in AddEditViewTask. If two calls post before the
        // first task runs, the second task finds a parent and returns.
        if (inputView.getParent() == null) {
            containLayout.post(new AddEditViewTask(this, config, containLayout));
        }
    }

    /**
     * Does nothing when editText was never created.
     */
    public void closeIMEKeyboard() {
        EngineHub.logDebug("TextInputOperator", "closeIMEKeyboard");
        if (editText == null) {
            return;
        }

        // The hide task is queued only when a "ui_handler" view is registered. The log line below
        // is written either way.
        GL2JNIView nativeView = (GL2JNIView) EngineHub.lookup("ui_handler");
        if (nativeView != null) {
            EgretNativeUI.runOnUIThread(new HideSoftInputTask(this));
        }
        EngineHub.logDebug("TextInputOperator", "HideSoftInput");
    }

    public void setLineHeight(final float lineHeight) {
        EgretNativeUI.runOnUIThread(new SetLineHeightTask(this, lineHeight));
    }

    public void setOffset(final float offsetX, final float offsetY) {
        EgretNativeUI.runOnUIThread(new SetOffsetTask(this, offsetX, offsetY));
    }

    /**
     * Goes straight to the engine on the caller's thread.
     */
    public void insertText(String text) {
        EGTJniShell.insertText(text);
    }

    public void deleteBackward() {
        EGTJniShell.deleteBackward();
    }

    public void setText(String text) {
        EgretNativeUI.runOnUIThread(new SetTextTask(this, text));
    }

    public void setTextColor(final String jsonString) {
        EgretNativeUI.runOnUIThread(new SetTextColorTask(this, jsonString));
    }

    /**
     * Returns true when the last request had inputType 1. Otherwise it asks the input method
     * manager, and returns false when there is no edit text.
     */
    public boolean isFullscreenMode2() {
        if (inputType == 1) {
            return true;
        }

        if (editText != null) {
            InputMethodManager inputMethodManager = (InputMethodManager) editText.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
            return inputMethodManager.isFullscreenMode();
        }
        return false;
    }

    public void finishKeyboard() {
        EGTJniShell.handleKeyboardFinish();
    }
}
