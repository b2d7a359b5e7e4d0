// The project's own validatetor module: the text check that the search uses.
package com.ixtavia.android.validatetor;

import java.util.Locale;

public class ValidateTor {

    /** True when str contains sub, ignoring case; false when either is null. */
    public boolean containsSubstring(String str, String sub) {
        if (str == null || sub == null) {
            return false;
        }
        return str.toLowerCase(Locale.ROOT).contains(sub.toLowerCase(Locale.ROOT));
    }
}
