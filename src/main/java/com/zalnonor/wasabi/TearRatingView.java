/*
 * Rating widget with up and down thumb buttons, each of which opens a full-screen rating web
 * dialog. Construction captures the declared visibility, hides the view, builds the children
 * through TearRatingViewManager and registers with WasabiApi. onInit then either keeps the view
 * hidden or restores that visibility. If the view leaves its window while a dialog is open, the
 * dialog is dismissed and a static flag is set, and the next enabled onInit reopens it after a
 * short delay through WaitTask.
 */
package com.zalnonor.wasabi;

import app.core.logging.Logger;

import android.content.Context;
import android.os.AsyncTask;
import android.util.AttributeSet;
import android.view.View;
import android.widget.RelativeLayout;

import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.lang.ref.WeakReference;

public class TearRatingView extends RelativeLayout implements WasabiView
{
    /**
     * Static, so all TearRatingView instances share this flag: a dismissal by one makes the next
     * enabled onInit of any instance reopen the dialog.
     */
    private static boolean LEFTOVER_WEBVIEW = false;
    /**
     * Visibility from the constructor or the XML attributes, captured before setup hides the view.
     */
    private int initialVisibility;
    private boolean wasabiEnabled = false;
    private TearRatingViewManager viewManager;


    public TearRatingView(Context context, AttributeSet attributeSet)
    {
        super(context, attributeSet);
        setup();
    }

    public TearRatingView(Context context)
    {
        super(context);
        setup();
    }

    @Override
    protected void onDetachedFromWindow()
    {
        super.onDetachedFromWindow();

        // an open dialog is dismissed here and reopened on the next init
        try
        {
            if (null != webViewDialog && null != webViewDialog.get()
                    && webViewDialog.get().getIsValid())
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
     * Holds the last opened dialog weakly; a cleared reference or an invalid dialog skips the
     * dismissal on detach.
     */
    WeakReference<WebViewDialog> webViewDialog = null;

    /**
     * Field initializers run after super returns and before setup, so both listeners already exist
     * when setup hands them to the manager.
     */
    private View.OnClickListener upListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), AppRating.UP_RATING,
                    DetailsVisitSourceType.RATING_WIDGET);
        }
    };

    private View.OnClickListener downListener = new View.OnClickListener()
    {
        @Override
        public void onClick(View v)
        {
            webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(), AppRating.DOWN_RATING,
                    DetailsVisitSourceType.RATING_WIDGET);
        }
    };

    @Override
    public void onInit(boolean wasabiEnabled)
    {
        this.wasabiEnabled = wasabiEnabled;

        if (!this.wasabiEnabled)
        {
            setVisibility(INVISIBLE);
        } else
        {
            setVisibility(initialVisibility);

            if (LEFTOVER_WEBVIEW)
            {
                new WaitTask().execute(1);
                // The flag is cleared right after the task starts, so only one reopen is scheduled
                // for each dismissal.
                LEFTOVER_WEBVIEW = false;
            }
        }
    }

    private void setup()
    {
        initialVisibility = getVisibility();

        // The view stays hidden until onInit decides; a declared GONE or INVISIBLE is left as it
        // is.
        if (initialVisibility == VISIBLE)
            setVisibility(INVISIBLE);

        viewManager = new TearRatingViewManager(getContext(), this);
        // Must come before addViews, because addButtons attaches whichever listeners are stored at
        // that moment.
        viewManager.setClickListeners(upListener, downListener);
        viewManager.addViews();

        WasabiApi.registerView(this, getContext());
    }

    private class WaitTask extends AsyncTask<Integer, Void, Void>
    {
        @Override
        protected Void doInBackground(Integer... params)
        {
            try
            {
                // The 100 ms sleep runs off the UI thread, and an interrupt just ends the wait
                // early.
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
            // Runs on the UI thread and reopens the dialog without a rating argument, keeping the
            // new reference so a later detach can close it.
            webViewDialog = FullScreenWebViewFactory.showWebDialog(getContext(),
                    DetailsVisitSourceType.RATING_WIDGET);
        }
    }
}
