package app.util;

import android.content.Context;

public final class DensityUtils {
    public static int dpToPx(Context context, int dp) {
    	if (context == null || dp == 0) return 0;
    	
        // Convert the dps to pixels, based on density scale
        final float scale = context.getResources().getDisplayMetrics().density;
        // Adding 0.5 rounds positive values to the nearest pixel: 3dp at density 1.5 is 4.5,
        // giving 5.
        return (int)(dp * scale + 0.5f);
    }
}
