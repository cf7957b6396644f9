/*
 * Describes one request. The Wrapper base holds the source string, read back as getId, alongside a
 * name, an optional CaseType, an enabled flag, a Strategy and a map of TopicVariation parameters.
 * Identity is the pair of name and id: equals compares both, and hashCode adds their hashes.
 * CaseType, the enabled flag, the Strategy and the parameters have no effect on equality or
 * hashing.
 */
package app.net.model;

import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import app.engine.data.CaseType;
import app.engine.data.Strategy;
import autopilot.base.Wrapper;
import app.config.json.CollectionUtils;
import com.briverex.alliance.base.data.topic.x.TopicVariation;

import java.util.Map;

public final class RequestData extends Wrapper<String> {
    @NonNull
    private final String name;
    @Nullable
    private final CaseType extra;
    private final boolean enabled;
    /**
     * This is the only non-final field, but nothing in this class reassigns it after the
     * constructor.
     */
    private Strategy config;
    @NonNull
    private final Map<String, TopicVariation<?>> params;

    public RequestData(
            @NonNull String source, @NonNull String name, @Nullable CaseType config,
            @NonNull Map<String, TopicVariation<?>> map, boolean enabled, Strategy flags) {
        super(source);

        this.name = name;
        this.extra = config;
        this.enabled = enabled;
        this.config = flags;
        this.params = CollectionUtils.copyMap(map);
    }

    @NonNull public String getName() { return name; }

    @Nullable
    public CaseType getExtra() {
        return extra;
    }

    public Strategy getConfig() {
        return config;
    }

    @NonNull public String getId() { return getValue(); }

    @NonNull
    public Map<String, TopicVariation<?>> getParams() {
        return params;
    }

    /**
     * Delegates to config.isCacheable(); config is the constructor's flags argument and is used
     * here without a null check.
     */
    public boolean isConfigured() {
        return config.isCacheable();
    }

    public boolean isEnabled() {
        return enabled;
    }

    @Override
    public boolean equals(Object obj) {
        if (obj == null) {
            return false;
        }

        if (this == obj) {
            return true;
        } else if (obj instanceof RequestData) {
            RequestData another = (RequestData) obj;
            return TextUtils.equals(this.getName(), another.getName()) && TextUtils.equals(this.getId(), another.getId());
        } else {
            return false;
        }
    }

    @Override
    public int hashCode() {
        // Adding the two hashes keeps equal objects at equal hashes, because equals uses the same
        // two strings. Example: name "a" with id "b" and name "b" with id "a" give the same sum
        // but are not equal, which hash-based collections allow.
        return getName().hashCode() + getId().hashCode();
    }
}
