/*
 * Type tokens that pair a Class with a matching generic parameter, so a lookup such as
 * ModelOptions.get(name, FieldType.INTEGER) returns an Integer without a cast at the call site.
 * The constants cover boxed primitives, String and several model types, and getType returns the
 * stored Class.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import app.net.model.TopicConfig;
import app.net.dto.BlockList;
import app.net.dto.EventConfig;
import app.net.dto.MediaInfo;
import app.engine.result.EventProperties;
import app.engine.result.JsonWrapper;
import app.engine.result.Tag;
import app.engine.result.UserProperties;

public class FieldType<T> {

    /**
     * FieldType does not override equals, so each constant is a distinct object. ValueType's
     * constants of the same name are different tokens for the same Class.
     */
    public static final FieldType<Integer> INTEGER = new FieldType<>(Integer.class);
    public static final FieldType<Double> DOUBLE = new FieldType<>(Double.class);
    public static final FieldType<Long> LONG = new FieldType<>(Long.class);
    public static final FieldType<Boolean> BOOLEAN = new FieldType<>(Boolean.class);
    public static final FieldType<String> STRING = new FieldType<>(String.class);
    public static final FieldType<BlockList> BLOCK_LIST = new FieldType<>(BlockList.class);
    public static final FieldType<Tag> TAG = new FieldType<>(Tag.class);
    public static final FieldType<MediaInfo> MEDIA_INFO = new FieldType<>(MediaInfo.class);
    public static final FieldType<EventConfig> EVENT_CONFIG = new FieldType<>(EventConfig.class);
    public static final FieldType<EventProperties> EVENT_PROPERTIES = new FieldType<>(EventProperties.class);
    public static final FieldType<TopicConfig> TOPIC_CONFIG = new FieldType<>(TopicConfig.class);
    public static final FieldType<UserProperties> USER_PROPERTIES = new FieldType<>(UserProperties.class);
    public static final FieldType<JsonWrapper> JSON_WRAPPER = new FieldType<>(JsonWrapper.class);
    @NonNull
    private final Class<T> clazz;

    /**
     * Protected, so outside this package only subclasses such as ValueType can create more tokens.
     */
    protected FieldType(@NonNull Class<T> clazz) {
        this.clazz = clazz;
    }

    @NonNull
    public Class<T> getType() {
        return clazz;
    }
}
