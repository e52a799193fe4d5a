/*
 * Adds listeners to an input box and keeps no state of its own; everything lives in the views.
 * Every call adds another TextWatcher, so calling it twice on the same box stacks two watchers
 * that do the same thing.
 */
package com.fenrevo.paysdk.utils;

import android.content.Context;
import android.text.Editable;
import android.text.InputType;
import android.text.TextWatcher;
import android.view.View;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;

/**
 * Wires an input box: the clear button shows while the box has text and empties it; the eye
 * button, when given, shows or hides the password.
 */
public class MCHEtUtils {

    public void etHandle(final Context context, final EditText et, final RelativeLayout clearBtn,
                         RelativeLayout eyeBtn, final ImageView eyeIcon) {
        // Visibility is set from the current text because the watcher only reacts to later
        // changes. A box that starts with text shows its clear button at once.
        clearBtn.setVisibility(et.length() > 0 ? View.VISIBLE : View.GONE);
        et.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                clearBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        clearBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Setting "" fires onTextChanged with length 0, so the clear button hides itself
                // through the watcher.
                et.setText("");
            }
        });
        // Eye wiring is optional. If either view is null, only the clear button is set up.
        if (eyeBtn == null || eyeIcon == null) {
            return;
        }
        eyeBtn.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The test looks only at whether the PASSWORD variation bit is set in the current
                // input type. The flag then picks both the new type and the icon.
                boolean hidden = (et.getInputType() & InputType.TYPE_TEXT_VARIATION_PASSWORD) != 0;
                et.setInputType(InputType.TYPE_CLASS_TEXT | (hidden ? InputType.TYPE_TEXT_VARIATION_VISIBLE_PASSWORD
                        : InputType.TYPE_TEXT_VARIATION_PASSWORD));
                eyeIcon.setImageResource(MCHInflaterUtils.getDrawable(context, hidden ? "mch_eye_open" : "mch_eye_close"));
                // Puts the cursor back at the end of the text after the input type changes.
                et.setSelection(et.length());
            }
        });
    }
}
