package msub.fortv.channel.room;

// Room database of the Recent Movie entries.

import androidx.room.Database;
import androidx.room.RoomDatabase;

import msub.fortv.channel.Item.MoviesItem;

@Database(entities = {MoviesItem.class}, version = 1, exportSchema = false)
public abstract class RecentAppDatabase extends RoomDatabase {
    public abstract RecentRoomDao recentRoomDao();
}
