/*
 * RecentDatabaseClient opens it under the name resume_movies; version 1, no exported schema,
 * reached only through resumeMoviesRoomDao.
 */
package msub.fortv.channel.room;

// Room database of the movie resume positions.

import androidx.room.Database;
import androidx.room.RoomDatabase;

import msub.fortv.channel.Item.ResumePlayerItem;

@Database(entities = {ResumePlayerItem.class}, version = 1, exportSchema = false)
public abstract class ResumeMoviesAppDatabase extends RoomDatabase {
    public abstract ResumeMoviesRoomDao resumeMoviesRoomDao();
}
