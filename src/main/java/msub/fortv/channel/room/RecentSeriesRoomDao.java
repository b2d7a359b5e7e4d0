/*
 * Mirrors RecentRoomDao for SerieItem rows: REPLACE on insert, lookup by id and deletion by title,
 * so two series with the same title are deleted together.
 */
package msub.fortv.channel.room;

// Queries of the Recent Series table (oldest first; MainFragment reverses the list).

import androidx.room.Dao;
import androidx.room.Insert;
import androidx.room.OnConflictStrategy;
import androidx.room.Query;

import java.util.List;

import msub.fortv.channel.Item.SerieItem;

@Dao
public interface RecentSeriesRoomDao {
    /**
     * BrowseTest expects S5 before S0 here: the entry shown five days ago comes before the one
     * shown today.
     */
    @Query("SELECT * FROM recent_series ORDER BY showdate")
    List<SerieItem> getSeriesAll();

    @Query("SELECT * FROM recent_series WHERE id = :id LIMIT 1")
    SerieItem getID(String id);

    @Insert(onConflict = OnConflictStrategy.REPLACE)
    void insertSeries(SerieItem item);

    @Query("DELETE FROM recent_series WHERE title = :title")
    void deleteSeriesByTitle(String title);
}
