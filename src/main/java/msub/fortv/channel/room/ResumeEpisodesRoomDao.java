package msub.fortv.channel.room;

// Queries of the episode resume positions (by episode id, or any row of a series).

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import msub.fortv.channel.Item.ResumeEpisodePlayerItem;

@Dao
public interface ResumeEpisodesRoomDao {
    @Query("SELECT * FROM resume_episodes WHERE series_id = :seriesId LIMIT 1")
    ResumeEpisodePlayerItem getSeriesID(String seriesId);

    @Query("SELECT * FROM resume_episodes WHERE id = :id LIMIT 1")
    ResumeEpisodePlayerItem getID(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResumeEpisodePlayerItem item);

    @Query("UPDATE resume_episodes SET position = :position WHERE id = :id")
    void update(long position, String id);
}
