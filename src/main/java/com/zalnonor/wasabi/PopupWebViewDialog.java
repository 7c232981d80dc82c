/*
 * Builds a fixed-size popup dialog that shows a web page over a bundled background image, with a
 * round logo on top. The constructor runs setup, which must create the root RelativeLayout first
 * because the background, web view and logo steps all add to it. Later children draw over earlier
 * ones, so the web view sits on the background and the logo sits on both. create builds the dialog
 * with a translucent full-screen theme and shows it at once, and every size is a dp constant
 * converted to pixels for the screen density.
 */
package com.zalnonor.wasabi;

import app.util.DensityUtils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.graphics.Color;
import android.util.Log;
import android.view.WindowManager;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.io.InputStream;

public class PopupWebViewDialog extends WebViewDialog
{

    /**
     * Offset of the logo from the dialog's top-left corner, in dp.
     */
    private static final int LOGO_MARGIN_X_DP = 5;
    private static final int LOGO_MARGIN_Y_DP = 0;

    /**
     * With its margins the background spans 10 to 310 dp across and 20 to 240 dp down, inside the
     * 320 by 240 dp window set in setup.
     */
    private static final int BACKGROUND_WIDTH_DP = 300;
    private static final int BACKGROUND_HEIGHT_DP = 220;
    private static final int BACKGROUND_MARGIN_X_DP = 10;
    private static final int BACKGROUND_MARGIN_Y_DP = 20;

    /**
     * With its margins the web view spans 20 to 298 dp across and 25 to 228 dp down, which keeps
     * it inside the background's area.
     */
    private static final int WEBVIEW_WIDTH_DP = 278;
    private static final int WEBVIEW_HEIGHT_DP = 203;
    private static final int WEBVIEW_MARGIN_X_DP = 20;
    private static final int WEBVIEW_MARGIN_Y_DP = 25;

    /**
     * Root container that setupLayout creates; every later setup step adds its view to it.
     */
    private RelativeLayout layout;


    public PopupWebViewDialog(final Context context, int theme, String url)
    {
        super(context, theme);

        setup(url);
    }

    private void setup(String url)
    {
        setupLayout();
        setupBackground();
        setupWebView(url);
        setupLogo();

        // Sets the window to 320 by 240 dp, the box that all the margin offsets above are measured
        // in.
        getWindow().setLayout(DensityUtils.dpToPx(getContext(), 320),
                DensityUtils.dpToPx(getContext(), 240));
        // FLAG_ALT_FOCUSABLE_IM changes how the window is placed relative to the soft keyboard.
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM,
                WindowManager.LayoutParams.FLAG_ALT_FOCUSABLE_IM);
        // Back presses and outside touches do not dismiss the dialog, and key events go to this
        // dialog's own key listener.
        setCancelable(false);
        setOnKeyListener(this);

    }

    /**
     * Shows the dialog before returning it, so the caller gets a dialog that is already on screen.
     */
    public static PopupWebViewDialog create(final Context context, String loadUrl)
    {
        PopupWebViewDialog popup = new PopupWebViewDialog(context,
                android.R.style.Theme_Translucent_NoTitleBar_Fullscreen,
                loadUrl);
        popup.show();
        return popup;
    }

    private void setupLayout()
    {
        layout = new RelativeLayout(getContext());
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                RelativeLayout.LayoutParams.FILL_PARENT, RelativeLayout.LayoutParams.FILL_PARENT);
        layout.setLayoutParams(layoutParams);
        setContentView(layout);
    }

    private void setupBackground()
    {
        // A missing resource gives a null stream, and then the dialog simply has no background and
        // nothing is logged.
        InputStream bgStream = PopupWebViewDialog.class.getResourceAsStream(
                WasabiResources.POPUP_BACKGROUND);

        if (null != bgStream)
        {
            Bitmap picture = BitmapFactory.decodeStream(bgStream);
            // The bitmap is fully decoded before the stream is closed, so a failure on close is
            // only logged and the image is still used.
            try
            {
                bgStream.close();
            }
            catch (Exception e)
            {
                Log.i(WasabiConfig.TAG, "Exception closing stream");
            }
            ImageView logoBackground = new ImageView(getContext());
            logoBackground.setImageBitmap(picture);

            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    DensityUtils.dpToPx(getContext(), BACKGROUND_WIDTH_DP),
                    DensityUtils.dpToPx(getContext(), BACKGROUND_HEIGHT_DP));

            layoutParams.setMargins(DensityUtils.dpToPx(getContext(), BACKGROUND_MARGIN_X_DP),
                    DensityUtils.dpToPx(getContext(), BACKGROUND_MARGIN_Y_DP), 0, 0);

            layout.addView(logoBackground, layoutParams);
        }
    }

    private void setupWebView(String url)
    {
        // Stored in the inherited dialogWebView field, and this dialog is passed in so the wrapped
        // view can refer back to it.
        dialogWebView = new WrappedWebView(getContext(), url, this);
        RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                DensityUtils.dpToPx(getContext(), WEBVIEW_WIDTH_DP),
                DensityUtils.dpToPx(getContext(), WEBVIEW_HEIGHT_DP));
        layoutParams.setMargins(DensityUtils.dpToPx(getContext(), WEBVIEW_MARGIN_X_DP),
                DensityUtils.dpToPx(getContext(), WEBVIEW_MARGIN_Y_DP), 0, 0);
        dialogWebView.setLayoutParams(layoutParams);
        // Clearing the color, the drawable and the resource leaves the web view transparent, so
        // the background image shows behind and around the page.
        dialogWebView.setBackgroundColor(Color.TRANSPARENT);
        dialogWebView.setBackgroundDrawable(null);
        dialogWebView.setBackgroundResource(0);
        layout.addView(dialogWebView, layoutParams);
    }

    private void setupLogo()
    {
        InputStream logoStream = LogoView.class.getResourceAsStream(
                WasabiResources.ROUND_LOGO_NORMAL);

        if (null != logoStream)
        {
            Bitmap picture = BitmapFactory.decodeStream(logoStream);
            try
            {
                logoStream.close();
            }
            catch (Exception e)
            {
                Log.i(WasabiConfig.TAG, "Exception closing stream");
            }
            ImageView logoView = new ImageView(getContext());
            logoView.setImageBitmap(picture);

            // Wrap-content keeps the logo at the bitmap's own pixel size; only its position is
            // given in dp.
            RelativeLayout.LayoutParams layoutParams = new RelativeLayout.LayoutParams(
                    RelativeLayout.LayoutParams.WRAP_CONTENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
            layoutParams.setMargins(DensityUtils.dpToPx(getContext(), LOGO_MARGIN_X_DP),
                    DensityUtils.dpToPx(getContext(), LOGO_MARGIN_Y_DP), 0, 0);

            layout.addView(logoView, layoutParams);
        } else
        {
            // A missing logo is logged as an error, while a missing background is not logged.
            Log.e(WasabiConfig.TAG, "logo stream was null");
        }
    }
}
