/*
 * Checks that DrawableFactory.createStateList builds a state list from a normal image path and a
 * pressed image path, loading both from the SDK's image folder on the classpath. It also checks
 * that a null or empty path leaves that state out of the list.
 */
package app.core.graphics;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNotSame;
import static org.junit.Assert.assertNull;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class DrawableFactoryTest
{
    /**
     * Same folder as the private WasabiResources.PATH.
     */
    private static final String IMAGES = "/com/zalnonor/wasabi/images/";
    private static final int[] PRESSED = { android.R.attr.state_pressed };
    /**
     * An empty state set matches only an entry with no state requirement, which is the default
     * entry.
     */
    private static final int[] NORMAL = {};

    /**
     * Applies the state, then returns the drawable the list picks for it, or null when no entry
     * matches.
     */
    private static Drawable in(StateListDrawable list, int[] state)
    {
        list.setState(state);
        return list.getCurrent();
    }

    @Test
    public void pressedComesBeforeTheDefaultAndAMissingNameIsLeftOut()
    {
        StateListDrawable both = DrawableFactory.createStateList(IMAGES + "thumbs_up_red.png", IMAGES + "thumbs_up_red_pressed.png");
        assertEquals(2, both.getStateCount());
        Drawable pressed = in(both, PRESSED);
        Drawable normal = in(both, NORMAL);
        assertNotNull(normal);
        assertNotSame(normal, pressed);
        // 71 is the intrinsic width the normal entry reports, which shows it really loaded the red
        // thumbs-up file.
        assertEquals(71, normal.getIntrinsicWidth());

        StateListDrawable normalOnly = DrawableFactory.createStateList(IMAGES + "thumbs_up_red.png", null);
        assertEquals(1, normalOnly.getStateCount());
        // With no pressed entry, the default entry also answers the pressed state.
        assertNotNull(in(normalOnly, PRESSED));

        // An empty normal path is left out just like null, so only the pressed entry exists and
        // the normal state finds nothing.
        StateListDrawable pressedOnly = DrawableFactory.createStateList("", IMAGES + "thumbs_up_red_pressed.png");
        assertNull(in(pressedOnly, NORMAL));
    }
}
