package com.melrinor.clean.ggcl.internal.loader;

import android.content.Context;

public class DensityUtil {

    /**
     * Rounds to the nearest pixel: at density 2.0, 70 dp gives 140 px.
     */
    public static int dpToPx(Context context, int dp) {
        return (int) (dp * context.getResources().getDisplayMetrics().density + 0.5f);
    }
}
