// Stand-in for the FontAwesome library (not the real one): no icon font is bundled, so views are
// left as they are.
package com.eqot.fontawesome;

import android.content.Context;
import android.view.View;

public class FontAwesome {

    private FontAwesome() {
    }

    public static void applyToAllViews(Context context, View view) {
    }
}
