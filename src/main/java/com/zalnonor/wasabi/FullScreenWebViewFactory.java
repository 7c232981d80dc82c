/*
 * Picks the web view URL for a visit source and optional rating, then opens it full screen and
 * returns a weak reference to the dialog. When WasabiApi is disabled it returns null and shows
 * nothing, so callers get null, not an empty reference. Any rating other than AppRating.NO_RATING
 * selects the rating-aware URL and is tracked locally before the dialog opens.
 */
package com.zalnonor.wasabi;

import android.content.Context;

import com.zalnonor.wasabi.entities.AppRating;
import com.zalnonor.wasabi.entities.DetailsVisitSourceType;

import java.lang.ref.WeakReference;

class FullScreenWebViewFactory {

    public static WeakReference<WebViewDialog> showWebDialog(Context context,
                                                     short lastRatingAction,
                                                     DetailsVisitSourceType visitSource) {
        if (!WasabiApi.isEnabled()) return null;

        String url = lastRatingAction == AppRating.NO_RATING ? WasabiApi.getWebViewUrl(visitSource)
                : WasabiApi.getWebViewUrl(lastRatingAction, visitSource);
        if (lastRatingAction != AppRating.NO_RATING) {
            WasabiApi.trackRatingLocally(lastRatingAction);
        }

        // Weak, so holders do not keep the dialog alive; get() may return null once it is
        // collected.
        return new WeakReference<WebViewDialog>(FullScreenWebViewDialog.create(context, url));
    }

    public static WeakReference<WebViewDialog> showWebDialog(Context context,
                                                     DetailsVisitSourceType visitSource) {
        // Overload for the no-rating case.
        return showWebDialog(context, AppRating.NO_RATING, visitSource);
    }

}
