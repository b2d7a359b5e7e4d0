/*
 * RecentDatabaseClient opens it under the name resume_episodes; version 1, no exported schema, and
 * resumeEpisodesRoomDao is its only DAO.
 */
package msub.fortv.channel.room;

// Room database of the episode resume positions.

import androidx.room.Database;
import androidx.room.RoomDatabase;

import msub.fortv.channel.Item.ResumeEpisodePlayerItem;

@Database(entities = {ResumeEpisodePlayerItem.class}, version = 1, exportSchema = false)
public abstract class ResumeEpisodesAppDatabase extends RoomDatabase {
    public abstract ResumeEpisodesRoomDao resumeEpisodesRoomDao();
}
