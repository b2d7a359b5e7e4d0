package msub.fortv.channel.host;

import java.lang.reflect.Field;

/** Test code only: reads a private field that the tests look into. */
public final class Reflection {

    private Reflection() {
    }

    /** The value of the field declared by o's own class under that name. */
    @SuppressWarnings("unchecked")
    public static <T> T field(Object o, String name) throws Exception {
        Field f = o.getClass().getDeclaredField(name);
        f.setAccessible(true);
        return (T) f.get(o);
    }
}
