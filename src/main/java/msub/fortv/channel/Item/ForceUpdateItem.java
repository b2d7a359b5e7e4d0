package msub.fortv.channel.Item;

// The server's update record: the current version, whether to show the notice, whether it is forced, its text and link.

import com.google.gson.annotations.SerializedName;

public class ForceUpdateItem {
    @SerializedName("version")
    public String version;

    @SerializedName("show")
    public String show;

    @SerializedName("force")
    public String force;

    @SerializedName("status")
    public String status;

    @SerializedName("downloadlink")
    public String downloadlink;
}
