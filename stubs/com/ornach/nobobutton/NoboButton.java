// Small working replacement of the NoboButton library (not the real one): a Button usable from
// XML (android:text, android:onClick, ...) whose getText() returns a String.
package com.ornach.nobobutton;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Button;

public class NoboButton extends Button {

    public NoboButton(Context context) {
        super(context);
    }

    public NoboButton(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    @Override
    public String getText() {
        CharSequence text = super.getText();
        return text == null ? "" : text.toString();
    }
}
