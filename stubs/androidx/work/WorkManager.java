// Stand-in for androidx.work.WorkManager (work-runtime, an AAR no registry serves as a jar): keeps
// the tags whose work was cancelled.
package androidx.work;

import android.content.Context;

import java.util.ArrayList;
import java.util.List;

public class WorkManager {

    private static final WorkManager instance = new WorkManager();

    public final List<String> cancelledTags = new ArrayList<>();

    public static WorkManager getInstance(Context context) {
        return instance;
    }

    public void cancelAllWorkByTag(String tag) {
        cancelledTags.add(tag);
    }
}
