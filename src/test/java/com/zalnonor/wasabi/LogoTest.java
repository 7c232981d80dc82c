/*
 * Checks that a click on the hooked logo in the example host, WasabiApi.handleLogoViewClick and
 * WasabiNdkApi.handleLogoViewClick each open a showing full-screen web dialog whose loaded URL
 * carries the HOOKED_LOGO source. PopupLogoTest reuses clickLogo for the same click against a
 * server started with the popup flag.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;
import android.widget.ImageButton;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;
import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** The logo opens the detail page full screen. */
public class LogoTest extends HostTest
{
    static void clickLogo(ExampleActivity activity)
    {
        // The logo is child 0 of logo_thumbs and the thumbs pair is child 1, which RatingTest
        // clicks, so changing the layout's child order breaks both tests.
        ViewGroup logo = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.logo_thumbs)).getChildAt(0);
        find(logo, ImageButton.class).performClick();
    }

    @Test
    public void theLogoAndBothApisOpenTheDetailPage()
    {
        ExampleActivity activity = startHost();
        String source = "source=" + DetailsVisitSourceType.HOOKED_LOGO.getValue();

        clickLogo(activity);
        Dialog clicked = ShadowDialog.getLatestDialog();
        assertTrue(clicked instanceof FullScreenWebViewDialog);
        assertTrue(clicked.isShowing());
        String url = loadedUrl(clicked);
        // The URL must point at the local server's port, with pkg first and deviceId second; only
        // the key of deviceId is checked because its value differs between devices.
        assertTrue(url, url.startsWith("http://127.0.0.1:" + standIn.getPort() + "/mobile/wasabi/Default.aspx?pkg=" + HOST_PACKAGE + "&deviceId="));
        assertTrue(url, url.contains("&" + source + "&rating=0&version=1.2.1"));

        Dialog fromApi = WasabiApi.handleLogoViewClick(activity).get();
        assertTrue(fromApi.isShowing());
        assertTrue(loadedUrl(fromApi).contains(source));

        WasabiNdkApi.handleLogoViewClick(activity);
        Dialog fromNdk = ShadowDialog.getLatestDialog();
        // The NDK call returns nothing, so its dialog is read as the latest one, and it must be a
        // new dialog rather than the one the Java API returned.
        assertNotSame(fromApi, fromNdk);
        assertTrue(fromNdk.isShowing());
        assertTrue(loadedUrl(fromNdk).contains(source));
    }
}
