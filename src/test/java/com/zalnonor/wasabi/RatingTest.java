/*
 * Checks that each rating control opens a showing FullScreenWebViewDialog whose URL carries its
 * source and rating, 1 for up and -1 for down. The tear_rating strip and the logo_thumbs thumbs
 * should send RATING_WIDGET, while the popup's buttons and the WasabiApi and WasabiNdkApi calls
 * should send RATING_POPUP. assertOpened reads only the latest dialog, so each check must follow
 * its own click directly.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import android.app.Dialog;
import android.view.ViewGroup;

import com.zalnonor.wasabi.entities.DetailsVisitSourceType;
import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import org.junit.Test;
import org.robolectric.shadows.ShadowDialog;

/** Thumbs up or down open the detail page with the rating, and the app counts as rated. */
public class RatingTest extends HostTest
{
    private static void assertOpened(int rating, DetailsVisitSourceType source)
    {
        Dialog dialog = ShadowDialog.getLatestDialog();
        assertTrue(dialog instanceof FullScreenWebViewDialog);
        assertTrue(dialog.isShowing());
        String url = loadedUrl(dialog);
        // The closing & makes the match exact, so for example rating=1 could not pass on a value
        // such as rating=10.
        assertTrue(url, url.contains("&source=" + source.getValue() + "&rating=" + rating + "&"));
    }

    @Test
    public void thumbsUpOnTheRatingStripOpensTheDetailPageAndRates()
    {
        ExampleActivity activity = startHost();
        // No rating exists before this click, so hasRated turning true must come from the click
        // itself.
        assertFalse(WasabiApi.hasRated());

        buttons(activity.findViewById(R.id.tear_rating)).get(0).performClick();

        assertOpened(1, DetailsVisitSourceType.RATING_WIDGET);
        assertTrue(WasabiApi.hasRated());
    }

    @Test
    public void everyOtherThumbAndApiCallRatesWithItsSource()
    {
        ExampleActivity activity = startHost();
        buttons(activity.findViewById(R.id.tear_rating)).get(1).performClick();
        assertOpened(-1, DetailsVisitSourceType.RATING_WIDGET);

        // Child 1 of logo_thumbs is the thumbs pair; child 0 is the logo that LogoTest clicks.
        ViewGroup thumbs = (ViewGroup) ((ViewGroup) activity.findViewById(R.id.logo_thumbs)).getChildAt(1);
        buttons(thumbs).get(0).performClick();
        assertOpened(1, DetailsVisitSourceType.RATING_WIDGET);
        buttons(thumbs).get(1).performClick();
        assertOpened(-1, DetailsVisitSourceType.RATING_WIDGET);

        PopupRatingView popupView = activity.findViewById(R.id.popup_rating);
        for (int rating : new int[] { 1, -1 })
        {
            popupView.show(true);
            Dialog popup = ShadowDialog.getLatestDialog();
            // In the popup index 0 is up and index 1 is down, so rating 1 clicks index 0 and
            // rating -1 clicks index 1; the popup must close after the vote.
            buttons(popup.getWindow().getDecorView()).get(rating == 1 ? 0 : 1).performClick();
            assertOpened(rating, DetailsVisitSourceType.RATING_POPUP);
            assertFalse(popup.isShowing());
        }

        WasabiApi.handleUpRating(activity);
        assertOpened(1, DetailsVisitSourceType.RATING_POPUP);
        WasabiApi.handleDownRating(activity);
        assertOpened(-1, DetailsVisitSourceType.RATING_POPUP);
        WasabiNdkApi.handleUpRating(activity);
        assertOpened(1, DetailsVisitSourceType.RATING_POPUP);
        WasabiNdkApi.handleDownRating(activity);
        assertOpened(-1, DetailsVisitSourceType.RATING_POPUP);
    }
}
