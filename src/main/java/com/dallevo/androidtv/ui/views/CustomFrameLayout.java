package com.dallevo.androidtv.ui.views;

import android.content.Context;
import android.util.AttributeSet;

import androidx.leanback.widget.BrowseFrameLayout;

/**
 * Frame layout of the browse screen. Leanback's BrowseFrameLayout hands focus requests and focus
 * searches to its OnChildFocusListener and OnFocusSearchListener, and behaves as a plain
 * FrameLayout where none is set or it returns null or false.
 */
public class CustomFrameLayout extends BrowseFrameLayout {

    public CustomFrameLayout(Context context) {
        super(context);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    public CustomFrameLayout(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }
}
