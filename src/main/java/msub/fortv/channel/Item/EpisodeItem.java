/*
 * Serializable model of one episode, filled by Gson from JSON and read through getters. The card
 * presenter shows its name and file size, and the player fragment receives it as the Movie extra
 * and keys saved positions by getId.
 */
package msub.fortv.channel.Item;

import com.google.gson.annotations.SerializedName;

import java.io.Serializable;

public class EpisodeItem implements Serializable {

    @SerializedName("id")
    private String id;

    @SerializedName("episodename")
    public String epsname;

    @SerializedName("filesize")
    public String filesize;

    /**
     * Private like id, so outside code reaches downloadcount only through getCount and setCount.
     */
    @SerializedName("downloadcount")
    private String count;

    /**
     * The JSON viewcount value lands in a field named getview, which getview() and setview() read
     * and write; field and method share the name.
     */
    @SerializedName("viewcount")
    public String getview;

    @SerializedName("stream")
    public String stream;
    
    @SerializedName("vstream")
    public String vstream;
    
    @SerializedName("vdownload")
    public String vdownload;
    
    /**
     * No SerializedName here, so Gson fills it only from a JSON key spelled channel; no accessor
     * in this class touches it.
     */
    public String channel;

    public String getVstream() {
        return vstream;
    }

    public void setVstream(String vstream) {
        this.vstream = vstream;
    }

    public String getStream() {
        return stream;
    }

    public void setStream(String link) {
        this.stream = link;
    }


    public String getId() {
        return id;
    }

    public void setId(String id) {
        this.id = id;
    }

    public String getEpsname() {
        return epsname;
    }

    public void setEpsname(String epsname) {
        this.epsname = epsname;
    }

    public String getCount() {
        return count;
    }

    public void setCount(String count) {
        this.count = count;
    }

    public String getFilesize() {
        return filesize;
    }

    public void setFilesize(String filesize) {
        this.filesize = filesize;
    }

    public String getview(){
        return getview;
    }

    public void setview(String getview){
        this.getview = getview;
    }

}
