/*
 * A narrower set of type tokens: the final class and private constructor make these seven
 * constants the only ValueType objects. They cover the boxed primitives, String, UserProperties
 * and JsonWrapper. Because they are FieldTypes, they can be passed wherever a FieldType of the
 * same type is expected.
 */
package d.d.a.j.model;

import androidx.annotation.NonNull;

import app.engine.result.JsonWrapper;
import app.engine.result.UserProperties;

public final class ValueType<T> extends FieldType<T> {

    public static final ValueType<Integer> INTEGER = new ValueType<>(Integer.class);
    public static final ValueType<Double> DOUBLE = new ValueType<>(Double.class);
    public static final ValueType<Long> LONG = new ValueType<>(Long.class);
    public static final ValueType<Boolean> BOOLEAN = new ValueType<>(Boolean.class);
    public static final ValueType<String> STRING = new ValueType<>(String.class);
    public static final ValueType<UserProperties> USER_PROPERTIES = new ValueType<>(UserProperties.class);
    public static final ValueType<JsonWrapper> JSON_WRAPPER = new ValueType<>(JsonWrapper.class);

    private ValueType(@NonNull Class<T> clazz) {
        super(clazz);
    }
}
