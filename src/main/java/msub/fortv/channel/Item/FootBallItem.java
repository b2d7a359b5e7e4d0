package msub.fortv.channel.Item;

// A football match of the server's catalogue; each of its six streams may be unset (null).

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class FootBallItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("matchname")
    private String matchname;

    @SerializedName("league")
    private String league;

    @SerializedName("date")
    private String date;

    @SerializedName("time")
    private String time;

    @SerializedName("flag")
    private String flag;

    @SerializedName("flag2")
    private String flag2;

    @SerializedName("sd")
    private String sd;

    @SerializedName("sd2")
    private String sd2;

    @SerializedName("hd")
    private String hd;

    @SerializedName("hd2")
    private String hd2;

    @SerializedName("fhd")
    private String fhd;

    @SerializedName("fhd2")
    private String fhd2;

    public String getId() {
        return id;
    }

    public String getMatchname() {
        return matchname;
    }

    public String getLeague() {
        return league;
    }

    public String getDate() {
        return date;
    }

    public String getTime() {
        return time;
    }

    public String getFlag() {
        return flag;
    }

    public String getFlag2() {
        return flag2;
    }

    public String getSd() {
        return sd;
    }

    public String getSd2() {
        return sd2;
    }

    public String getHd() {
        return hd;
    }

    public String getHd2() {
        return hd2;
    }

    public String getFhd() {
        return fhd;
    }

    public String getFhd2() {
        return fhd2;
    }
}
