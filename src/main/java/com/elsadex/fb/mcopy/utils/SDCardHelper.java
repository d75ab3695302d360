/*
 * Finds removable storage volumes and decides which of their paths the app can use.
 * getSdcardsMountPoints first lists removable volumes from StorageManager: from API 24 through the
 * public getStorageVolumes API, and before that through reflection on hidden methods. It then
 * filters them against the app's external files directories. isSDCardMounted reuses that list to
 * test whether a destination path lies under one of those points. Every call queries the system
 * again; nothing is cached.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.os.Build;
import android.os.storage.StorageManager;
import android.os.storage.StorageVolume;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.AppBean;

import java.io.File;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.List;

public class SDCardHelper {
    private static final String TAG = LogHelper.makeLogTag("SDCardHelper");

    private static final String METHOD_NAME_GETPATH = "getPath";
    private static final String METHOD_NAME_ISREMOVABLE = "isRemovable";
    private static final String METHOD_NAME_GETVOLUMELIST = "getVolumeList";
    private static final String METHOD_NAME_TOSTRING = "toString";

    /**
     * Immutable holder for one path; depending on the step, it holds either a volume root or an
     * app files directory on that volume.
     */
    public static class MountPoint {
        public final String mPath;

        public MountPoint(String path) {
            mPath = path;
        }
    }

    public static List<MountPoint> getSdcardsMountPoints() {
        List<MountPoint> mountedStorages = execVolumeList();
        LogHelper.LOGI(TAG, "volumeList size =>" + mountedStorages.size());
        List<MountPoint> result = getMountedStoragesForKitkat(mountedStorages);
        LogHelper.LOGI(TAG, "mounted storages count =>" + result.size());
        return result;
    }

    public static boolean isSDCardMounted(String destDir) {
        List<MountPoint> mountPoints = getSdcardsMountPoints();
        for(MountPoint mp : mountPoints) {
            // This is a substring test, not a prefix test, and the filtered list may hold the app
            // folder instead of the volume root. With a mount point of
            // /storage/ABCD-1234/Android/data/pkg/files, a destDir of
            // /storage/ABCD-1234/Android/data/pkg/files/out matches, but /storage/ABCD-1234/DCIM
            // does not.
            if(destDir.contains(mp.mPath)) {
                return true;
            }
        }
        return false;
    }

    private static List<MountPoint> execVolumeList() {
        List<MountPoint> result;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            // for Android N and later
            result = execVolumeListForApi24OrLater();
        } else {
            // before Android N
            result = execVolumeListForApi23();
        }
        return result;
    }

    private static List<MountPoint> execVolumeListForApi24OrLater() {
        List<MountPoint> result = new ArrayList<>();

        StorageManager storageManager = (StorageManager) AppBean.getContext().getSystemService(Context.STORAGE_SERVICE);
        List<StorageVolume> volumes = storageManager.getStorageVolumes();
        if (volumes == null || volumes.size() < 1) {
            return result;
        }

        for (StorageVolume volume : volumes) {
            LogHelper.LOGD(TAG, "toString : " + volume.toString());
            if (volume.isRemovable()) {
                // Extract the mount point from the volume UUID
                String uuid = volume.getUuid();
                // The path is built from the UUID, not read from the volume. A null UUID gives the
                // string /storage/null, which the later filter drops unless such a directory
                // exists.
                String path = "/storage/" + uuid;
                MountPoint mp = new MountPoint(path);
                result.add(mp);
            }
        }

        return result;
    }

    private static List<MountPoint> execVolumeListForApi23() {
        List<MountPoint> result = new ArrayList<>();
        try {
            StorageManager storageManager = (StorageManager)AppBean.getContext().getSystemService(
                    Context.STORAGE_SERVICE);

            // getDeclaredMethod only finds methods declared on that exact class, not inherited
            // ones; any lookup that fails throws NoSuchMethodException.
            Method getVolumeList = storageManager.getClass().getDeclaredMethod(METHOD_NAME_GETVOLUMELIST);

            Object[] volumeList = (Object[])getVolumeList.invoke(storageManager);

            if(volumeList == null || volumeList.length < 1) return result;

            for(Object el : volumeList) {
                // Get storage mount path
                Method getPath = el.getClass().getDeclaredMethod(METHOD_NAME_GETPATH);
                String path = (String)getPath.invoke (el);

                Method isRemovable =
                        el.getClass ().
                                getDeclaredMethod (METHOD_NAME_ISREMOVABLE);
                boolean removable = ((Boolean)isRemovable.invoke (el)).booleanValue ();

                // A failed lookup or call on any volume, including this logging-only toString,
                // jumps to the catch blocks and ends the whole loop, so only the volumes added
                // before it are returned.
                Method toString = el.getClass().getDeclaredMethod(METHOD_NAME_TOSTRING);
                LogHelper.LOGD(TAG, "toString : " + toString.invoke(el));

                if(removable) {
                    result.add(new MountPoint(path));
                }
            }
        } catch(ClassCastException e) {
            LogHelper.LOGE(TAG, "",e);
        } catch (NoSuchMethodException e) {
            LogHelper.LOGE(TAG, "", e);
        } catch (InvocationTargetException e) {
            LogHelper.LOGE(TAG, "", e);
        } catch (IllegalAccessException e) {
            LogHelper.LOGE(TAG, "", e);
        }
        return result;
    }

    /**
     * KitKat and the above has the possibility to have multiple storage partitions and one of
     * which can be used to save applications and its files. This method is adopted to ensure the
     * proper storage is used to do the operations.
     * If the returned storage devices contains the mount point of removable sdcard,
     * only the removable sdcard is valid. In addition, only removable sdcard is survived.
     *
     * @param mountedStorages mounted storages detected by storagemanager
     * @return list of mount points
     */
    private static List<MountPoint> getMountedStoragesForKitkat(List<MountPoint> mountedStorages) {
        List<MountPoint> result = new ArrayList<>();
        File[] filesDir = AppBean.getContext().getExternalFilesDirs(null);
        // Without any external files directory nothing can be matched, so an empty list is
        // returned even when removable volumes exist.
        if (filesDir == null || filesDir.length == 0) {
            return result;
        }
        for (MountPoint sdcard : mountedStorages) {
            File mountPoint = new File(sdcard.mPath);
            // Volumes whose path does not exist on the file system are skipped entirely.
            if (mountPoint.exists()) {
                boolean found = false;
                for (File applicationFolder : filesDir) {
                    LogHelper.LOGD(TAG, applicationFolder + "");

                    if (applicationFolder == null) {
                        continue;
                    }
                    String appPath = applicationFolder.getPath();
                    if (TextUtils.isEmpty(appPath)) {
                        continue;
                    }
                    // If an app folder lies under the volume, that folder replaces the volume
                    // root, and only the first match per volume is taken. For example, volume
                    // /storage/ABCD-1234 with files dirs /storage/emulated/0/Android/data/p/files
                    // and /storage/ABCD-1234/Android/data/p/files adds only the second.
                    if (appPath.startsWith(sdcard.mPath)) {
                        result.add(new MountPoint(applicationFolder.getPath()));
                        found = true;
                        break;
                    }
                }
                if (!found) {
                    // only valid one is added in this list.
                    if (mountPoint.canWrite()) {
                        result.add(new MountPoint(sdcard.mPath));
                    }
                }
            }
        }

        return result;
    }

}
