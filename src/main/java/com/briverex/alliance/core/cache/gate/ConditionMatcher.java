/*
 * Stateless checks used by SwitchChecker: some decide a switch from an EventConfig, and the others
 * compare media ratios against a threshold. Each lookup tries the most specific entry first, an
 * event or image that matches the path. When nothing matches, it falls back to the config-wide
 * flag or the overall rating.
 */
package com.briverex.alliance.core.cache.gate;

import android.text.TextUtils;

import androidx.annotation.NonNull;

import app.config.json.CollectionUtils;
import app.net.dto.EventConfig;
import app.net.dto.MediaInfo;

import java.util.List;

final class ConditionMatcher {

    // without a rating the check passes
    private static boolean passesThreshold(
            @NonNull MediaInfo info, @NonNull Double threshold) {
        Double mediaComposite = info.getRating();
        if (mediaComposite == null) {
            return true;
        }
        double mediaRatio = mediaComposite;
        // The comparison is strict, so a rating of 0.5 against a threshold of 0.5 fails.
        return mediaRatio > threshold;
    }

    static boolean passesKeyThreshold(
            @NonNull String key,
            @NonNull MediaInfo info,
            @NonNull Double threshold) {
        List<MediaInfo.MediaImage> images = info.getImages();
        if (CollectionUtils.isNotEmpty(images)) {
            for (MediaInfo.MediaImage image : images) {
                // Only the first image whose URL equals the key decides; if no image matches, the
                // overall rating is used instead.
                if (!TextUtils.equals(image.getUrl(), key)) {
                    continue;
                }
                return image.getRatio() > threshold;
            }
        }
        return passesThreshold(info, threshold);
    }

    static boolean isSwitchOn(
            @NonNull String path,
            @NonNull EventConfig config) {
        // A per-path event overrides the config-wide flag. For example, a disabled entry for the
        // path returns false even when the config as a whole is enabled.
        EventConfig.AppEvent event = config.getValues().get(path);
        if (event != null) {
            return event.isEnabled();
        } else {
            return config.isEnabled();
        }
    }

    static boolean passesNestedThreshold(
            @NonNull String key,
            @NonNull String path,
            @NonNull MediaInfo info,
            @NonNull Double threshold) {
        List<MediaInfo.MediaGroup> groups = info.getMedia();
        if (CollectionUtils.isNotEmpty(groups)) {
            for (MediaInfo.MediaGroup group : groups) {
                // Every group with the matching name is scanned, so a later group of the same name
                // can still supply the image.
                if (!TextUtils.equals(group.getName(), key)) {
                    continue;
                }
                for (MediaInfo.MediaImage image : group.getItems()) {
                    if (!TextUtils.equals(image.getUrl(), path)) {
                        continue;
                    }
                    return image.getRatio() > threshold;
                }
            }
        }
        return passesThreshold(info, threshold);
    }

    static boolean isNestedSwitchOn(
            @NonNull String key,
            @NonNull String path,
            @NonNull EventConfig config) {
        // A missing group, or a missing path inside the group, falls back to the config-wide flag.
        EventConfig.TopicEvent topicConfig = config.getGroups().get(key);
        if (topicConfig != null) {
            EventConfig.AppEvent event = topicConfig.getValues().get(path);
            if (event != null) {
                return event.isEnabled();
            }
        }
        return config.isEnabled();
    }

}
