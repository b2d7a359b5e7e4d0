package msub.fortv.channel.Item;

// A saved playback position (ms) of an episode, by episode id, with the id of its series (Room).

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "resume_episodes")
public class ResumeEpisodePlayerItem {

    @PrimaryKey
    @NonNull
    private String id = "";

    private String series_id;

    private long position;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public String getSeries_id() {
        return series_id;
    }

    public void setSeries_id(String series_id) {
        this.series_id = series_id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
