/*
 * Implements DeviceInfoBase by reading device facts from Android system services, Build constants,
 * Locale, TimeZone and Linux files under /sys and /proc. Most getters turn a -1 failure value into
 * null or a missing string into empty, and sanitizeValue maps placeholder words such as "unknown"
 * to empty. onInit must run before addNetworkListener or removeNetworkListener, because it creates
 * the NetworkReceiver they use and registers it for connectivity broadcasts. Listener changes and
 * broadcast handling are posted through TaskRunner.postDisk, and listeners hear only about changes
 * from the last known connectivity state.
 */
package com.briverex.alliance.core.device;

import android.app.ActivityManager;
import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Build;
import android.telephony.TelephonyManager;
import android.text.TextUtils;
import android.util.DisplayMetrics;
import android.view.WindowManager;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.briverex.alliance.core.utils.InstallChannelHelper;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase.AdIdCallback;
import com.briverex.alliance.module.base.service.api.device.DeviceInfoBase.NetworkChangeCallback;

import autopilot.base.log.TaskRunner;

import java.io.BufferedReader;
import java.io.File;
import java.io.FileFilter;
import java.io.FileInputStream;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Locale;
import java.util.TimeZone;

public class DeviceInfo extends DeviceInfoBase {

    /**
     * Upper-case region codes for which a Chinese locale with no script is reported as zh-Hant by
     * getLanguage.
     */
    private static final List<String> traditionalChineseRegions =
            Collections.unmodifiableList(Arrays.asList("HK", "MO", "TW"));

    /**
     * Placeholder strings that sanitizeValue matches case-insensitively and treats as an absent
     * value.
     */
    private static final List<String> invalidValues = Collections.unmodifiableList(Arrays.asList(
            "null",
            "others",
            "unknown",
            "none"
    ));

    /**
     * Assigned only in onInit, so the listener methods need onInit to have run first.
     */
    private NetworkReceiver connectivityReceiver;

    public DeviceInfo() {

    }

    /**
     * Returns the positive integer following the first occurrence of an ascii
     * digit (0 through 9) within the line starting at offset. If the line does
     * not contain an ascii digit, return -1. It is assumed that all digits of
     * the result are contiguous.
     *
     * @param line        an array of bytes representing a single line of text
     * @param startOffset the byte offset at which parsing should begin
     * @return the integer contained on the line starting at startOffset
     */
    private static int parseNumberInLine(byte[] line, int startOffset) {
        // Scans toward the end of the line for the first digit, then extends over the digits that
        // follow; for the bytes ": 2016.000" this yields 2016, since the dot ends the run.
        int offset = startOffset;
        while (offset < line.length && line[offset] != '\n') {
            if (Character.isDigit(line[offset])) {
                int start = offset;
                offset++;
                while (offset < line.length && Character.isDigit(line[offset])) {
                    offset++;
                }
                // A digit run too large for an int throws NumberFormatException, which
                // readProcInfoValue catches.
                return Integer.parseInt(new String(line, start, offset - start));
            }
            offset++;
        }
        // Means no digit appeared before a newline or the end of the buffer.
        return -1;
    }

    /**
     * Return the maximum CPU frequency, or -1 in case of error.
     *
     * @return the maximum CPU frequency.
     */
    public static int computeCpuMaxFrequency() {
        // Starts at -1 so that any IOException, including one from /proc/cpuinfo, yields the -1
        // failure value.
        int result = -1;
        try {
            int maxMhz = -1;

            // /sys/devices/system/cpu/cpu*/cpufreq/cpuinfo_max_freq
            for (int core = 0; core < getCpuCoreCount(); core++) {
                // getCpuCoreCount is evaluated again on each pass, and a -1 count skips the loop
                // entirely. Each file holds that core's maximum in kHz, and the largest value
                // across cores is kept.
                String pathCpuinfoMaxFreq = "/sys/devices/system/cpu/cpu" + core + "/cpufreq/cpuinfo_max_freq";
                File cpuInfoMaxFreqFile = new File(pathCpuinfoMaxFreq);
                if (cpuInfoMaxFreqFile.exists() && cpuInfoMaxFreqFile.canRead()) {
                    // A single 128-byte read covers the short numeric contents of this sysfs file.
                    byte[] buffer = new byte[128];
                    final FileInputStream stream = new FileInputStream(cpuInfoMaxFreqFile);
                    try {
                        stream.read(buffer);

                        // Counts leading digits so the trailing newline is left out of the parse;
                        // for "1804800\n", endIndex stops at 7.
                        int endIndex = 0;
                        //Trim the first number out of the byte buffer.
                        while (Character.isDigit(buffer[endIndex]) && endIndex < buffer.length) {
                            endIndex++;
                        }
                        String str = new String(buffer, 0, endIndex);
                        Integer freqBound = Integer.parseInt(str);

                        if (freqBound > maxMhz) {
                            maxMhz = freqBound;
                        }
                    } catch (NumberFormatException e) {
                        // Skip this core.
                    } finally {
                        // Closed in finally, so a core whose value fails to parse still releases
                        // its stream before the next core.
                        stream.close();
                    }
                }
            }

            // The "cpu MHz" line is used only when no per-core file gave a value, and multiplying
            // by 1000 converts MHz to kHz; 2016 becomes 2016000.
            if (maxMhz == -1) {
                final FileInputStream stream = new FileInputStream("/proc/cpuinfo");
                try {
                    int freq = readProcInfoValue("cpu MHz", stream) * 1000;
                    if (freq > maxMhz) {
                        maxMhz = freq;
                    }
                } finally {
                    stream.close();
                }
            }
            result = maxMhz;

        } catch (IOException e) {
        }
        return result;
    }

    /**
     * Reads only the first line of a sysfs CPU range file; an IOException or a line that does not
     * parse gives -1.
     */
    private static int readCpuRangeFile(String rangeFile) {
        FileInputStream inputStream = null;
        String range = null;
        try {
            inputStream = new FileInputStream(rangeFile);
            final BufferedReader reader = new BufferedReader(new InputStreamReader(inputStream));
            range = reader.readLine();
            reader.close();

            // The finally block closes the underlying stream on every path, including when reading
            // fails.
            return parseCpuRange(range);
        } catch (IOException e) {
            return -1;
        } finally {
            if (inputStream != null) {
                try {
                    inputStream.close();
                } catch (IOException e) {
                }
            }
        }
    }

    /**
     * Determine CPU core count from a String representation of number range.
     * <p>
     * Assumed range string format: "0-X"
     *
     * @param rangeString
     * @return CPU core count or -1 if the string can not be parsed
     */
    private static int parseCpuRange(String rangeString) {
        // Expected range string "0-X"
        if (rangeString == null || !rangeString.matches("0-[\\d]+$")) {
            // Other shapes, such as "0-3,5" or "1-7", are rejected rather than partly parsed.
            return -1;
        }

        // Drops the "0-" prefix and adds one because the range is inclusive: "0-7" covers cores 0
        // through 7, giving 8.
        return Integer.valueOf(rangeString.substring(2)) + 1;
    }

    /**
     * Return the number of CPU cores, or -1 in case of error.
     * <p>
     * Tries to read cpu range files or falls back to counting the cpu
     * directories.
     *
     * @return number of CPU cores.
     */
    private static int getCpuCoreCount() {
        // We assume API levels < Honeycomb have single-core
        if (Build.VERSION.SDK_INT <= Build.VERSION_CODES.GINGERBREAD_MR1) {
            // At API 10 and below this returns 1 without reading any file.
            return 1;
        } else {
            int cores = -1;
            try {

                // Tries "possible", then "present", then a count of cpuN directories, keeping the
                // first source that is not -1.
                int curCores = readCpuRangeFile("/sys/devices/system/cpu/possible");
                if (curCores == -1) {
                    curCores = readCpuRangeFile("/sys/devices/system/cpu/present");
                }
                if (curCores == -1) {
                    // listFiles returns null when the directory cannot be listed; the resulting
                    // NullPointerException is caught and leaves cores at -1.
                    curCores = new File("/sys/devices/system/cpu/").listFiles(cpuDirFilter).length;
                }
                cores = curCores;

            } catch (SecurityException e) {
            } catch (NullPointerException e) {
            }
            return cores;
        }
    }

    /* Matches directories named "cpu" followed only by digits */
    private static final FileFilter cpuDirFilter = new FileFilter() {
        @Override
        public boolean accept(File pathname) {
            String path = pathname.getName();
            // Accepts names such as "cpu0" or "cpu12" and rejects "cpufreq" or "cpuidle", because
            // every character after "cpu" must be a digit.
            if (path.startsWith("cpu")) {
                for (int i = 3; i < path.length(); i++) {
                    if (!Character.isDigit(path.charAt(i))) {
                        return false;
                    }
                }
                return true;
            }
            return false;
        }
    };

    /**
     * Returns null instead of throwing when there is no package manager, the package is not found,
     * or the lookup throws any other RuntimeException; getVersionCode and getVersionName turn null
     * into -1 and empty.
     */
    @Nullable
    private static PackageInfo getPackageInfoSafe(@NonNull Context context) {

        PackageManager packageManager = context.getPackageManager();
        if (packageManager == null) {
            return null;
        }

        try {
            return packageManager.getPackageInfo(context.getPackageName(), 0);
        } catch (PackageManager.NameNotFoundException e) {
            return null;
        } catch (RuntimeException e) {
            return null;
        }
    }

    /**
     * Prefers the SIM's country ISO code, then the registered network's, and returns empty when
     * neither is set or there is no TelephonyManager.
     */
    @NonNull
    private static String getSimCountryCode(@NonNull Context context) {

        TelephonyManager telephonyManager;
        // The typed getSystemService overload exists from API 23; older levels use the string
        // service name and a cast.
        if (Build.VERSION.SDK_INT >= 23) {
            telephonyManager = context.getSystemService(TelephonyManager.class);
        } else {
            telephonyManager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        }
        if (telephonyManager == null) {
            return "";
        }

        String simCountryIso = telephonyManager.getSimCountryIso();
        if (!TextUtils.isEmpty(simCountryIso)) {
            return simCountryIso;
        }

        String networkCountryIso = telephonyManager.getNetworkCountryIso();
        if (!TextUtils.isEmpty(networkCountryIso)) {
            return networkCountryIso;
        }

        return "";
    }

    private static long getTotalMemoryMb(Context context) {
        if (Build.VERSION.SDK_INT >= 16) {
            ActivityManager.MemoryInfo mi = new ActivityManager.MemoryInfo();
            ActivityManager activityManager = (ActivityManager) context.getSystemService(Context.ACTIVITY_SERVICE);
            // Stays -1 when there is no ActivityManager, and getMemorySize maps that to null.
            long avilableMem = -1;
            if (activityManager != null) {
                activityManager.getMemoryInfo(mi);
                // totalMem is in bytes, and dividing by 1048576 (1024 * 1024) gives whole
                // megabytes; 4294967296 bytes becomes 4096.
                avilableMem = mi.totalMem / 1048576L;
            }
            return avilableMem;
        } else {
            long totalMemory = -1;
            try {

                final FileInputStream inputStream = new FileInputStream("/proc/meminfo");
                try {
                    // MemTotal in /proc/meminfo is in kB, so multiplying by 1024 gives bytes
                    // before the final division to megabytes.
                    totalMemory = readProcInfoValue("MemTotal", inputStream) * 1024L;
                } finally {
                    inputStream.close();
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            return totalMemory / (1024 * 1024);
        }
    }

    /**
     * Searches only the first 1024 bytes of the stream for a line that starts with key, and
     * returns the first number on that line, or -1 if the key is absent or reading fails.
     */
    private static int readProcInfoValue(String key, FileInputStream input) {

        int result = -1;
        byte[] bs = new byte[1024];
        int read;
        final int keyLength = key.length();

        try {
            read = input.read(bs);

            for (int offset = 0; offset < read; offset++) {
                // A line starts at offset 0 or right after a newline; after a newline, offset
                // moves past it so the comparison starts at the line's first byte.
                final boolean isStartOfLine = bs[offset] == '\n' || offset == 0;
                if (isStartOfLine) {
                    offset += bs[offset] == '\n' ? 1 : 0;

                    for (int inputOffset = offset; inputOffset < read; inputOffset++) {
                        // Compares byte by byte and abandons this line at the first mismatch;
                        // reaching the key's last character means the whole key matched.
                        if (bs[inputOffset] != key.charAt(inputOffset - offset)) {
                            break;
                        } else if (inputOffset - offset == keyLength - 1) {
                            // Parsing begins at the key's last byte and skips ahead to the value,
                            // so "MemTotal:  3882100 kB" gives 3882100.
                            return parseNumberInLine(bs, inputOffset);
                        }
                    }
                }
            }
        } catch (IOException | NumberFormatException ignored) {
        }

        return result;
    }

    @NonNull
    public static String sanitizeValue(@Nullable String value) {

        // Null, empty and any invalidValues word in any letter case become the empty string; a
        // value such as "Pixel" comes back unchanged.
        if (TextUtils.isEmpty(value))
            value = "";
        else {
            for (String invalidValue : invalidValues) {
                if (invalidValue.equalsIgnoreCase(value)) {
                    value = "";
                    break;
                }
            }
        }

        return value;
    }

    /**
     * Returns false only when the active network is missing or not connected; if the lookup
     * throws, it assumes a connection and returns true.
     */
    private static boolean isNetworkConnected(@NonNull Context context) {

        try {
            ConnectivityManager manager = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
            NetworkInfo networkInfo = manager != null ? manager.getActiveNetworkInfo() : null;
            if (networkInfo == null || !networkInfo.isConnected())
                return false;

            return true;
        } catch (Exception e) {
            e.printStackTrace();
        }

        // We are not sure. It can be connected
        return true;
    }

    @NonNull
    @Override
    public String getCountryCode() {

        // Takes the country from the default locale, not the SIM; getSimCountry covers the SIM and
        // network.
        return Locale.getDefault().getCountry();
    }

    @Override
    @Nullable
    public Long getMemorySize() {
        long totalMemoryMb = -1;
        if (Build.VERSION.SDK_INT >= 16) {
            totalMemoryMb = getTotalMemoryMb(getContext());
        }
        // Below API 16 the value stays -1 and null is returned, so this method never reaches the
        // /proc/meminfo branch of getTotalMemoryMb.
        return totalMemoryMb == -1 ? null : totalMemoryMb;
    }

    @NonNull
    @Override
    public String getOsVersion() {

        return sanitizeValue(Build.VERSION.RELEASE);
    }

    @NonNull
    @Override
    public String getPackageName2() {
        return getContext().getPackageName();
    }

    @Nullable
    @Override
    public Integer getScreenHeightDp() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                // getRealMetrics, available from API 17, reports the full display size, including
                // areas such as the navigation bar; earlier levels report the app's usable area.
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            // Converts with dp = px * 160 / densityDpi and truncates the result, so 2400 px at 480
            // dpi gives 800.
            return (int) (displayMetrics.heightPixels * 160.0 / displayMetrics.densityDpi);
        }
    }

    @Nullable
    @Override
    public Integer getScreenHeightPx() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            return displayMetrics.heightPixels;
        }
    }

    @Nullable
    @Override
    public Integer getScreenWidthDp() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }
            // Uses the same conversion as the height: 1080 px at 420 dpi gives 411.43, truncated
            // to 411.
            return (int) (displayMetrics.widthPixels * 160.0 / displayMetrics.densityDpi);
        }
    }

    @Nullable
    @Override
    public Integer getScreenWidthPx() {
        WindowManager windowManager = (WindowManager) getContext().getSystemService(Context.WINDOW_SERVICE);
        if (windowManager == null) {
            return null;
        } else {
            DisplayMetrics displayMetrics = new DisplayMetrics();
            if (Build.VERSION.SDK_INT >= 17) {
                windowManager.getDefaultDisplay().getRealMetrics(displayMetrics);
            } else {
                windowManager.getDefaultDisplay().getMetrics(displayMetrics);
            }

            return displayMetrics.widthPixels;
        }
    }

    @NonNull
    @Override
    public String getSimCountry() {

        return getSimCountryCode(getContext());
    }

    @Override
    public int getTimezoneOffsetSeconds() {
        TimeZone tz = TimeZone.getDefault();
        // getRawOffset ignores daylight saving, so the result is the standard offset in seconds;
        // UTC+5:30 gives 19800.
        return tz.getRawOffset() / 1000;
    }

    /**
     * Cached value of whether the application is debuggable.
     */
    private static Boolean debuggableCache = null;

    @Override
    public boolean isDebuggable() {
        // The cache is static, so the first instance that computes it fixes the value for every
        // DeviceInfo in the process.
        if (debuggableCache != null) {
            return debuggableCache;
        }
        debuggableCache = (getContext().getApplicationInfo().flags & ApplicationInfo.FLAG_DEBUGGABLE) != 0;
        return debuggableCache;
    }

    @Override
    public boolean isNetworkAvailable() {
        return isNetworkConnected(getContext());
    }

    @Override
    public void requestAdIdInfo(@NonNull AdIdCallback callback) {
        // The callback runs later on a TaskRunner thread, and only when the ID is non-empty.
        AdIdProvider.requestAdId(getContext(), callback);
    }

    @Override
    public boolean onInit() {
        // Created before the try, so the listener methods have a receiver even if registration
        // throws.
        connectivityReceiver = new NetworkReceiver();

        try {
            IntentFilter filter = new IntentFilter();
            filter.addAction(ConnectivityManager.CONNECTIVITY_ACTION);
            // Seeds the receiver with the current state, so the first broadcast notifies listeners
            // only on a real change.
            connectivityReceiver.setConnected(isNetworkAvailable());
            getContext().registerReceiver(connectivityReceiver, filter);
        } catch (Exception e) {
        }

        // Returns true even when registration threw, because the exception is swallowed.
        return true;
    }

    @Override
    public void addNetworkListener(@NonNull NetworkChangeCallback listener) {
        // The listener is added later by a posted task, not before this method returns.
        connectivityReceiver.addListener(listener);
    }

    @Override
    public void removeNetworkListener(@NonNull NetworkChangeCallback listener) {
        connectivityReceiver.removeListener(listener);
    }

    @Override
    public int getVersionCode() {
        PackageInfo packageInfo = getPackageInfoSafe(getContext());
        return packageInfo == null ? -1 : packageInfo.versionCode;
    }

    @NonNull
    @Override
    public String getVersionName() {
        PackageInfo packageInfo = getPackageInfoSafe(getContext());
        if (packageInfo == null)
            return "";

        return packageInfo.versionName != null ? packageInfo.versionName : "";
    }

    @Nullable
    @Override
    public Integer getCpuCount() {
        int cpuCount = getCpuCoreCount();

        // -1 from getCpuCoreCount becomes null.
        return cpuCount == -1 ? null : cpuCount;
    }

    @Nullable
    @Override
    public Integer getCpuMaxFrequency() {
        int maxFreq = computeCpuMaxFrequency();

        // -1 from computeCpuMaxFrequency becomes null; any other value is in kHz.
        return maxFreq == -1 ? null : maxFreq;
    }

    @NonNull
    @Override
    public String getBrand() {

        return sanitizeValue(Build.BRAND);
    }

    @NonNull
    @Override
    public String getModel() {

        return sanitizeValue(Build.MODEL);
    }

    @NonNull
    @Override
    public String getOsName() {

        return "android";
    }

    @Nullable
    @Override
    public String getInstallChannel() {
        return InstallChannelHelper.getChannel(getContext());
    }

    @Nullable
    @Override
    public Double getFontScale() {
        float fontScale = getContext().getResources().getConfiguration().fontScale;

        // 1.0 is the default system text size, and larger values mean the user enlarged text.
        return (double) fontScale;
    }

    @NonNull
    @Override
    public String getDeviceType() {

        return "Phone";
    }

    @NonNull
    @Override
    public String getLanguage() {
        Locale locale = Locale.getDefault();
        if (locale == null)
            return "";

        String language;
        // Legacy ISO 639 codes that locales may report (in, iw, ji) are mapped to their current
        // forms id, he and yi.
        switch (locale.getLanguage().toLowerCase()) {
            case "in":
                return "id";
            case "iw":
                return "he";
            case "ji":
                return "yi";
            case "zh":
                // From API 21 an explicit script is used directly, so a locale with script Hant
                // gives "zh-Hant".
                if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
                    String script = locale.getScript();
                    if (!TextUtils.isEmpty(script)) {
                        language = "zh-" + script;
                        break;
                    }
                }

                // With no script, the region decides: HK, MO and TW give zh-Hant, and any other or
                // empty region gives zh-Hans.
                String country = locale.getCountry().toUpperCase();
                if (traditionalChineseRegions.contains(country)) {
                    language = "zh-Hant";
                } else {
                    language = "zh-Hans";
                }
                break;
            default:
                language = locale.getLanguage().toLowerCase();
                break;
        }
        return language;
    }

    /**
     * Keeps the last known connectivity state and the listeners to notify when a connectivity
     * broadcast shows a change.
     */
    private static class NetworkReceiver extends BroadcastReceiver {

        private List<NetworkChangeCallback> listeners = new ArrayList<>();
        private boolean connected = false;

        public void addListener(@NonNull final NetworkChangeCallback listener) {

            // Listener changes are posted to the same postDisk runner that handles broadcasts, not
            // made on the caller's thread.
            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    listeners.add(listener);
                }
            });
        }

        public void removeListener(@NonNull final NetworkChangeCallback listener) {

            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    listeners.remove(listener);
                }
            });
        }

        public void setConnected(boolean connected) {
            this.connected = connected;
        }

        @Override
        public void onReceive(final Context context, final Intent intent) {

            TaskRunner.postDisk(new Runnable() {
                @Override
                public void run() {
                    // Ignores any action other than the connectivity change.
                    if (!TextUtils.equals(intent.getAction(), ConnectivityManager.CONNECTIVITY_ACTION))
                        return;

                    boolean isNetworkConnected = isNetworkConnected(context);
                    // A broadcast that repeats the current state notifies no one.
                    if (isNetworkConnected == connected)
                        return;

                    // Notifies from a snapshot taken before the loop, so changes to listeners
                    // cannot disturb the iteration.
                    ArrayList<NetworkChangeCallback> listenersCopy = new ArrayList<>(listeners);
                    for (NetworkChangeCallback listener : listenersCopy) {
                        listener.onFlagChanged(isNetworkConnected);
                    }

                    // connected is updated only after every listener has been told of the new
                    // state.
                    connected = isNetworkConnected;
                }
            });
        }
    }
}
