/*
 * Inserts replace conflicting rows, lookups go by id, and deletion matches on title instead, so
 * one delete removes every row sharing that title.
 */
package msub.fortv.channel.room;

// Queries of the Recent Movie table (oldest first; MainFragment reverses the list).

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import msub.fortv.channel.Item.MoviesItem;

@Dao
public interface RecentRoomDao {
    /**
     * When showdate holds yyyy-MM-dd HH:mm:ss text, as BrowseTest stores, text order equals time
     * order.
     */
    @Query("SELECT * FROM recent_movies ORDER BY showdate")
    List<MoviesItem> getAll();

    @Query("SELECT * FROM recent_movies WHERE id = :id LIMIT 1")
    MoviesItem getID(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insert(MoviesItem item);

    @Query("DELETE FROM recent_movies WHERE title = :title")
    void deleteByTitle(String title);
}
