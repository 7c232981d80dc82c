package com.zalnonor.wasabi;

import android.content.Context;
import android.util.AttributeSet;
import android.widget.LinearLayout;

/**
 * Container holding the logo and thumbs. It stays hidden until WasabiApi reports the API enabled.
 */
public class LogoThumbsView extends LinearLayout implements WasabiView
{

    public LogoThumbsView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setup();
    }

    public LogoThumbsView(Context context)
    {
        super(context);
        setup();
    }

    private void setup()
    {
        // INVISIBLE, so the view keeps its space in the layout while hidden.
        setVisibility(INVISIBLE);
        addChildren();
        // Registered after the children are added, so any callback from registration finds them in
        // place.
        WasabiApi.registerView(this, getContext());
    }

    public void onInit(boolean wasabiEnabled){
        if (!wasabiEnabled) return;
        // A disabled result leaves the view hidden.
        setVisibility(VISIBLE);
    }

    private void addChildren(){
        setVisibility(INVISIBLE);
        addView(new LogoView(getContext()));
        addView(new ThumbsView(getContext()));
    }
}
