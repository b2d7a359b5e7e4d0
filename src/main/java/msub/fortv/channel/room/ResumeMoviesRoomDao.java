/*
 * insert replaces a conflicting row whole, while update changes only position and affects no rows
 * when the id is absent, so a first save needs insert.
 */
package msub.fortv.channel.room;

// Queries of the movie resume positions.

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import msub.fortv.channel.Item.ResumePlayerItem;

@Dao
public interface ResumeMoviesRoomDao {
    @Query("SELECT * FROM resume_movies WHERE id = :id LIMIT 1")
    ResumePlayerItem getID(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(ResumePlayerItem item);

    @Query("UPDATE resume_movies SET position = :position WHERE id = :id")
    void update(long position, String id);
}
