// Caches the Typefaces made from the app's assets fonts/<name>.ttf.
package msub.fortv.channel.Ui;

import android.content.Context;
import android.graphics.Typeface;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class TypeFaceProvider {
    private static final String TAG = "TypeFaceProvider";
    private static final Map<String, Typeface> sTypeFaces = new HashMap<>();

    public static synchronized Typeface getTypeFace(Context context, String name) {
        Typeface typeface = sTypeFaces.get(name);
        if (typeface == null) {
            try {
                typeface = Typeface.createFromAsset(context.getAssets(), "fonts/" + name + ".ttf");
            } catch (RuntimeException e) {
                Log.e(TAG, "font " + name + " not found", e);
                return Typeface.DEFAULT;
            }
            sTypeFaces.put(name, typeface);
        }
        return typeface;
    }
}
