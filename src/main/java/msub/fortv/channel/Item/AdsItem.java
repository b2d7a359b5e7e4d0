/*
 * Gson model holding three strings, each filled from the JSON key of the same name.
 */
package msub.fortv.channel.Item;

import com.google.gson.annotations.SerializedName;

public class AdsItem {
    @SerializedName("Ginterstitial")
    public String Ginterstitial;

    @SerializedName("Finterstitial")
    public String Finterstitial;

    @SerializedName("type")
    public String type;

}
