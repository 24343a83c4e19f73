/*
 * Stand-in for com.toptoche.searchablespinnerlibrary.SearchableSpinner (SearchableSpinner library): a
 * plain Spinner; its title is the spinner's prompt.
 */
package com.toptoche.searchablespinnerlibrary;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.Spinner;

public class SearchableSpinner extends Spinner {

    public SearchableSpinner(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public void setTitle(String strTitle) {
        setPrompt(strTitle);
    }
}
