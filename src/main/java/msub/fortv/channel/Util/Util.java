/*
 * Turns a byte count into a two-decimal string in the largest 1024-based unit whose value exceeds
 * one, and tags that unit as a per-second rate.
 */
package msub.fortv.channel.Util;

import java.text.DecimalFormat;

public class Util {
    public static String formatFileSize(double fileSize) {
        String formatted = null;
        double kb = fileSize/1024;
        double mb = kb/1024;
        double gb = mb/1024;
        double tb = gb/1024;
        DecimalFormat df = new DecimalFormat("0.00");

        // The tests are strict, so exactly 1024 gives kb 1.0 and fails each test, and the result
        // is "1024.00" with no unit.
        if(tb>1) {
            formatted = df.format(tb).concat(" tb/s");
        }else if(gb>1) {
            formatted = df.format(gb).concat(" gb/s");
        }else if(mb>1) {
            formatted = df.format(mb).concat(" mb/s");
        }else if(kb>1) {
            formatted = df.format(kb).concat(" kb/s");
        }else {
            formatted = df.format(fileSize);
        }

        return formatted;

    }
}
