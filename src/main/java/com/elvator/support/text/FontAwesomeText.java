/*
 * Shows a Font Awesome icon in a TextView, set either from the fa_icon layout attribute or by
 * calling setIcon. All three constructors route the attributes through applyAttributes.
 */
package com.elvator.support.text;

import android.content.Context;
import android.content.res.TypedArray;
import android.util.AttributeSet;
import android.widget.TextView;

import com.lib.common.R;

/**
 * Manage the Font Awesome dedicated label FontAwesomeText components, 
 * you can use this instead of TextView add Font Awesome icon
 *
 */
public class FontAwesomeText extends TextView {

    public FontAwesomeText(Context context) {
        super(context);
        applyAttributes(null);
    }

    public FontAwesomeText(Context context, AttributeSet attrs) {
        super(context, attrs);
        applyAttributes(attrs);
    }

    public FontAwesomeText(Context context, AttributeSet attrs, int defStyleAttr) {
        super(context, attrs,defStyleAttr);
        applyAttributes(attrs);
    }

    
    private void applyAttributes(AttributeSet attrs) {
        // With null attrs, as in the one-argument constructor, hasValue finds no fa_icon, so no
        // icon is set.
        TypedArray ta = getContext().obtainStyledAttributes(attrs, R.styleable.FontAwesomeText);
        try {
            if (ta != null && ta.hasValue(R.styleable.FontAwesomeText_fa_icon)) {
                setIcon(ta.getString(R.styleable.FontAwesomeText_fa_icon));
            }
        } finally {
            // The TypedArray is recycled in finally so it is released even when setIcon throws.
            if (ta != null) ta.recycle();
        }
    }
    
    /**
     * The icon name is turned into display text by FontAwesomeIcons.getIcon and replaces the
     * view's current text.
     */
    public void setIcon(String icon) {
    	setText(FontAwesomeIcons.getIcon(icon));    	
    }


}
