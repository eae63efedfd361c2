/*
 * An EditText whose length limit can be set or removed.
 */
package org.egret.egretframeworknative.egretjni;

import android.content.Context;
import android.text.InputFilter;
import android.widget.EditText;

/**
 * The engine's edit field, with a settable length limit.
 */
public class InputEditText extends EditText {

    public InputEditText(Context context) {
        super(context);
    }

    public void setTextMaxLength(int maxLength) {
        if (maxLength > 0) {
            // Replaces every existing filter, not just a length filter; zero or negative leaves no
            // filter and so no limit.
            setFilters(new InputFilter[]{new InputFilter.LengthFilter(maxLength)});
        } else {
            setFilters(new InputFilter[0]);
        }
    }
}
