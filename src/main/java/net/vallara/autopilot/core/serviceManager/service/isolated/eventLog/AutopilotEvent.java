/*
 * Represents an analytics event of one of three kinds: named (type 0), custom (type 1) and
 * occasion (type 2). Each kind has its own builder, which gathers its inputs and calls the
 * matching private constructor. That constructor maps the inputs onto the shared nine-field
 * constructor and leaves unused fields null. The event is a Parcelable, so the parcel constructor
 * must read fields in exactly the order writeToParcel writes them.
 */
package net.vallara.autopilot.core.serviceManager.service.isolated.eventLog;

import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import autopilot.sdk.api.OccasionAction;

import java.util.HashMap;

import net.vallara.autopilot.core.OccasionTypeNames;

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
     * True only for custom events whose payload is non-empty.
     */
    private final boolean payloadPresent;
    private final int eventType;
    private final String category;
    private final String name;
    /**
     * Boxed so an absent value stays null; the parcel marks it with a presence byte.
     */
    private final Double value;
    private final String payload;
    /**
     * Non-null for custom events, whose builder starts it as an empty map; null for the other
     * kinds.
     */
    private final HashMap<String, String> properties;
    private final String label;
    private final String description;

    /**
     * build CustomEventBuilder
     *
     * @param name     custom event tag name
     * @param category custom event tag category
     * @return CustomEventBuilder for build CustomEvent
     */
    public static CustomEventBuilder custom(String name, String category) {
        return new CustomEventBuilder(name, category);
    }

    /**
     * build OccasionEventBuilder
     *
     * @param occasion occasion action for build event
     * @return OccasionEventBuilder for build an occasion event
     */
    public static OccasionEventBuilder fromOccasion(@NonNull OccasionAction occasion) {
        return new OccasionEventBuilder(occasion);
    }

    /**
     * The given source becomes the event's category, while its name stays null.
     */
    public static NamedEventBuilder named(String source) {
        return new NamedEventBuilder(source);
    }

    public String getLabel() {
        return label;
    }

    public String getCategory() {
        return category;
    }

    public int getEventType() {
        return eventType;
    }

    public Double getValue() {
        return value;
    }

    /**
     * @return payload for custom event, null for occasion event
     */
    public String getPayload() {
        return payload;
    }

    public String getDescription() {
        return description;
    }

    /**
     * properties for custom event, null for occasion event
     *
     * @return properties for custom event, null for occasion event
     */
    public HashMap<String, String> getProperties() {
        return properties;
    }

    public String getName() {
        return name;
    }

    public boolean isPayloadPresent() {
        return payloadPresent;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // The flag is sent as one byte: 1 for true, 0 for false.
        byte b = payloadPresent ? (byte) 1 : 0;
        dest.writeByte(b);
        dest.writeInt(this.eventType);
        dest.writeString(this.name);
        dest.writeString(this.category);
        // A byte flag precedes the double so a null value survives the round trip; 0 means null
        // and no double follows.
        if (value == null) {
            dest.writeByte((byte) 0);
        } else {
            dest.writeByte((byte) 1);
            dest.writeDouble(this.value);
        }

        dest.writeString(this.payload);
        dest.writeString(this.label);
        dest.writeString(description);
        // Written last to match the last read in the Parcel constructor; a null map is written as
        // a null marker and reads back as null.
        dest.writeMap(this.properties);
    }

    /**
     * Construct event of type 0 (named event)
     */
    private AutopilotEvent(String source, Double value, String description) {
        // The source fills the category slot; name, payload, properties and label stay null.
        this(false, 0, null, source, value,
                null, null, description, null);
    }

    /**
     * Construct event of type 1 (custom event)
     */
    private AutopilotEvent(String name, String category, Double value, String payload, HashMap<String, String> properties) {
        // payloadPresent is derived from the payload: null or "" gives false, "x" gives true.
        // Label and description stay null.
        this(!TextUtils.isEmpty(payload), 1, name, category, value,
                payload, properties, null, null);
    }

    /**
     * Construct event of type 2 (occasion event)
     */
    private AutopilotEvent(String actionId, Double value, int occasionType) {
        // The first argument, which OccasionEventBuilder supplies as the action key, fills the
        // category slot. The label is whatever OccasionTypeNames.nameOf returns for the occasion
        // type, and the description stays null.
        this(false, 2, null,
                actionId, value, null, null, null, OccasionTypeNames.nameOf(occasionType));
    }

    private AutopilotEvent(boolean payloadPresent, int eventType,
                           String name, String category,
                           Double value, String payload,
                           HashMap<String, String> properties,
                           String label, String description) {
        this.payloadPresent = payloadPresent;
        this.eventType = eventType;
        this.name = name;
        this.category = category;
        this.value = value;
        this.payload = payload;
        this.properties = properties;
        this.label = label;
        this.description = description;
    }

    protected AutopilotEvent(Parcel in) {
        // Reads mirror writeToParcel: flag byte, type, name, category, optional value, payload,
        // label, description, then properties.
        this.payloadPresent = in.readByte() != 0;
        this.eventType = in.readInt();
        this.name = in.readString();
        this.category = in.readString();
        if (in.readByte() == 0) {
            this.value = null;
        } else {
            this.value = in.readDouble();
        }
        this.payload = in.readString();
        this.label = in.readString();
        this.description = in.readString();
        this.properties = in.readHashMap(HashMap.class.getClassLoader());
    }

    public static class CustomEventBuilder {
        private final String name;
        private final String category;
        private Double value;
        private String payload;
        /**
         * Starts empty rather than null, so every custom event built here carries a properties
         * map.
         */
        private HashMap<String, String> properties = new HashMap<>();

        CustomEventBuilder(String name, String category) {
            this.name = name;
            this.category = category;
        }

        /**
         * build AutopilotEvent
         *
         * @return AutopilotEvent for custom event
         */
        public AutopilotEvent build() {
            // The built event holds a reference to this builder's properties map, not a copy.
            return new AutopilotEvent(name, category, value, payload, properties);
        }

        /**
         * Attach a value associated with the custom event
         */
        public CustomEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

        /**
         * Attach a payload with the custom event
         */
        public CustomEventBuilder setPayload(String payload) {
            this.payload = payload;
            return this;
        }
    }

    public static class OccasionEventBuilder {
        private final String actionKey;
        private final Double value;
        private final int occasionType;

        OccasionEventBuilder(@NonNull OccasionAction occasion) {
            // The three values are copied when the builder is made, so build uses the occasion's
            // state at that moment.
            actionKey = occasion.getActionKey();
            value = occasion.getValue();
            occasionType = occasion.getOccasionType();
        }

        /**
         * Build AutopilotEvent
         *
         * @return AutopilotEvent for occasion event
         */
        public AutopilotEvent build() {
            return new AutopilotEvent(actionKey, value, occasionType);
        }
    }

    public static class NamedEventBuilder {
        private final String name;
        private Double value;
        private String description;

        NamedEventBuilder(String name) {
            this.name = name;
        }

        public AutopilotEvent build() {
            // Builds a type 0 event whose category is the name given to named().
            return new AutopilotEvent(name, value, description);
        }

        public NamedEventBuilder setValue(Double value) {
            this.value = value;
            return this;
        }

    }
}
