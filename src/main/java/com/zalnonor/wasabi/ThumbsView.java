/*
 * Rating widget that shows red up and down thumb buttons centred over a background image, and each
 * click opens a full-screen rating web dialog. Construction records the declared visibility, hides
 * the view, adds the children and registers with WasabiApi; onInit then keeps the view hidden or
 * restores that visibility. If the view leaves its window while a dialog is open, the dialog is
 * dismissed and a static flag is set, and the next enabled onInit reopens it after a short delay
 * through WaitTask. A missing image only drops that part of the widget, and the code logs it.
 */
package com.zalnonor.wasabi;

import app.core.graphics.DrawableFactory;
import app.core.logging.Logger;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.drawable.StateListDrawable;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.util.Log;
import android.view.View;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.io.InputStream;
import java.lang.ref.WeakReference;

public class ThumbsView extends RelativeLayout implements WasabiView
{

    /**
     * Extra left margin for the down button in raw pixels; the Short is unboxed when it is added.
     */
    private static final Short BUTTON_SPACING = 0;
    /**
     * Static, so all ThumbsView instances share it: any instance's next enabled onInit reopens a
     * dialog that another instance dismissed.
     */
    private static boolean LEFTOVER_WEBVIEW = false;
    private int initialVisibility;
    private boolean wasabiEnabled = false;

    public ThumbsView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setup();
    }

    public ThumbsView(Context context)
    {
        super(context);
        setup();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // make sure it's closed; it is reopened on the next init
        try
        {
            // Each check guards the next one: no dialog yet, a cleared weak reference or an
            // invalid dialog all skip the dismissal and leave the flag unset.
            if (null != webViewDialog && null != webViewDialog.get() && webViewDialog.get().getIsValid())
            {
                webViewDialog.get().dismiss();
                LEFTOVER_WEBVIEW = true;
            }
        }
        catch (Exception e)
        {
            Logger.error(e, "Exception while closing web view");
        }
    }

    /**
     * Weak reference to the last opened dialog; it is replaced on every click and on each reopen.
     */
    WeakReference<WebViewDialog> webViewDialog = null;

    @Override
    public void onInit(boolean wasabiEnabled)
    {
        this.wasabiEnabled = wasabiEnabled;

        // When disabled the view stays hidden; when enabled it gets back the visibility captured
        // in setup.
        if (!this.wasabiEnabled)
        {
            setVisibility(INVISIBLE);
        } else
        {
            setVisibility(initialVisibility);

            if (LEFTOVER_WEBVIEW)
            {
                new WaitTask().execute(1);
                LEFTOVER_WEBVIEW = false;
            }
        }

    }

    private void setup()
    {
        // Captured before any hiding, so onInit can restore what the layout declared.
        initialVisibility = getVisibility();

        if (initialVisibility == VISIBLE)
        {
            setVisibility(INVISIBLE);
        }

        addChildren();
        WasabiApi.registerView(this, getContext());
    }


    private void addChildren()
    {
        // Hides the view whatever its declared value was; initialVisibility was already taken, so
        // onInit still restores the original value, GONE included.
        setVisibility(INVISIBLE);

        InputStream backgroundStream = ThumbsView.class.getResourceAsStream(
                WasabiResources.THUMBS_BACKGROUND);

        if (null != backgroundStream)
        {
            // The bitmap is decoded before the stream is closed, and a failure on close is only
            // logged.
            Bitmap backgroundPicture = BitmapFactory.decodeStream(backgroundStream);
            try
            {
                backgroundStream.close();
            }
            catch (Exception e)
            {
                Log.i(WasabiConfig.TAG, "Exception closing stream");
            }
            ImageView background = new ImageView(getContext());
            background.setImageBitmap(backgroundPicture);
            // Added first so the button row draws over it; the image keeps its own size and sits
            // at the top-left.
            addView(background);
        } else
        {
            Log.e(WasabiConfig.TAG, "up stream was null");
        }

        LinearLayout buttonLayout = new LinearLayout(getContext());
        RelativeLayout.LayoutParams buttonLayoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // Centres the horizontal row of buttons over the background in both directions.
        buttonLayoutParams.addRule(CENTER_IN_PARENT);
        buttonLayout.setOrientation(LinearLayout.HORIZONTAL);
        addView(buttonLayout, buttonLayoutParams);

        // Checks that the resource exists before building the state list; if it is absent, no up
        // button is added and an error is logged.
        boolean drawableTest = ThumbsView.class.getResource(WasabiResources.THUMBS_UP_RED) != null;

        if (drawableTest)
        {
            StateListDrawable buttonImage;

            buttonImage = DrawableFactory.createStateList(WasabiResources.THUMBS_UP_RED,
                    WasabiResources.THUMBS_UP_RED_PRESSED);
            ImageView rupImage = new ImageView(getContext());
            rupImage.setClickable(true);
            rupImage.setImageDrawable(buttonImage);
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);
            rupImage.setLayoutParams(layoutParams);
            // These margins are raw pixels, not dp, so the up button gets 1 px of space on its
            // left.
            layoutParams.setMargins(
                    layoutParams.leftMargin + 1,
                    layoutParams.topMargin,
                    layoutParams.rightMargin,
                    layoutParams.bottomMargin);

            buttonLayout.addView(rupImage);


            rupImage.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), AppRating.UP_RATING,
                            DetailsVisitSourceType.RATING_WIDGET);
                }
            });
        } else
        {
            Logger.error("Error loading image for up rating");
        }

        drawableTest = ThumbsView.class.getResource(WasabiResources.THUMBS_DOWN_RED) != null;

        if (drawableTest)
        {
            StateListDrawable buttonImageDown = DrawableFactory.createStateList(
                    WasabiResources.THUMBS_DOWN_RED,
                    WasabiResources.THUMBS_DOWN_RED_PRESSED);

            ImageView rdownImage = new ImageView(getContext());
            rdownImage.setClickable(true);
            // Clears any default background so only the thumb image shows.
            rdownImage.setBackgroundResource(0);

            rdownImage.setImageDrawable(buttonImageDown);

            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(
                    LayoutParams.WRAP_CONTENT, LayoutParams.WRAP_CONTENT);

            rdownImage.setLayoutParams(layoutParams);

            // BUTTON_SPACING is 0, so the down button sits right after the up button; if the up
            // image is missing, the down button is the only child and is centred alone.
            layoutParams.setMargins(layoutParams.leftMargin + BUTTON_SPACING,
                    layoutParams.topMargin,
                    layoutParams.rightMargin, layoutParams.bottomMargin);

            buttonLayout.addView(rdownImage);


            rdownImage.setOnClickListener(new OnClickListener()
            {
                @Override
                public void onClick(View v)
                {
                    webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), AppRating.DOWN_RATING,
                            DetailsVisitSourceType.RATING_WIDGET);
                }
            });

        } else
        {
            Logger.error("Error loading image for down rating");
        }
    }

    /**
     * Reopens the rating web dialog after a short delay.
     */
    private class WaitTask extends AsyncTask<Integer, Void, Void>
    {
        @Override
        protected Void doInBackground(Integer... params)
        {
            try
            {
                // Waits 100 ms off the UI thread, and an interrupt just shortens the wait.
                Thread.sleep(100);
            }
            catch (Exception e)
            {
            }

            return null;
        }

        @Override
        protected void onPostExecute(Void aVoid)
        {
            // Runs on the UI thread after the wait and reopens the dialog without a rating. The
            // new reference is stored so that a later detach can dismiss this dialog too.
            webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(),
                    DetailsVisitSourceType.RATING_WIDGET);
        }

    }

}
