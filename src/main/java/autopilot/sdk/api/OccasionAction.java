package autopilot.sdk.api;

import androidx.annotation.NonNull;

/**
 * An action of an occasion, as OccasionActionImpl carries it.
 */
public interface OccasionAction {
    @NonNull
    String getActionKey();

    int getOccasionType();

    double getValue();
}
