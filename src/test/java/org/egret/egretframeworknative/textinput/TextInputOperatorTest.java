/*
 * Drives TextInputOperator, which EntryActivity's engine registers in EngineHub as
 * "egtEditTextOp", in a fresh activity per test. Each test opens input with a JSON config, edits
 * the field and compares the engine calls recorded in EGTJniShell.calls, as name[args] strings in
 * order. With inputType 0 the hidden soft-keyboard field is used, inputType 1 with x and y opens
 * an inline KeyboardInputView, and inputType 1 without them opens an InputDialog. Posted
 * main-looper work runs only when idle() drains it.
 */
package org.egret.egretframeworknative.textinput;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Context;
import android.os.Looper;
import android.text.InputFilter;
import android.view.Gravity;
import android.view.KeyEvent;
import android.view.MotionEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.FrameLayout;

import com.ralronia.EntryActivity;

import java.util.ArrayList;
import java.util.List;

import org.egret.egretframeworknative.EGTJniShell;
import org.egret.egretframeworknative.EngineHub;
import org.egret.egretframeworknative.egretjni.InputEditText;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowDialog;

/** Jobs 6 to 9: the engine's text input by soft keyboard, inline editor and dialog. */
@RunWith(RobolectricTestRunner.class)
public class TextInputOperatorTest {
    private ActivityController<EntryActivity> controller;
    private TextInputOperator op;

    @Before
    public void start() {
        controller = Robolectric.buildActivity(EntryActivity.class).setup();
        op = (TextInputOperator) EngineHub.lookup("egtEditTextOp");
        // Cleared after setup so calls made while the activity starts stay out of each expected
        // list.
        EGTJniShell.calls.clear();
    }

    @After
    public void stop() {
        controller.pause().stop().destroy();
    }

    /**
     * Fixed fields plus extra, which must begin with a comma. The field starts from
     * EGTJniShell.contentText, not from this "ignored" text.
     */
    private static String config(int inputType, String extra) {
        return "{\"inputType\":" + inputType + ",\"text\":\"ignored\",\"title\":\"Name\",\"inputMode\":6,"
                + "\"inputFlag\":1,\"returnType\":1,\"maxLength\":5" + extra + "}";
    }

    private static List<String> calls() {
        List<String> names = new ArrayList<>();
        synchronized (EGTJniShell.calls) {
            for (EGTJniShell.Call call : EGTJniShell.calls) {
                names.add(call.toString());
            }
        }
        return names;
    }

    private static void idle() {
        // Runs every task queued so far on the main looper.
        shadowOf(Looper.getMainLooper()).idle();
    }

    private InputMethodManager imm() {
        return (InputMethodManager) controller.get().getSystemService(Context.INPUT_METHOD_SERVICE);
    }

    @Test
    public void softKeyboardSendsTypingAndDeletingToEngine() {
        EGTJniShell.contentText = "ab";
        op.openIMEKeyboard2(config(0, ""));
        InputEditText field = op.getEditText();
        assertTrue(field.hasFocus());
        assertEquals("ab", field.getText().toString());
        idle();
        assertTrue(shadowOf(imm()).isSoftInputVisible());

        field.append("cd");
        // The field grew from "ab" to "abcd", giving insertText[cd]; deleting indexes 1 to 3
        // leaves "a", three characters fewer, giving three deleteBackward calls.
        field.getText().delete(1, 4);
        field.onEditorAction(EditorInfo.IME_ACTION_DONE);
        assertEquals(List.of("handleKeyboardDidShow[]", "insertText[cd]", "deleteBackward[]", "deleteBackward[]",
                "deleteBackward[]", "handleKeyboardFinish[]"), calls());
    }

    @Test
    public void closeFullscreenAndLengthLimit() {
        op.openIMEKeyboard2(config(0, ""));
        idle();
        assertFalse(op.isFullscreenMode2());
        op.closeIMEKeyboard();
        idle();
        assertFalse(shadowOf(imm()).isSoftInputVisible());

        // Limit 3 cuts "abcdef" to "abc"; limit 0 removes the limit, so all six letters stay.
        op.setTextMaxLength(3);
        op.getEditText().setText("abcdef");
        assertEquals("abc", op.getEditText().getText().toString());
        op.setTextMaxLength(0);
        op.getEditText().setText("abcdef");
        assertEquals("abcdef", op.getEditText().getText().toString());

        op.openIMEKeyboard2(config(1, ""));
        assertTrue(op.isFullscreenMode2());
    }

    @Test
    public void inlineEditorTakesConfigSettersAndEndsOnBack() {
        EGTJniShell.contentText = "hi";
        op.openIMEKeyboard2(config(1, ",\"x\":30,\"y\":40,\"width\":200,\"height\":50,\"font_size\":20,"
                + "\"font_color\":-15654349,\"textAlign\":\"center\""));
        idle();
        KeyboardInputView view = op.inputView;
        CustomEditText field = view.editText;
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) field.getLayoutParams();
        assertTrue(view.getParent() instanceof FrameLayout);
        assertEquals("hi", field.getText().toString());
        assertEquals(30, params.leftMargin);
        assertEquals(40, params.topMargin);
        // font_color is a signed int: -15654349 plus 2^32 is 4279312947, which is 0xff112233.
        assertEquals(0xff112233, field.getCurrentTextColor());
        // textAlign "center" sets the horizontal part; the vertical part stays TOP when
        // verticalAlign is absent.
        assertEquals(Gravity.CENTER_HORIZONTAL | Gravity.TOP, field.getGravity());
        assertEquals(5, ((InputFilter.LengthFilter) field.getFilters()[0]).getMax());
        assertTrue(field.hasFocus());
        // Filling the field with "hi" on open records no insertText.
        assertEquals(List.of("handleKeyboardDidShow[]"), calls());

        op.setText("hello");
        op.setSize(120, 60);
        op.setPosition(5.5f, 6f);
        op.setOffset(3f, 4f);
        idle();
        params = (FrameLayout.LayoutParams) field.getLayoutParams();
        assertEquals("hello", field.getText().toString());
        assertEquals(120, field.getMinWidth());
        assertEquals(60, field.getMinHeight());
        // setPosition(5.5f, 6f) gives leftMargin 5, so the fraction is dropped rather than rounded
        // up.
        assertEquals(5, params.leftMargin);
        assertEquals(6, params.topMargin);
        // setOffset(3, 4) becomes top and bottom padding, not a margin shift.
        assertEquals(3, field.getPaddingTop());
        assertEquals(4, field.getPaddingBottom());

        field.getText().delete(0, 1);
        field.append("!");
        field.onKeyDown(KeyEvent.KEYCODE_BACK, new KeyEvent(KeyEvent.ACTION_DOWN, KeyEvent.KEYCODE_BACK));
        idle();
        // setText("hello") recorded nothing. Deleting the first letter still counts as
        // deleteBackward, since only the length shrank, and appending "!" gives insertText[!].
        // Back then finishes the keyboard and sends the whole final text "ello!".
        assertEquals(List.of("handleKeyboardDidShow[]", "deleteBackward[]", "insertText[!]", "handleKeyboardFinish[]",
                "insertText[ello!]"), calls());
        assertNull(view.getParent());
    }

    @Test
    public void dialogShowsTitleAndTextAndSendsOnTouchOutsideTitle() {
        EGTJniShell.contentText = "dlg";
        op.openIMEKeyboard2(config(1, ""));
        idle();
        InputDialog dialog = (InputDialog) ShadowDialog.getLatestDialog();
        assertTrue(dialog.isShowing());
        assertEquals("Name", dialog.titleView.getText().toString());
        assertEquals("dlg", dialog.inputView.getText().toString());

        dialog.inputView.append("x");
        View root = (View) dialog.titleView.getParent();
        // A down touch at (5, 5) on the dialog's root; after idle the trace is the typed "x", the
        // finish, then the full text "dlgx", and the dialog is dismissed.
        root.dispatchTouchEvent(MotionEvent.obtain(0, 0, MotionEvent.ACTION_DOWN, 5, 5, 0));
        idle();
        assertEquals(List.of("handleKeyboardDidShow[]", "insertText[x]", "handleKeyboardFinish[]", "insertText[dlgx]"),
                calls());
        assertFalse(dialog.isShowing());
    }

    @Test
    public void configParsingRules() {
        // A config with only inputType and text, and a string that is not JSON, both parse to null
        // rather than to a partly filled config.
        assertNull(TextInputOperator.TextInputConfig.parse("{\"inputType\":1,\"text\":\"\"}"));
        assertNull(TextInputOperator.TextInputConfig.parse("not json"));

        TextInputOperator.TextInputConfig plain = TextInputOperator.TextInputConfig.parse(config(1, ""));
        // Absent fields get defaults: x is Integer.MIN_VALUE, font colour is opaque black,
        // alignment is LEFT|TOP and the prompt is empty.
        assertEquals(Integer.MIN_VALUE, plain.positionX);
        assertEquals(0xff000000, plain.fontColor);
        assertEquals(Gravity.LEFT | Gravity.TOP, plain.gravity);
        assertEquals("", plain.promptText);
        TextInputOperator.TextInputConfig aligned = TextInputOperator.TextInputConfig.parse(
                config(1, ",\"textAlign\":\"right\",\"verticalAlign\":\"middle\""));
        assertEquals(Gravity.RIGHT | Gravity.CENTER_VERTICAL, aligned.gravity);
        aligned = TextInputOperator.TextInputConfig.parse(config(1, ",\"verticalAlign\":\"bottom\""));
        // The two alignments combine independently: verticalAlign "bottom" alone keeps the LEFT
        // default.
        assertEquals(Gravity.LEFT | Gravity.BOTTOM, aligned.gravity);
    }

    @Test
    @Config(qualifiers = "420dpi")
    public void inlinePositionKeepsWholePixelsAtFractionalDensity() {
        // At 420dpi the density is 2.625 and 57 px is 21.714… dp, so the margins must equal the
        // pixel values given, with no trip through whole dp.
        op.inputView.setPosition(57, 57);
        FrameLayout.LayoutParams params = (FrameLayout.LayoutParams) op.inputView.editText.getLayoutParams();
        assertEquals(57, params.leftMargin);
        assertEquals(57, params.topMargin);
    }

    @Test
    public void inlineInputTypeDropsMultiLineAndSetsImeAction() {
        TextInputOperator.TextInputConfig config = TextInputOperator.TextInputConfig.parse(
                "{\"inputType\":1,\"text\":\"t\",\"title\":\"\",\"inputMode\":0,\"inputFlag\":0,\"returnType\":2,"
                        + "\"maxLength\":0,\"x\":0,\"y\":0,\"prompt\":\"t\"}");
        KeyboardInputView view = op.inputView;
        view.setContainLayout(new FrameLayout(controller.get()));
        view.setTextInputConfig(config);
        // 129 has no InputType.TYPE_TEXT_FLAG_MULTI_LINE bit, so the inline field is single-line.
        assertEquals(129, view.editText.getInputType());
        // returnType 2 maps to IME_ACTION_SEND; the mask strips option flags before comparing.
        assertEquals(EditorInfo.IME_ACTION_SEND, view.editText.getImeOptions() & EditorInfo.IME_MASK_ACTION);
        // The config's "t" does not become the field's text.
        assertEquals("", view.editText.getText().toString());
        // maxLength 0 means no limit, kept as a LengthFilter of Integer.MAX_VALUE, unlike
        // InputEditText.setTextMaxLength(0), which drops all filters.
        assertEquals(Integer.MAX_VALUE, ((InputFilter.LengthFilter) view.editText.getFilters()[0]).getMax());
        assertFalse(view.finished);
    }
}
