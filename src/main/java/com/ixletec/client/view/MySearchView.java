/*
 * EditText subclass whose three constructors pass straight to EditText and add nothing, so it
 * behaves exactly like EditText, including when inflated from XML.
 */
package com.ixletec.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.EditText;

public class MySearchView extends EditText {

    public MySearchView(Context context) {
        super(context);
    }

    public MySearchView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public MySearchView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
