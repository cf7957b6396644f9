/*
 * Looks up components and modules by class, returning null when not found.
 */
package autopilot.base;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

public interface Account {
    @Nullable
    <T extends Component> T getComponent(@NonNull Class<T> typeClass);

    @Nullable
    <T extends Module> T getManager(@NonNull Class<T> typeClass);
}
