/*
 * Passes edits in an EditText to the engine's text operator, looked up under "egtEditTextOp", and
 * handles editor actions. beforeTextChanged keeps a snapshot of the text. afterTextChanged
 * compares lengths: growth is sent as the tail past the old length, and shrinkage as one
 * deleteBackward per removed character. On the Done action the operator is told to finish and the
 * DoneListener's onDone runs. The field and the listener are both held through weak references.
 */
package org.egret.egretframeworknative.textinput;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.TextView;

import org.egret.egretframeworknative.EngineHub;

import java.lang.ref.WeakReference;

public class TextInputWatcher implements TextWatcher, TextView.OnEditorActionListener
{
    public static String TAG = "EGTTextInputWrapper";
    /**
     * Raw WeakReferences, cast back to DoneListener and EditText when read.
     */
    private WeakReference listenerRef;
    private WeakReference editTextRef;
    private String lastText;

    public TextInputWatcher(EditText editText, DoneListener doneListener)
    {
        super();
        this.editTextRef = new WeakReference(editText);
        this.listenerRef = new WeakReference(doneListener);
    }

    private boolean isActive()
    {
        return true;
    }

    @Override
    public void afterTextChanged(Editable s)
    {
        if (!this.isActive()) {
            return;
        }
        TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
        // Examples: "abc" to "abcde" gives a delta of 2 and sends "de". "abcde" to "ab" gives a
        // delta of -3 and three deleteBackward calls.
        int lengthDelta = s.length() - this.lastText.length();
        if (lengthDelta > 0) {
            CharSequence appended = s.subSequence(this.lastText.length(), s.length());
            String appendedText = appended.toString();
            if (editOp != null) {
                editOp.insertText(appendedText);
            }

        } else {
            // With no operator registered the loop does not run.
            while(editOp != null && lengthDelta < 0) {
                ++lengthDelta;
                editOp.deleteBackward();
            }
        }
    }

    @Override
    public void beforeTextChanged(CharSequence text, int start, int count, int after)
    {
        this.lastText = text.toString();
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event)
    {
        DoneListener listener = (DoneListener)this.listenerRef.get();
        EditText editText = (EditText)this.editTextRef.get();
        // The engine is notified only for actions from the watched field while that field is still
        // alive.
        if (editText != null && editText == view && this.isActive()) {
            TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
            if (editOp != null) {
                if (actionId == EditorInfo.IME_ACTION_DONE) {
                    editOp.finishKeyboard();
                }

                // Every action sends the whole current text. For Done it comes after
                // finishKeyboard.
                String content = view.getText().toString();
                editOp.insertText(content);
            }
        }

        // Done is consumed even when the field or listener is gone. Other actions return false and
        // keep their default handling.
        if (actionId == EditorInfo.IME_ACTION_DONE) {
            if (listener != null) {
                listener.onDone();
            }

            return true;
        } else {
            return false;
        }
    }

    @Override
    public void onTextChanged(CharSequence text, int start, int before, int count)
    {
    }

    interface DoneListener
    {
        void onDone();
    }
}
