/*
 * Keeps one record per process of the app version, a random install id, the ABI, a gray value from
 * 1 to 10, and the current patch's version, md5, crash count and retry count, stored as a
 * Properties file in the server directory. init builds the single instance, which loads the file
 * and rewrites it when values are missing or the app version has changed. getInstance only works
 * after init. Every mutator goes through updateVersionInfo, which writes all eight values under a
 * lock file and then copies them into the fields. checkGrayGroup and checkVersion compare incoming
 * patch metadata against the stored values.
 */
package com.tordavex.sdk.version;

import android.content.Context;

import com.tencent.tinker.lib.util.TinkerLog;
import com.tencent.tinker.loader.shareutil.ShareFileLockHelper;
import com.tencent.tinker.loader.shareutil.SharePatchFileUtil;
import com.tordavex.sdk.server.utils.ServerUtils;
import com.tordavex.sdk.tinker.utils.TinkerUtils;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.util.Properties;
import java.util.Random;
import java.util.UUID;

public final class VersionInfo {

    private static String TAG = "Tinker.VersionInfo";
    private static String INFO_FILE_NAME = "version.info";
    /**
     * Reads and writes both take a lock on this file rather than on the data file, so the data
     * file can be truncated and rewritten while the lock is held.
     */
    private static String LOCK_FILE_NAME = "version.lock";

    /**
     * app version name
     */
    private String appVersion;
    private String uuid;

    /**
     * current patch version
     */
    private Integer patchVersion;
    private String abi;
    private Integer grayValue;
    private String patchMd5;

    /**
     * These counters belong to the patch identified by patchMd5 and go back to 0 whenever a patch
     * with a different md5 is recorded.
     */
    private Integer crashTimes;
    private Integer retryTimes;

    private final File infoFile;
    private final File lockFile;

    /**
     * updateVersionInfo writes literal strings with these same values instead of using the
     * constants, so renaming a key means changing both places.
     */
    private final static String KEY_APP = "app";
    private final static String KEY_UUID = "uuid";
    private final static String KEY_GRAY = "gray";
    private final static String KEY_VERSION = "version";
    private final static String KEY_ABI = "abi";
    private final static String KEY_MD5 = "md5";
    private final static String KEY_CRASH = "crash";
    private final static String KEY_RETRY = "retry";


    private static VersionInfo instance;

    /**
     * Throws until init has run, so callers must order init before any use.
     */
    public static VersionInfo getInstance() {
        if (null == instance) {
            throw new RuntimeException("Please invoke init VersionInfo first");
        }
        return instance;
    }

    /**
     * A second call throws; clearVersionInfo is the only other path that replaces the instance.
     */
    public static VersionInfo init(Context context) {
        if (null != instance) {
            throw new RuntimeException("version info is already init");
        }
        String appVersion = ServerUtils.getAppVersion(context);
        instance = new VersionInfo(context, appVersion);
        return instance;
    }

    private VersionInfo(Context context, String appVersion) {
        infoFile = new File(ServerUtils.getServerDir(context), INFO_FILE_NAME);
        lockFile = new File(ServerUtils.getServerDir(context), LOCK_FILE_NAME);
        // A missing or zero-length file skips reading, which leaves every field null and forces
        // the full initialisation below.
        if (!infoFile.exists() || infoFile.length() == 0) {
            // version info file is empty
        } else {
            readInfoFile();
        }
        // Any missing core value discards the whole record: a new uuid and gray value are
        // generated and the patch state resets to version 0 with an empty md5.
        if (!infoFile.exists() || null == this.uuid || null == this.appVersion || null == this.grayValue || null == this.patchVersion) {
            // init values
            updateVersionInfo(appVersion, UUID.randomUUID().toString(), TinkerUtils.getCurrentAbi(context), 0, "", randomValue(1, 10), 0, 0);
        } else {
            // On an app upgrade, for example from 1.0 to 1.1, the uuid and gray value are kept but
            // the patch version, md5 and counters reset, because patches from the old app no
            // longer apply.
            if (!appVersion.equals(this.appVersion)) {
                // update app version info
                updateVersionInfo(appVersion, this.uuid, TinkerUtils.getCurrentAbi(context), 0, "", this.grayValue, 0, 0);
            }
        }
    }

    /**
     * 更新 patchVersion 的补丁信息. 补丁 md5 不变时保留 crashTimes 和 retryTimes, 否则置 0
     */
    public final void updatePatchInfo(Integer patchVersion, String patchMd5) {
        int crashTimes = 0;
        int retryTimes = 0;
        // For example, if the stored md5 is "a" with 2 crashes, calling with "a" keeps 2, while
        // calling with "b" writes 0 for both counters.
        if (getPatchMd5().equals(patchMd5)) {
            // reserve
            crashTimes = getCrashTimes();
            retryTimes = getRetryTimes();
        }
        updateVersionInfo(getAppVersion(), uuid, getAbi(), patchVersion, patchMd5, grayValue, crashTimes, retryTimes);
    }

    /**
     * 指定版本的 crash 次数 +1.
     */
    public final void increaseCrashTimes(String patchMd5) {
        // Counting only happens for the patch currently recorded, so a report about an older or
        // newer md5 is logged and dropped.
        if (!getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseCrashTimes fail, current PatchMd5: %s, try increase md5: %s", getPatchMd5(), patchMd5);
            return;
        }
        updateVersionInfo(getAppVersion(), uuid, getAbi(), getPatchVersion(), patchMd5, grayValue, getCrashTimes() + 1, getRetryTimes());
    }

    /**
     * 重置 crash 次数
     */
    public final void resetCrashTimes() {
        // Only the crash counter is cleared; the retry count is written back unchanged.
        updateVersionInfo(getAppVersion(), uuid, getAbi(), getPatchVersion(), getPatchMd5(), grayValue, 0, getRetryTimes());
    }

    /**
     * 指定版本的 retry 次数 +1.
     */
    public final void increaseRetryTimes(String patchMd5) {
        if (!getPatchMd5().equals(patchMd5)) {
            TinkerLog.w(TAG, "increaseRetryTimes fail, current PatchMd5: %s, try increase md5: %s", getPatchMd5(), patchMd5);
            return;
        }
        updateVersionInfo(getAppVersion(), uuid, getAbi(), getPatchVersion(), patchMd5, grayValue, getCrashTimes(), getRetryTimes() + 1);
    }

    public final boolean checkGrayGroup(Integer grayValue) {
        // A patch with no gray value targets everyone. Otherwise, with a stored value of 4, an
        // incoming 5 or 4 returns true and an incoming 3 returns false, so higher incoming values
        // reach more installs.
        boolean gray = null == grayValue || grayValue >= this.grayValue;
        TinkerLog.i(TAG, "GrayGroupCheck: %b, gray value:%d and my gray value is %d", gray, grayValue, this.grayValue);
        return gray;
    }

    public final boolean checkVersion(Integer patchVersion, String appVersion) {
        // appVersion and patchVersion must be non-null. A different app version counts as newer
        // whatever the patch number is.
        if (!appVersion.equals(this.appVersion)) {
            TinkerLog.i(TAG, "VersionCheck: appVersion from %s to %s", this.appVersion, appVersion);
            return true;
        }
        Integer localVersion = getPatchVersion();
        // For example, with the same app version and a local version of 3, an incoming 3 returns
        // false and an incoming 4 returns true.
        boolean isUpgradedVersion = patchVersion > localVersion;
        if (isUpgradedVersion) {
            TinkerLog.i(TAG, "VersionCheck: patchVersion from %s to %s", localVersion, patchVersion);
            return true;
        } else {
            TinkerLog.i(TAG, "VersionCheck: target version %d is not latest. current version is %d", patchVersion, localVersion);
            return false;
        }
    }

    public final Integer getPatchVersion() {
        // The getters from here to getAppVersion replace a null field with 0, "unknown" or "", so
        // comparisons work before any value has been stored.
        return null == patchVersion ? 0 : patchVersion;
    }

    public final String getAbi() {
        return null == abi ? "unknown" : abi;
    }

    public final Integer getCrashTimes() {
        return null == crashTimes ? 0 : crashTimes;
    }

    public final Integer getRetryTimes() {
        return null == retryTimes ? 0 : retryTimes;
    }

    public final String getPatchMd5() {
        return null == patchMd5 ? "" : patchMd5;
    }

    public final String getAppVersion() {
        return null == appVersion ? "" : appVersion;
    }

    public final String getUuid() {
        // Unlike the getters above, uuid and gray value are returned without a default.
        return uuid;
    }

    public final Integer getGrayValue() {
        return grayValue;
    }

    private static int randomValue(int minValue, int maxValue) {
        Random random = new Random();
        // Produces a value from 1 to 10 inclusive, which becomes the install's fixed gray value.
        int s = random.nextInt(10) + 1;
        return s;
    }

    private void readInfoFile() {

        // This repeats the constructor's check so a later caller cannot load an empty file.
        if (!infoFile.exists() || infoFile.length() == 0) {
            return;
        }

        ShareFileLockHelper lockHelper = null;

        try {
            // The lock is held for the whole load so the read never overlaps a rewrite by
            // updateVersionInfo.
            lockHelper = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(infoFile);
                properties.load(fis);
                uuid = properties.getProperty(KEY_UUID);
                appVersion = properties.getProperty(KEY_APP);
                abi = properties.getProperty(KEY_ABI);
                // Absent keys give null from getProperty, which the constructor then treats as a
                // reason to reinitialise.
                grayValue = ServerUtils.parseInteger(properties.getProperty(KEY_GRAY));
                patchVersion = ServerUtils.parseInteger(properties.getProperty(KEY_VERSION));
                patchMd5 = properties.getProperty(KEY_MD5);
                crashTimes = ServerUtils.parseInteger(properties.getProperty(KEY_CRASH));
                retryTimes = ServerUtils.parseInteger(properties.getProperty(KEY_RETRY));

                TinkerLog.i(TAG, "readVersionInfo file path:" + infoFile.getAbsolutePath() + ", appVersion: " + appVersion
                        + ", uuid:" + uuid
                        + ", abi:" + abi
                        + ", patchVersion:" + patchVersion
                        + ", patchMd5:" + patchMd5
                        + ", grayValue:" + grayValue
                        + ", crashTimes:" + crashTimes
                        + ", retryTimes:" + retryTimes
                );

            } catch (IOException e) {
                // A read error is only logged, so any fields already assigned keep their new
                // values and the rest keep their old ones.
                TinkerLog.printErrStackTrace(TAG, e, "readVersionInfo exception:");

            } finally {
                SharePatchFileUtil.closeQuietly(fis);
            }
        } catch (Exception e) {
            // This outer catch covers failure to take the lock, in which case no field is read.
            TinkerLog.printErrStackTrace(TAG, e, "readVersionInfo fail:");

        } finally {
            if (null != lockHelper) {
                try {
                    lockHelper.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }


    /**
     * Records a complete new state. Every mutator passes all eight values, repeating the current
     * ones it does not change.
     */
    public final void updateVersionInfo(String appVersion,
                                        String uuid,
                                        String abi,
                                        int patchVersion,
                                        String patchMd5,
                                        int grayValue,
                                        int crashTimes,
                                        int retryTimes) {
        TinkerLog.i(TAG, "updateVersionInfo file path:" + infoFile.getAbsolutePath() + ", appVersion: " + appVersion
                + ", uuid:" + uuid
                + ", abi:" + abi
                + ", patchVersion:" + patchVersion
                + ", patchMd5:" + patchMd5
                + ", grayValue:" + grayValue
                + ", crashTimes:" + crashTimes
                + ", retryTimes:" + retryTimes
        );

        ShareFileLockHelper lockHelper = null;

        File tmpDir = infoFile.getParentFile();
        // The server directory may not exist yet on first run, or after clearVersionInfo deleted
        // it. If it cannot be created, nothing is written or updated.
        if (!tmpDir.exists()) {
            if (!tmpDir.mkdirs()) {
                TinkerLog.e(TAG, "make mkdirs error: " + tmpDir.getAbsolutePath());
                return;
            }
        }

        try {
            // Taken before truncating the data file so a concurrent readInfoFile cannot see it
            // half written.
            lockHelper = ShareFileLockHelper.getFileLock(lockFile);
            Properties properties = new Properties();
            properties.put("version", String.valueOf(patchVersion));
            properties.put("md5", patchMd5);
            properties.put("abi", abi);
            properties.put("gray", String.valueOf(grayValue));
            properties.put("app", appVersion);
            properties.put("uuid", uuid);
            properties.put("crash", String.valueOf(crashTimes));
            properties.put("retry", String.valueOf(retryTimes));

            FileOutputStream output = null;
            try {
                output = new FileOutputStream(infoFile, false);
                // The header text uses getPatchVersion before the fields are reassigned, so it
                // names the previous patch version and the new one.
                properties.store(output, "from old version:" + getPatchVersion() + " to new version:" + patchVersion);
            } catch (Exception e) {
                // A write error is only logged; execution continues to the field assignments
                // below.
                TinkerLog.e(TAG, "updateVersionInfo exception: %s", e.getMessage());
            } finally {
                SharePatchFileUtil.closeQuietly(output);
            }

            // The fields are updated even if the write above failed, so memory can get ahead of
            // the file. If taking the lock throws, these assignments are skipped.
            this.appVersion = appVersion;
            this.patchVersion = patchVersion;
            this.abi = abi;
            this.grayValue = grayValue;
            this.uuid = uuid;
            this.patchMd5 = patchMd5;
            this.crashTimes = crashTimes;
            this.retryTimes = retryTimes;

        } catch (Exception e) {
            TinkerLog.e(TAG, "updateVersionInfo fail %s", e.getMessage());
        } finally {
            if (null != lockHelper) {
                try {
                    lockHelper.close();
                } catch (IOException e) {
                    TinkerLog.printErrStackTrace(TAG, e, "releaseInfoLock error");
                }
            }
        }
    }


    public static boolean clearVersionInfo(Context context) {
        // Deletes the whole server directory, including the lock file and anything else stored
        // there.
        boolean result = SharePatchFileUtil.deleteDir(ServerUtils.getServerDir(context));
        // Rebuilding the instance finds no file, so it writes a fresh record with a new uuid and
        // gray value. References obtained earlier still point to the old object.
        instance = new VersionInfo(context, ServerUtils.getAppVersion(context));
        return result;
    }

}
