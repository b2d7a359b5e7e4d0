/*
 * Gson model pairing a country name with its code, read from the countryname and countrycode keys.
 */
package msub.fortv.channel.Item;

import com.google.gson.annotations.SerializedName;

public class CountryItem {
    @SerializedName("countryname")
    public String countryname;

    @SerializedName("countrycode")
    public String countrycode;
}
