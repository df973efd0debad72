package com.garnetix.android.helpers;

import android.content.Context;
import android.support.design.widget.TextInputEditText;
import android.support.design.widget.TextInputLayout;

/**
 * Checks the form's input fields and shows the given message on the field's layout.
 */
public class InputValidation {

    private Context context;

    public InputValidation(Context context) {
        this.context = context;
    }

    /**
     * An empty (trimmed) field shows message as the layout's error and returns false; a filled
     * one clears the error and returns true.
     */
    public boolean isInputEditTextFilled(TextInputEditText textInputEditText, TextInputLayout textInputLayout, String message) {
        String value = textInputEditText.getText().toString().trim();
        if (value.isEmpty()) {
            textInputLayout.setError(message);
            return false;
        }
        textInputLayout.setErrorEnabled(false);
        return true;
    }
}
