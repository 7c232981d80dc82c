/*
 * Builds a StateListDrawable from image files loaded as classpath resources. The selected image is
 * shown while the view is pressed, and the unselected image in every other state. A null or empty
 * file name leaves that state out.
 */
package app.core.graphics;

import app.core.logging.Logger;

import org.apache.commons.lang3.StringUtils;

import android.graphics.drawable.Drawable;
import android.graphics.drawable.StateListDrawable;
import android.util.StateSet;

import java.io.InputStream;

public class DrawableFactory
{
    public static StateListDrawable createStateList(String unselectedFilename,
            String selectedFilename)
    {
        Drawable unselected = loadDrawable(unselectedFilename);
        Drawable selected = loadDrawable(selectedFilename);
        // loadDrawable returns null for a null name, so no focused state is ever added.
        Drawable highlighted = loadDrawable(null);
        
        StateListDrawable drawable = new StateListDrawable();
        int[] empty = StateSet.WILD_CARD;
        int[] stateSelected = { android.R.attr.state_pressed };
        int[] stateHighlight = { android.R.attr.state_focused};

        
        // StateListDrawable matches states in the order they were added, so the wildcard entry
        // must come last or it would hide the pressed entry.
        if (selected != null)
            drawable.addState(stateSelected, selected);
        
        if (highlighted != null)
            drawable.addState(stateHighlight, highlighted);
        
        if (unselected != null)
            drawable.addState(empty, unselected);
            
        return drawable;
    }

    private static Drawable loadDrawable(String filename)
    {
        if (StringUtils.isEmpty(filename))
            return null;

        // A name not starting with '/' is resolved relative to this class's package.
        InputStream ims = DrawableFactory.class.getResourceAsStream(filename);
        Drawable d = Drawable.createFromStream(ims, filename);

        // A failure to close the stream is only logged, and the decoded drawable is still
        // returned.
        try
        {
            ims.close();
        }
        catch (Exception ex)
        {
            Logger.info("Exception closing stream");
        }

        return d;
    }

}
