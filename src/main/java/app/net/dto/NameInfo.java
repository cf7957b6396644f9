/*
 * Pairs a required first name with an optional nickname.
 */
package app.net.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public class NameInfo {
    @Nullable private final String last;
    @NonNull private final String first;

    /**
     * The nickname is stored in the field named last and read back through getNickname.
     */
    public NameInfo(@NonNull String first, @Nullable String nickname) {
        this.first = first;
        this.last = nickname;
    }

    @Nullable public String getNickname() {
        return last;
    }

    @NonNull public String getFirst() {
        return first;
    }
}
