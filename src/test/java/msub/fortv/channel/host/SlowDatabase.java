package msub.fortv.channel.host;

import java.util.concurrent.CountDownLatch;

import msub.fortv.channel.room.RecentDatabaseClient;

/** Test code only: a slow database, whose client the app's lookups must wait for. */
public final class SlowDatabase {

    private SlowDatabase() {
    }

    /** Holds the database client for ms milliseconds on another thread; returns once it is held. */
    public static void hold(final long ms) throws InterruptedException {
        final CountDownLatch held = new CountDownLatch(1);
        new Thread(() -> {
            synchronized (RecentDatabaseClient.class) {
                held.countDown();
                try {
                    Thread.sleep(ms);
                } catch (InterruptedException ignored) {
                }
            }
        }).start();
        held.await();
    }
}
