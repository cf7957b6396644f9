/*
 * Describes one resource referenced by a topic's config: its value, checksum, type, and the path
 * where it can be found. The factories build a Resource from a JSON config object or from a remote
 * value. The constructor works out the path, looking for downloaded files inside the app's
 * resource directory. Instances travel as Parcelables, for example inside MembersImpl's Bundle.
 */
package net.vallara.autopilot.core.resource;

import android.content.Context;
import android.os.Build;
import android.os.Parcel;
import android.os.Parcelable;
import android.text.TextUtils;

import androidx.annotation.Nullable;
import androidx.annotation.VisibleForTesting;

import com.google.gson.l;

import autopilot.sdk.api.BaseResource;

import net.vallara.autopilot.core.JsonFieldReader;

import java.io.File;

public class Resource extends BaseResource implements Parcelable {
    public static final Parcelable.Creator<Resource> CREATOR = new Parcelable.Creator<Resource>() {
        @Override
        public Resource createFromParcel(Parcel in) {
            return new Resource(in);
        }

        @Override
        public Resource[] newArray(int size) {
            return new Resource[size];
        }
    };

    /**
     * Computed once by getResourceDirectory and then shared by all instances.
     */
    private static String resourceDirectory;
    private String value;
    private String checksum;
    private String localPath;

    @Nullable
    public static Resource fromConfig(Context context, String topicId, l jsonObject) {
        String value = JsonFieldReader.readString(jsonObject, "value");
        String checksum = JsonFieldReader.readString(jsonObject, "checksum");
        String type = JsonFieldReader.readString(jsonObject, "type");
        // 2: bundled local resource, 1: downloaded remote resource
        int typeCode = type.equals("local") ? 2 : 1;
        // An empty or null value yields null instead of a Resource.
        if (!TextUtils.isEmpty(value)) {
            return new Resource(context, topicId, value, checksum, typeCode);
        }
        return null;
    }

    @Nullable
    public static Resource fromRemote(Context context, String topicId, String value) {
        if (!TextUtils.isEmpty(value)) {
            // Remote values carry no checksum, so the constructor leaves both path and localPath
            // empty.
            return new Resource(context, topicId, value, "", 1);
        }
        return null;
    }

    public static String getResourceDirectory(Context context) {
        // Double-checked locking: the directory is computed once under the class lock, and later
        // calls reuse it whatever context they pass.
        if (resourceDirectory == null) {
            synchronized (Resource.class) {
                if (resourceDirectory == null) {
                    // API 21 and above use the no-backup files directory; older versions use the
                    // plain files directory. Both place files under Autopilot/Resource.
                    if (Build.VERSION.SDK_INT >= 21) {
                        resourceDirectory = new File(new File(context.getNoBackupFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath();
                    } else {
                        resourceDirectory = new File(new File(context.getFilesDir().getAbsolutePath(), "Autopilot"), "Resource").getPath();
                    }
                }
            }
        }
        return resourceDirectory;
    }

    @VisibleForTesting
    public static String getFileExtension(String value) {
        // Only the last path segment is searched, so dots in directory names are ignored;
        // "a/b.c/img.tar.png" gives ".png" and "a/b.c/file" gives "".
        String fileName = new File(value).getName();
        int dotIndex = fileName.lastIndexOf('.');
        if (dotIndex == -1) {
            return "";
        }
        return fileName.substring(dotIndex);
    }

    private Resource(Context context, String topicId, String value, String checksum, int type) {
        // The path starts empty and is set below once value, checksum and type are known.
        super("", type);

        this.value = value;
        this.checksum = checksum;
        // Without both a checksum and a value no file name can be built, so both paths stay empty.
        if (TextUtils.isEmpty(checksum) || TextUtils.isEmpty(value)) {
            path = localPath = "";
        } else if (type == 2) {
            // Bundled resources get a relative path built from the value and no local path.
            path = "autopilot/resource/" + getValue();
            localPath = "";
        } else {
            // Downloaded files are named by checksum plus the value's extension inside a per-topic
            // folder, e.g. checksum "abc" and value ".../pic.jpg" give <resource
            // dir>/<topicId>/abc.jpg.
            File file = new File(new File(getResourceDirectory(context), topicId), checksum + getFileExtension(value));
            path = localPath = file.getAbsolutePath();
            // localPath keeps the expected location even when the file is absent, while path is
            // cleared, so path is non-empty only if the file existed at construction.
            if (!file.exists()) {
                path = "";
            }
        }
    }

    @Override
    public int getType() {
        return type;
    }

    public String getChecksum() {
        return checksum;
    }

    public String getLocalPath() {
        return localPath;
    }

    public String getValue() {
        return value;
    }

    @Override
    public int describeContents() {
        return 0;
    }

    @Override
    public void writeToParcel(Parcel dest, int flags) {
        // path and type go first because the Parcel constructor passes the first two reads
        // straight to the BaseResource constructor.
        dest.writeString(path);
        dest.writeInt(type);
        dest.writeString(value);
        dest.writeString(checksum);
        dest.writeString(localPath);
    }

    private Resource(Parcel source) {
        super(source.readString(), source.readInt());
        value = source.readString();
        checksum = source.readString();
        localPath = source.readString();
    }

}
