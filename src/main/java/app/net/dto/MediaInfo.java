/*
 * Holds optional image lists, a Double rating and named media groups. The fields are not final,
 * and no constructor or setter shown assigns them. So they keep their default null unless
 * something outside this class sets them.
 */
package app.net.dto;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import java.util.List;

public final class MediaInfo {
    @Nullable
    private List<MediaImage> images;
    @Nullable
    private Double rating;
    @Nullable private List<MediaGroup> media;

    @Nullable
    public List<MediaImage> getImages() {
        return images;
    }

    @Nullable
    public Double getRating() {
        return rating;
    }

    @Nullable public List<MediaGroup> getMedia() {
        return media;
    }

    public static final class MediaGroup {
        @NonNull private String name;
        @NonNull private List<MediaImage> items;

        @NonNull public List<MediaImage> getItems() {
            return items;
        }

        @NonNull public String getName() {
            return name;
        }
    }

    /**
     * One image given by URL with a boxed Double ratio; like the other fields, neither is assigned
     * in this class.
     */
    public static final class MediaImage {
        @NonNull private String url;
        @NonNull private Double ratio;

        @NonNull public String getUrl() {
            return url;
        }

        @NonNull public Double getRatio() {
            return ratio;
        }
    }
}
