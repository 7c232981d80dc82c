/*
 * Builds the rating widget's children into a parent layout it is given: a 320 by 105 dp
 * background, a three-line prompt and two thumb buttons. The owner must call setClickListeners
 * before addViews, since each button takes the listener stored when it is created. Children are
 * added in the order background, text, buttons, so the buttons draw on top. Every position is a
 * fixed dp offset from the parent's top-left corner.
 */
package com.zalnonor.wasabi;

import app.core.graphics.DrawableFactory;
import app.core.logging.Logger;
import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.text.Html;
import android.util.TypedValue;
import android.view.View;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.io.InputStream;

class TearRatingViewManager
{

    private Context context;
    /**
     * These sizes are in dp and are converted with DensityUtils where they are used.
     */
    static final int BACKGROUND_WIDTH = 320;
    static final int BACKGROUND_HEIGHT = 105;
    static final int THUMB_WIDTH = 71;
    static final int THUMB_HEIGHT = 71;
    private RelativeLayout layout;
    private static final int TEXT_MARGIN_LEFT = 65;
    private static final int TEXT_MARGIN_TOP = 17;
    /**
     * Html.fromHtml turns &amp; into an ampersand, each <br /> into a line break and each &nbsp;
     * into a space that is not collapsed, so the leading &nbsp; runs indent the second and third
     * lines.
     */
    private static final String RATE_TEXT = "Rate this &amp; <br /> &nbsp;&nbsp; get games <br /> &nbsp;&nbsp;&nbsp;&nbsp;&nbsp;you'll like";

    private View.OnClickListener upListener;
    private View.OnClickListener downListener;

    private Context getContext()
    {
        return context;
    }

    public TearRatingViewManager(Context context, RelativeLayout parentLayout)
    {
        this.context = context;
        this.layout = parentLayout;
    }

    public void addViews()
    {
        addMainBackground();
        addText();
        addButtons();
    }

    public void setClickListeners(View.OnClickListener upListener, View.OnClickListener downListener)
    {
        this.upListener = upListener;
        this.downListener = downListener;
    }

    private void addMainBackground()
    {
        RelativeLayout logoBackground = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), BACKGROUND_WIDTH),
                DensityUtils.dpToPx(getContext(), BACKGROUND_HEIGHT));
        logoBackground.setLayoutParams(layoutParams);
        InputStream bgStream = LogoView.class.getResourceAsStream(
                WasabiResources.POPUP_RATING_BACKGROUND);
        if (null != bgStream)
        {
            // The stream is read as a drawable and set as the container's background, so it
            // stretches to fill the 320 by 105 dp box.
            Drawable background = Drawable.createFromStream(bgStream, "background");
            logoBackground.setBackgroundDrawable(background);
        }

        try
        {
            bgStream.close();
        }
        catch (Exception e)
        {
            Logger.info("Exception closing stream");
        }
        // The container keeps its fixed box even when no image was found.
        layout.addView(logoBackground, layoutParams);
    }


    private void addText()
    {
        RelativeLayout.LayoutParams layoutParams =
                new RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.WRAP_CONTENT,
                        RelativeLayout.LayoutParams.WRAP_CONTENT);

        TextView textView = new TextView(getContext());
        textView.setLayoutParams(layoutParams);
        textView.setText(Html.fromHtml(RATE_TEXT));
        textView.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 14.1f);
        textView.setTextColor(Color.BLACK);

        // The margins are set after the params were attached; this works because the view holds
        // the same object and has not been laid out yet. The text sits 65 dp from the left and 17
        // dp from the top.
        layoutParams.setMargins(DensityUtils.dpToPx(getContext(), TEXT_MARGIN_LEFT),
                DensityUtils.dpToPx(getContext(), TEXT_MARGIN_TOP),
                0,
                0);

        // No params are passed here, so the view keeps the ones already set on it.
        layout.addView(textView);
    }

    private void addButtons()
    {
        // The normal and pressed images form a state list, so the picture changes while the button
        // is held down.
        StateListDrawable buttonImage = DrawableFactory.createStateList(
                WasabiResources.THUMBS_UP_BLACK,
                WasabiResources.THUMBS_UP_BLACK_PRESSED);
        ImageView rupImage = new ImageView(getContext());
        rupImage.setClickable(true);
        rupImage.setImageDrawable(buttonImage);

        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), THUMB_WIDTH),
                DensityUtils.dpToPx(getContext(), THUMB_HEIGHT));

        rupImage.setLayoutParams(layoutParams);
        // The params are new, so their margins start at zero, and the up button ends up 140 dp
        // from the left and 10 dp from the top.
        layoutParams.setMargins(
                layoutParams.leftMargin + DensityUtils.dpToPx(getContext(), 140),
                layoutParams.topMargin + DensityUtils.dpToPx(getContext(), 10),
                layoutParams.rightMargin,
                layoutParams.bottomMargin);

        layout.addView(rupImage);
        // Uses whatever setClickListeners stored; a null listener leaves the button clickable but
        // with no action.
        rupImage.setOnClickListener(upListener);

        StateListDrawable buttonImageDown = DrawableFactory.createStateList(
                WasabiResources.THUMBS_DOWN_BLACK,
                WasabiResources.THUMBS_DOWN_BLACK_PRESSED);
        ImageView rdownImage = new ImageView(getContext());
        rdownImage.setClickable(true);
        // Clears any background so only the state-list image shows.
        rdownImage.setBackgroundResource(0);

        rdownImage.setImageDrawable(buttonImageDown);

        layoutParams = new RelativeLayout.LayoutParams(DensityUtils.dpToPx(getContext(), THUMB_WIDTH),
                DensityUtils.dpToPx(getContext(), THUMB_HEIGHT));

        rdownImage.setLayoutParams(layoutParams);

        // Places the down button 210 dp from the left on the same 10 dp row, 70 dp to the right of
        // the up button.
        layoutParams.setMargins(DensityUtils.dpToPx(getContext(), 210),
                DensityUtils.dpToPx(getContext(), 10),
                layoutParams.rightMargin, layoutParams.bottomMargin);

        layout.addView(rdownImage);
        rdownImage.setOnClickListener(downListener);
    }
}
