package msub.fortv.channel.Item;

// A saved playback position (ms) of a movie, by movie id (Room).

import androidx.annotation.NonNull;
import androidx.room.Entity;
import androidx.room.PrimaryKey;

@Entity(tableName = "resume_movies")
public class ResumePlayerItem {

    @PrimaryKey
    @NonNull
    private String id = "";

    private long position;

    @NonNull
    public String getId() {
        return id;
    }

    public void setId(@NonNull String id) {
        this.id = id;
    }

    public long getPosition() {
        return position;
    }

    public void setPosition(long position) {
        this.position = position;
    }
}
