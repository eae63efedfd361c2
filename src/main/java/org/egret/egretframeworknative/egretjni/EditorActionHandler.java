package org.egret.egretframeworknative.egretjni;

import android.text.Editable;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.inputmethod.EditorInfo;
import android.widget.TextView;

import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.textinput.TextInputOperator;

/**
 * Watches the hidden soft-keyboard field and passes each change to the engine through the
 * "egtEditTextOp" operator: an appended part by insertText, one deleteBackward per removed
 * character. The done action finishes the keyboard.
 */
public class EditorActionHandler implements TextWatcher, TextView.OnEditorActionListener {

    private String text = "";

    /** The text the next change is measured from. */
    public void setText(String text) {
        this.text = text == null ? "" : text;
    }

    @Override
    public void beforeTextChanged(CharSequence s, int start, int count, int after) {
    }

    @Override
    public void onTextChanged(CharSequence s, int start, int before, int count) {
    }

    @Override
    public void afterTextChanged(Editable s) {
        String current = s.toString();
        TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
        if (editOp != null) {
            // Only lengths are compared, and edits are taken to be at the end. "ab" to "abcd"
            // sends insertText("cd"), "abcd" to "a" sends three deleteBackward, and a same-length
            // change sends nothing.
            if (current.length() > text.length()) {
                editOp.insertText(current.substring(text.length()));
            } else {
                for (int i = current.length(); i < text.length(); i++) {
                    editOp.deleteBackward();
                }
            }
        }
        // Updated even when no operator is registered, so the next change is measured from here.
        text = current;
    }

    @Override
    public boolean onEditorAction(TextView view, int actionId, KeyEvent event) {
        // Other actions return false and get the default handling.
        if (actionId != EditorInfo.IME_ACTION_DONE) {
            return false;
        }
        TextInputOperator editOp = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
        if (editOp != null) {
            editOp.finishKeyboard();
        }
        return true;
    }
}
