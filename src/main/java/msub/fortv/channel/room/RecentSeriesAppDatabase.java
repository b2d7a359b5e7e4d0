/*
 * Version 1 with no exported schema; its DAO accessor is named recentRoomDao, the same name the
 * movies database uses.
 */
package msub.fortv.channel.room;

// Room database of the Recent Series entries.

import androidx.room.Database;
import androidx.room.RoomDatabase;

import msub.fortv.channel.Item.SerieItem;

@Database(entities = {SerieItem.class}, version = 1, exportSchema = false)
public abstract class RecentSeriesAppDatabase extends RoomDatabase {
    public abstract RecentSeriesRoomDao recentRoomDao();
}
