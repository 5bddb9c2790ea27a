/*
 * Compound view that inflates the action_text layout into itself and exposes its text container,
 * left and right border views and text view as public fields. Each of the three constructors runs
 * init.
 */
package com.sollario.readersdk.widgets;

import android.content.Context;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import com.sollario.readersdk.R;

/**
 * @class TextActionView.java
 */
public class TextActionView extends RelativeLayout {

    public LinearLayout mVariableContainer;
    public View mTextVaribleBorderLeft;
    public View mTextVaribleBorderRight;
    public TextView mVariableText;

    public TextActionView(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
        init(context);
    }

    public TextActionView(Context context, AttributeSet attrs) {
        super(context, attrs);
        init(context);
    }

    public TextActionView(Context context) {
        super(context);
        init(context);
    }

    /**
     * Public, so callers can run it again; each call adds another copy of the layout, and the
     * lookups then keep finding the views of the first copy. In the layout editor nothing is
     * inflated and the fields stay null.
     */
    public void init(Context context){
        if(!isInEditMode()){
            LayoutInflater.from(context).inflate(R.layout.action_text, this, true);
            mVariableContainer = (LinearLayout) findViewById(R.id.textaction_textcontainer);
            mTextVaribleBorderLeft = findViewById(R.id.textaction_borderleft);
            mTextVaribleBorderRight = findViewById(R.id.textaction_borderright);
            mVariableText = (TextView) findViewById(R.id.textaction_text);
        }
    }
}
