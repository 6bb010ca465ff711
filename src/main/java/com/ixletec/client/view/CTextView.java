/*
 * TextView subclass whose three constructors pass straight to TextView and add nothing, so it
 * behaves exactly like TextView, including when inflated from XML.
 */
package com.ixletec.client.view;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.TextView;

public class CTextView extends TextView {

    public CTextView(Context context) {
        super(context);
    }

    public CTextView(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CTextView(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
    }
}
