/*
 * Gson model for one JSON response holding four lists; a key absent from the JSON leaves its list
 * null, so callers must check before iterating.
 */
package msub.fortv.channel.Item;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class Allitems {

    @SerializedName("movies")
    public List<MoviesItem> movies = null;
    @SerializedName("series")
    public List<SerieItem> series = null;
    @SerializedName("newepisodes")
    public List<SerieItem> newepisodes = null;
    /**
     * The JSON key is football while the field is footballs.
     */
    @SerializedName("football")
    public List<FootBallItem> footballs = null;
}
