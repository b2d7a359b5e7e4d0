/*
 * Gson model of one device record with six string fields, Serializable so it can be put in an
 * Intent extra or Bundle.
 */
package msub.fortv.channel.Item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class DevicesItem implements Serializable {
    @SerializedName("id")
    public String id;
    @SerializedName("name")
    public String name;
    @SerializedName("userid")
    public String userid;
    @SerializedName("androidid")
    public String androidid;
    @SerializedName("type")
    public String type;
    @SerializedName("model")
    public String model;

}
