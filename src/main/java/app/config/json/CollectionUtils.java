package app.config.json;

import java.util.Collection;

public class CollectionUtils {
    /**
     * True for a null collection or one of size zero.
     */
    public static boolean isEmpty(Collection cols) {
        if (cols == null || cols.size() <= 0) {
            return true;
        }
        return false;
    }
}
