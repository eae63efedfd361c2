package org.egret.egretframeworknative;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;

/**
 * Stand-in for the native game engine, whose library is not here. It renders nothing and runs no
 * scripts: it records each call, with its arguments and the thread it came on, in order in calls,
 * where a run can read them; and it holds the current text of the engine's text field, which a run
 * sets through contentText and getContentText returns. A run plays the engine's other part by
 * calling what the engine would call (PluginHelper.receiveInfoFromJS for a message from the
 * scripts, the TextInputOperator's methods for the text field).
 */
public class EGTJniShell {

    public static final class Call {
        public final String name;
        public final List<Object> args;
        public final Thread thread;

        Call(String name, Object[] args) {
            this.name = name;
            this.args = Arrays.asList(args);
            this.thread = Thread.currentThread();
        }

        @Override
        public String toString() {
            return name + Arrays.deepToString(args.toArray());
        }
    }

    public static final List<Call> calls = Collections.synchronizedList(new ArrayList<Call>());
    public static volatile String contentText = "";

    private static void record(String name, Object... args) {
        calls.add(new Call(name, args));
    }

    public static void setFuncInfo(String info) {
        record("setFuncInfo", info);
    }

    public static void postInfoToJS(String msg) {
        record("postInfoToJS", msg);
    }

    public static void handleKeyboardDidShow() {
        record("handleKeyboardDidShow");
    }

    public static void handleKeyboardFinish() {
        record("handleKeyboardFinish");
    }

    public static String getContentText() {
        return contentText;
    }

    public static void insertText(String text) {
        record("insertText", text);
    }

    public static void deleteBackward() {
        record("deleteBackward");
    }

    public static void touchesBegin(int id, float x, float y) {
        record("touchesBegin", id, x, y);
    }

    public static void touchesEnd(int id, float x, float y) {
        record("touchesEnd", id, x, y);
    }

    public static void touchesMove(int[] ids, float[] xs, float[] ys) {
        record("touchesMove", ids, xs, ys);
    }

    public static void touchesCancel(int[] ids, float[] xs, float[] ys) {
        record("touchesCancel", ids, xs, ys);
    }

    public static void onSurfaceCreated() {
        record("onSurfaceCreated");
    }

    public static void onSurfaceChanged(int width, int height) {
        record("onSurfaceChanged", width, height);
    }

    /** Frames are not recorded: there would be one every few milliseconds. */
    public static void onDrawFrame() {
    }
}
