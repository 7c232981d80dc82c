/*
 * Runs LogoTest's logo click against a server started with the popup flag for the host package,
 * and expects a showing PopupWebViewDialog that loads Popup.aspx with the HOOKED_LOGO source.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertTrue;

import android.app.Dialog;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** With the popup flag on, the logo opens the popup page. */
public class PopupLogoTest extends HostTest
{
    @Override
    protected String[] standInOptions()
    {
        // HostTest.startStandIn reads these options when it creates the server, so the flag is set
        // before Initialize is first answered.
        return new String[] { "--popup=" + HOST_PACKAGE };
    }

    @Test
    public void withThePopupFlagTheLogoOpensThePopupPage()
    {
        LogoTest.clickLogo(startHost());

        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof PopupWebViewDialog);
        assertTrue(dialog.isShowing());
        String url = loadedUrl(dialog);
        assertTrue(url, url.contains("/mobile/wasabi/Popup.aspx?pkg=" + HOST_PACKAGE + "&"));
        assertTrue(url, url.contains("&source=" + DetailsVisitSourceType.HOOKED_LOGO.getValue() + "&"));
    }
}
