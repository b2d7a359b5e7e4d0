package msub.fortv.channel.room;

// Holds the app's four Room databases (recent movies, recent series, movie and episode resume positions).
// The callers query them from worker threads, so main-thread queries stay refused, as Room does by default.

import android.content.Context;

import androidx.room.Room;

public class RecentDatabaseClient {

    private static RecentDatabaseClient mInstance;

    private final Context appContext;
    private final RecentAppDatabase appDatabase;
    private final RecentSeriesAppDatabase seriesAppDatabase;
    private final ResumeMoviesAppDatabase resumeMoviesAppDatabase;
    private final ResumeEpisodesAppDatabase resumeEpisodesAppDatabase;

    private RecentDatabaseClient(Context context) {
        appContext = context;
        appDatabase = Room.databaseBuilder(context, RecentAppDatabase.class, "recent_movies").build();
        seriesAppDatabase = Room.databaseBuilder(context, RecentSeriesAppDatabase.class, "recent_series").build();
        resumeMoviesAppDatabase = Room.databaseBuilder(context, ResumeMoviesAppDatabase.class, "resume_movies").build();
        resumeEpisodesAppDatabase = Room.databaseBuilder(context, ResumeEpisodesAppDatabase.class, "resume_episodes").build();
    }

    /**
     * A null context (a detached fragment's, on a worker thread) keeps the current instance; another
     * application (a new Robolectric test) gets new databases.
     */
    public static synchronized RecentDatabaseClient getInstance(Context context) {
        if (mInstance == null
                || (context != null && context.getApplicationContext() != mInstance.appContext)) {
            mInstance = new RecentDatabaseClient(context.getApplicationContext());
        }
        return mInstance;
    }

    public RecentAppDatabase getAppDatabase() {
        return appDatabase;
    }

    public RecentSeriesAppDatabase getSeriesAppDatabase() {
        return seriesAppDatabase;
    }

    public ResumeMoviesAppDatabase getResumeMoviesAppDatabase() {
        return resumeMoviesAppDatabase;
    }

    public ResumeEpisodesAppDatabase getResumeEpisodesAppDatabase() {
        return resumeEpisodesAppDatabase;
    }
}
