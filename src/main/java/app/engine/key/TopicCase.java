/*
 * Groups an optional signature, identifier and TopicType for one topic case; the hash draws only
 * on identifier and signature, leaving the transformation out.
 */
package app.engine.key;

import android.text.TextUtils;

import androidx.annotation.Nullable;

import app.net.model.RequestData;
import app.engine.data.TopicType;

/**
 * 标签
 */
public class TopicCase {

    @Nullable
    private final String signature;

    @Nullable
    private final String identifier;

    @Nullable
    private final TopicType transformation;

    public TopicCase(@Nullable String signature, @Nullable String identifier, @Nullable TopicType transformation) {
        this.signature = signature;
        this.identifier = identifier;
        this.transformation = transformation;
    }

    /**
     * Null-tolerant hash helper, so absent fields add zero instead of throwing.
     */
    private static int hashOrZero(@Nullable Object object) {
        if (object == null) {
            return 0;
        }
        return object.hashCode();
    }

    @Nullable
    public String getIdentifier() {
        return identifier;
    }

    @Nullable
    public String getSignature() {
        return signature;
    }

    @Nullable
    public TopicType getTransformation() {
        return transformation;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }
        if (this == obj) {
            return true;
        }
        if (obj instanceof RequestData) {
            RequestData testing = (RequestData) obj;
            return TextUtils.equals(getIdentifier(), testing.getName()) && TextUtils.equals(getSignature(), testing.getId());
        }
        return false;
    }

    @Override
    public int hashCode() {
        // Adds the two hashes, so swapping identifier and signature gives the same hash, and with
        // both null the result is 0.
        int result = 0;
        result += hashOrZero(getIdentifier());
        result += hashOrZero(getSignature());
        return result;
    }
}
