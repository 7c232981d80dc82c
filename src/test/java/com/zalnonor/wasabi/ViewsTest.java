/*
 * Checks that the example host's views stay INVISIBLE until Initialize is answered and are then
 * VISIBLE with images of the expected widths, and that every image path in WasabiResources
 * decodes. The server's handle method is synchronized on the standIn object, so holding that
 * monitor stalls every answer while the activity is built.
 */
package com.zalnonor.wasabi;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.graphics.BitmapFactory;
import android.graphics.drawable.BitmapDrawable;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageButton;
import android.widget.ImageView;

import com.zalnonor.wasabi.example.ExampleActivity;
import com.zalnonor.wasabi.example.R;

import java.lang.reflect.Field;

import org.junit.Test;
import org.robolectric.Robolectric;

/** The views in the example host, hidden until start-up, then shown with their images. */
public class ViewsTest extends HostTest
{
    @Test
    public void viewsStayHiddenUntilStartUpThenTakeTheirVisibilityAndShowTheirImages() throws Exception
    {
        ExampleActivity activity;
        synchronized (standIn)
        {
            // The stand-in answers only once this block ends.
            activity = Robolectric.buildActivity(ExampleActivity.class).setup().get();
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.logo_thumbs).getVisibility());
            assertEquals(View.INVISIBLE, activity.findViewById(R.id.tear_rating).getVisibility());
        }
        waitFor(WasabiApi::isInitialized);

        ViewGroup logoThumbs = activity.findViewById(R.id.logo_thumbs);
        View logo = logoThumbs.getChildAt(0);
        View thumbs = logoThumbs.getChildAt(1);
        // The logo and thumbs children are checked separately because a visible container does not
        // make its children visible.
        for (View view : new View[] { logoThumbs, logo, thumbs, activity.findViewById(R.id.tear_rating),
                activity.findViewById(R.id.popup_rating) })
            assertEquals(view.toString(), View.VISIBLE, view.getVisibility());

        assertEquals(71, ((ImageButton) find(logo, ImageButton.class)).getDrawable().getCurrent().getIntrinsicWidth());
        assertEquals(150, ((ImageView) find(thumbs, ImageView.class)).getDrawable().getIntrinsicWidth());
        View strip = ((ViewGroup) activity.findViewById(R.id.tear_rating)).getChildAt(0);
        assertEquals(320, ((BitmapDrawable) strip.getBackground()).getBitmap().getWidth());
    }

    @Test
    public void everyImageDecodes() throws Exception
    {
        for (Field field : WasabiResources.class.getDeclaredFields())
        {
            // PATH is excluded; every other String field is loaded as a classpath resource, and a
            // missing resource or an undecodable image makes decodeStream give null and fails the
            // test.
            if (field.getType() == String.class && !field.getName().equals("PATH"))
                assertNotNull(field.getName(), BitmapFactory.decodeStream(
                        WasabiResources.class.getResourceAsStream((String) field.get(null))));
        }
    }
}
