/*
 * Reads font_color from a JSON string and applies it to the operator's KeyboardInputView, adding
 * an opaque alpha byte when the value has none.
 */
package org.egret.egretframeworknative.textinput;

import org.json.JSONObject;

class SetTextColorTask implements Runnable {

    final TextInputOperator operator;
    final String jsonString;

    SetTextColorTask(TextInputOperator operator, String jsonString) {
        this.operator = operator;
        this.jsonString = jsonString;
    }

    @Override
    public void run() {
        // Stays -1 (0xffffffff) when the key is absent or parsing throws. For example, 0x336699
        // becomes 0xff336699, while -1 keeps its alpha and is left unchanged.
        int color = -1;
        try {
            String str = new String(jsonString.getBytes("utf-8"));
            JSONObject jsonObject = new JSONObject(str);

            color = jsonObject.has("font_color") ? jsonObject.getInt("font_color") : -1;
            // colors without an alpha channel are made opaque
            if ((color & 0xff000000) == 0) {
                color |= 0xff000000;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
        operator.inputView.setTextColorByEngine(color);
    }
}
