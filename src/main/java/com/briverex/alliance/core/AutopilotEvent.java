/*
 * Immutable event record sent between processes as a Parcelable and built through one of two
 * builders. SimpleEventBuilder yields type 0, with only a name and an optional value. EventBuilder
 * yields type 1 and adds a label and a properties map. All five fields are written in a fixed
 * order and read back in that same order, with a presence byte so that a null value survives the
 * trip.
 */
package com.briverex.alliance.core;

import android.os.Parcel;
import android.os.Parcelable;

import java.util.HashMap;

public class AutopilotEvent implements Parcelable {

    public static final Parcelable.Creator<AutopilotEvent> CREATOR = new Parcelable.Creator<AutopilotEvent>() {
        @Override
        public AutopilotEvent createFromParcel(Parcel source) {
            return new AutopilotEvent(source);
        }

        @Override
        public AutopilotEvent[] newArray(int size) {
            return new AutopilotEvent[size];
        }
    };

    /**
     * 0 for events from SimpleEventBuilder and 1 for those from EventBuilder; it is set only by
     * the private constructors.
     */
    private final int type;
    private final String name;
    private final String label;
    private final Double value;
    private final HashMap<String, String> properties;

    /**
     * Creates new instance of {@link EventBuilder}, which can be used to build new
     * instance of {@link AutopilotEvent}.
     *
     * @return new builder
     */
    public static EventBuilder newBuilderWithLabel(String label, String name) {
        return new EventBuilder(label, name);
    }

    public static SimpleEventBuilder newBuilder(String name) {
        return new SimpleEventBuilder(name);
    }

    public String getName() {
        return name;
    }

    public int getType() {
        return type;
    }

    public Double getValue() {
        return value;
    }

    public String getLabel() {
        return label;
    }

    /**
     * Builder for an event with properties.
     */
    public static class EventBuilder {

        private final String name;
        private final String label;
        private Double value;
        private HashMap<String, String> properties;

        // package private
        EventBuilder(String label, String name) {
            // Starts with an empty map, so labelled events always carry a non-null properties map.
            this.properties = new HashMap<>();
            this.name = name;
            this.label = label;
        }

        public EventBuilder withValue(Double value) {
            this.value = value;
            return this;
        }

        public AutopilotEvent build() {
            // The builder's own map is passed without copying, so events built twice from one
            // builder share the same properties map instance.
            return new AutopilotEvent(label, name, value, properties);
        }
    }

    /**
     * Simple event with value for builder.
     */
    public static class SimpleEventBuilder {

        private final String name;
        private Double value;

        SimpleEventBuilder(String name) {
            this.name = name;
        }

        public SimpleEventBuilder withValue(Double value) {
            this.value = value;
            return this;
        }

        public AutopilotEvent build() {
            return new AutopilotEvent(name, value);
        }
    }

    /**
     * @param name
     * @param value May be {@code null}.
     */
    private AutopilotEvent(String name, Double value) {
        // Simple events have no label and no properties; for example,
        // newBuilder("open").withValue(2.0).build() gives type 0, label null, name "open" and
        // value 2.0.
        this(0, null, name, value, null);
    }

    private AutopilotEvent(String label, String name, Double value, HashMap<String, String> properties) {
        this(1, label, name, value, properties);
    }

    private AutopilotEvent(int type, String label, String name, Double value, HashMap<String, String> properties) {
        this.type = type;
        this.label = label;
        this.name = name;
        this.value = value;
        this.properties = properties;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        dest.writeInt(this.type);
        dest.writeString(this.label);
        dest.writeString(this.name);
        // A presence byte precedes the double: 0 means null and no double follows, while 1 means a
        // double follows; the reader checks this byte before reading.
        if (this.value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.value);
        }
        dest.writeMap(this.properties);
    }

    protected AutopilotEvent(Parcel in) {
        this.type = in.readInt();
        this.label = in.readString();
        this.name = in.readString();
        if (in.readByte() == 0) {
            value = null;
        } else {
            value = in.readDouble();
        }
        this.properties = in.readHashMap(HashMap.class.getClassLoader());
    }

}
