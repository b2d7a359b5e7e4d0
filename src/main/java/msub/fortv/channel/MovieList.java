/*
 * Holds fixed movie category titles, in display order and with repeats, together with a static
 * movie list that getList exposes.
 */
package msub.fortv.channel;

import java.util.List;

import msub.fortv.channel.Item.MoviesItem;

public final class MovieList {


    public static final String[] MOVIE_CATEGORY = new String[]{
            "Latest Movies",
            "2020 Movies",
            "2019 Movies",
            "Action &  Adventure",
            "2020 Movies",
            "2020 Movies",
    };



    private static long count = 0;
    private static List<MoviesItem> list;


    public static List<MoviesItem> getList() {
        return list;
    }

}
