package msub.fortv.channel.Item;

// The server's VIP lookup answer: the subscriber's user id, plan and end date.

import com.google.gson.annotations.SerializedName;

public class VipUserItem {

    @SerializedName("userid")
    private String userid;

    @SerializedName("plan")
    private String plan;

    @SerializedName("end_date")
    private String end_date;

    public String getUserid() {
        return userid;
    }

    public String getPlan() {
        return plan;
    }

    public String getEnd_date() {
        return end_date;
    }
}
