/*
 * Static file-system helpers: extension parsing, recursive listing filtered by extension, buffered
 * copying, collision-free path and name generation, size unit conversion, recursive deletion,
 * whole-file reads and writes, and JPEG and PNG header checks. Many methods build on getFileExt,
 * which returns the lowercase text after the last dot, so extension filters, image checks and
 * name-collision tests all compare against lowercase extensions. Failures mostly come back as
 * false, null, 0 or "" with a log entry rather than as exceptions, though writeTo passes
 * IOException on. The class holds no state beyond constants and is used only through static calls.
 */
package com.elsadex.fb.mcopy.utils;

import android.content.Context;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.os.StatFs;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.dfe.core.DFEService;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.math.BigDecimal;
import java.math.RoundingMode;
import java.net.URI;
import java.nio.channels.FileChannel;
import java.util.ArrayList;
import java.util.Collection;
import java.util.Collections;
import java.util.List;
import java.util.Locale;

import org.apache.commons.io.FileUtils;
import org.apache.commons.io.FilenameUtils;
import org.apache.commons.io.IOUtils;
import org.apache.commons.io.filefilter.IOFileFilter;
import org.apache.commons.io.filefilter.TrueFileFilter;

public abstract class FileHelper {
    private static final String TAG = LogHelper.makeLogTag("FileHelper");

    private static final String TEMP_FILE_PREFIX = "temp_";

    /**
     * A slash after the last dot means the dot belonged to a directory name, so "a.b/c" gives ""
     * while "dir/Photo.JPG" gives "jpg"; a trailing dot also gives "". Locale.ENGLISH keeps
     * lowercasing independent of the device locale.
     */
    public static String getFileExt(String path) {
        int i = path.lastIndexOf('.');
        if (i < 0) {
            return "";
        } else {
            String lower = path.substring(i + 1).toLowerCase(Locale.ENGLISH);
            if (lower.contains("/")) {
                return "";
            } else {
                return lower;
            }
        }
    }

    /**
     * Returns rootDir, every subdirectory at any depth (TrueFileFilter recurses into all of them)
     * and the files whose extension is in filterExtensions; a null filter lets through directories
     * only. A null or non-directory root gives an empty list.
     */
    public static Collection<File> getFilesRecursiveAndDirs(File rootDir, final Collection<String> filterExtensions, final boolean isSelectedRootOfFolder) {
        if (rootDir != null && rootDir.isDirectory()) {
            List<File> files = (List<File>) FileUtils.listFilesAndDirs(rootDir, new IOFileFilter() {
                @Override
                public boolean accept(File file, String s) {
                    // Both accept overloads apply the same lowercase-extension membership test, so
                    // a name like "A.JPG" matches a filter entry "jpg".
                    String ext = FileHelper.getFileExt(s);
                    if (null != filterExtensions && filterExtensions.contains(ext)) {
                        return true;
                    }
                    LogHelper.LOGD(TAG, "reject=>" + s);
                    return false;
                }

                @Override
                public boolean accept(File file) {
                    // Directories always pass so folders appear in the result next to the matched
                    // files.
                    if (file.isDirectory()) {
                        return true;
                    }
                    String s = file.getName();
                    String ext = FileHelper.getFileExt(s);
                    if (null != filterExtensions && filterExtensions.contains(ext)) {
                        return true;
                    }
                    LogHelper.LOGD(TAG, "reject=>" + s);
                    return false;
                }
            }, TrueFileFilter.INSTANCE);
            // The root is dropped only when it is the first entry and its path equals rootDir's
            // path.
            if (!isSelectedRootOfFolder) {
                File file = files.get(0);
                if (rootDir.getPath().equals(file.getPath())) {
                    files.remove(0);
                    LogHelper.LOGD(TAG, "remove rootDir");
                }
            }
            removeFolderPathIfNeed(files, filterExtensions);
            return files;
        } else {
            return Collections.emptyList();
        }
    }

    /**
     * Removes each listed directory that directly holds at least one plain file whose extension is
     * not in filterExtensions; deeper levels are not inspected. Example: a folder holding a.jpg
     * and b.txt with filter {jpg} is removed while a.jpg stays. A folder with several unmatched
     * files is added to removeFiles several times, which removeAll handles the same as once.
     */
    private static void removeFolderPathIfNeed(List<File> files, Collection filterExtensions) {
        List<File> removeFiles = new ArrayList<>();
        for (File file : files) {
            if (file.isDirectory()) {
                File[] listFiles = file.listFiles();
                for (File subFile : listFiles) {
                    if (!subFile.isDirectory()) {
                        String filterExt = getFileExt(subFile.getName());
                        if (!filterExtensions.contains(filterExt)) {
                            removeFiles.add(file);
                        }
                    }
                }
            }
        }
        files.removeAll(removeFiles);
    }

    /**
     * Copy file from srctFile to targetFile
     */
    public static boolean copyFile(String srctFile, String targetFile) {
        // The parent folder is the text of targetFile up to its last "/"; if creating it fails
        // this is only logged, and opening the target then fails, giving false. Any IOException
        // while copying or closing makes the result false.
        FileChannel inFile = null;
        FileChannel outFile = null;
        FileInputStream inStream = null;
        FileOutputStream outStream = null;
        boolean result = true;
        try {
            File srcFile = new File(srctFile);
            File tarFile = new File(targetFile);
            // create copy file folder if not found.
            File copyFolder = new File(pickupFolderPath(targetFile, true));
            if (!copyFolder.exists()) {
                if (!copyFolder.mkdirs()) {
                    LogHelper.LOGE(TAG, "Create copy folder failed");
                }
            }
            // copy file
            inStream = new FileInputStream(srcFile);
            outStream = new FileOutputStream(tarFile);
            inFile = inStream.getChannel();
            outFile = outStream.getChannel();

            // Example: a 10 MB file is copied in three reads of 4, 4 and 2 MB.
            byte[] byteArray = new byte[1024*1024*4]; // 4MB
            int readSize;

            while ((readSize = inStream.read(byteArray)) >= 0) {
                outStream.write(byteArray, 0, readSize);
            }

            // Forces the written bytes to the storage device before the method can report success.
            outStream.getFD().sync();

            // lastModified is 0 when the time is unknown, so only positive stamps are copied; a
            // failure to set it is logged but does not change the result.
            long lastModified = srcFile.lastModified();
            if (lastModified > 0L) {
                if (!tarFile.setLastModified(lastModified)) {
                    LogHelper.LOGE(TAG, "set last modified failed");
                }
            }
        } catch (FileNotFoundException ffe) {
            result = false;
        } catch (IOException ioe) {
            result = false;
        } finally {
            // Each close is tried on its own so one failure does not skip the others.
            if (inFile != null) {
                try {
                    inFile.close();
                } catch (IOException iioe) {
                    result = false;
                }
            }
            if (outFile != null) {
                try {
                    outFile.close();
                } catch (IOException oioe) {
                    result = false;
                }
            }
            if (inStream != null) {
                try {
                    inStream.close();
                } catch (IOException ie) {
                    result = false;
                }
            }
            if (outStream != null) {
                try {
                    outStream.close();
                } catch (IOException oe) {
                    result = false;
                }
            }
        }
        return result;
    }

    /**
     * Example: "/a/b/c.txt" gives "/a/b/" with the separator and "/a/b" without. A path with no
     * "/" gives "" when isAddEndSeparator is true, but substring(0, -1) throws when it is false.
     */
    public static String pickupFolderPath(String path, boolean isAddEndSeparator) {
        if (path == null)
            return null;
        int index = path.lastIndexOf("/");
        return path.substring(0, index + (isAddEndSeparator ? 1 : 0));
    }

    /**
     * Return the new path for the local directory.
     */
    public static String generateNewPathForLocalDirectory(String baseLocalDirectory, String ext) {
        // Tries the base, then base.1, base.2 and so on, appending ".ext" when ext is not null,
        // and returns the first path not present on disk. Example: if "/d/x.pdf" and "/d/x.1.pdf"
        // exist, "/d/x.2.pdf" is returned.
        boolean complete = false;
        int i = 0;
        StringBuilder sb = new StringBuilder();
        while (!complete) {
            sb.setLength(0);
            sb.append(baseLocalDirectory);
            if (i > 0) {
                sb.append(".");
                sb.append(i);
            }
            if (ext != null) {
                sb.append(".").append(ext);
            }
            final String newPath = sb.toString();
            File file = new File(newPath);
            if (file.exists()) {
                i++;
            } else {
                complete = true;
            }
        }
        return sb.toString();
    }

    /**
     * Read all bytes from the input stream, writing to the output stream.
     */
    public static void writeTo(InputStream in, OutputStream out) throws IOException {
        // Copies in 4 KB chunks until read returns -1; neither stream is flushed or closed here,
        // so the caller keeps ownership of both.
        byte[] buffer = new byte[4096];
        int n;
        while (-1 != (n = in.read(buffer))) {
            out.write(buffer, 0, n);
        }
    }

    /**
     * Return the filename without file extension.
     */
    public static String excludedFileExtension(String fileName) {
        // Cuts at the last dot anywhere in the string, so a name without a dot makes substring
        // throw, and "a.b/c" gives "a".
        return fileName.substring(0, fileName.lastIndexOf("."));
    }

    /**
     * Check to see if the file is a valid file.
     */
    public static boolean isAvailablefile(File file) {
        // Missing, hidden and zero-length files all count as unusable.
        if (!file.exists()) {
            return false;
        }
        if (file.isHidden()) {
            return false;
        }
        if (file.length() == 0) {
            return false;
        }
        return true;
    }

    /**
     * Convert byte -> Kilobyte
     */
    public static double setbyte2Kilobyte(long currentFileSize) {
        // String.valueOf gives BigDecimal the shortest decimal form of the double before rounding
        // to one place half-up; 1536 bytes gives 1.5 and 1100 bytes (1.07421875) gives 1.1.
        BigDecimal dValue = new BigDecimal(String.valueOf(currentFileSize / 1024.0));
        dValue = dValue.setScale(1, RoundingMode.HALF_UP);
        return dValue.doubleValue();
    }

    /**
     * Convert byte -> Megabyte
     */
    public static double setbyte2Megabyte(long currentFileSize) {
        // 1048576 is 1024 × 1024; 1572864 bytes gives 1.5.
        BigDecimal dValue = new BigDecimal(String.valueOf(currentFileSize / 1048576.0));
        dValue = dValue.setScale(1, RoundingMode.HALF_UP);
        return dValue.doubleValue();
    }

    /**
     * Convert byte -> Megabyte(Ceiling)
     */
    public static double setbyte2MegabyteCeiling(long currentFileSize) {
        BigDecimal dValue = new BigDecimal(String.valueOf(currentFileSize / 1048576.0));
        // CEILING raises any positive fraction: 1048577 bytes gives 1.1 and 1 byte gives 0.1.
        dValue = dValue.setScale(1, RoundingMode.CEILING);
        return dValue.doubleValue();
    }

    /**
     * Convert byte -> Gigabyte
     */
    public static double setbyte2Gigabyte(long currentFileSize) {
        // 1073741824 is 1024 × 1024 × 1024.
        BigDecimal dValue = new BigDecimal(String.valueOf(currentFileSize / 1073741824.0));
        dValue = dValue.setScale(1, RoundingMode.HALF_UP);
        return dValue.doubleValue();
    }

    /**
     * Convert byte -> Kilobyte
     */
    public static long byte2Kilobyte(long currentFileSize) {
        // Integer division truncates, so 1023 bytes gives 0.
        return currentFileSize / 1024;
    }

    /**
     * Convert byte -> Kilobyte(Ceiling)
     */
    public static int byte2KilobyteCeiling(long currentFileSize) {
        // 1025 bytes gives 2 and 0 gives 0; results beyond the int range are clamped to
        // Integer.MAX_VALUE by the cast.
        return (int) Math.ceil((double) currentFileSize / 1024);
    }

    /**
     * Return available storage size.
     */
    public static long getFreeStorageSize(String path) {
        // A path naming a file is measured through its parent folder; a path that does not exist
        // gives 0. The block values are stored in long variables before multiplying, so the
        // product is computed in long arithmetic.
        File pathFile = new File(path);
        if (pathFile.isFile()) {
            path = pathFile.getParent();
        }
        long freeSize = 0;
        if (new File(path).exists()) {
            StatFs stat = new StatFs(path);
            long blockSize = stat.getBlockSize();
            long availableBlocks = stat.getAvailableBlocks();
            freeSize = availableBlocks * blockSize;
        }
        return freeSize;
    }

    /**
     * Returns true if and only if file is an empty directory and is successful.
     */
    public static boolean deleteFileEmptyFolder(File file) {
        // Check whether the directory is empty
        boolean result = false;
        if (file.isDirectory()) {
            // Any entry, hidden ones included, keeps the folder, and a non-directory returns false
            // without deleting.
            if (file.listFiles().length == 0) {
                result = file.delete();
            }
        }
        return result;
    }

    /**
     * Return temporary folder.
     */
    private static File getTempDir(Context context) {
        // Create temporary file
        File tempDir = new File(context.getFilesDir(), "temp");
        // mkdirs also returns false when the folder already exists, so this log line alone does
        // not mean the folder is missing; the File is returned either way.
        if (!tempDir.mkdirs()) {
            LogHelper.LOGE(TAG, "Create temporary folder failed");
        }
        return tempDir;
    }

    /**
     * Remove temp directory.
     */
    public static void removeTempDir(Context context) {
        // getTempDir creates the temp folder when absent just before it is removed. The
        // "shared_files" folder is the one FileProviderHelper.createTempFile fills, so its name
        // must stay equal to FileProviderHelper.SHARED_FOLDER_PATH; both results are only logged.
        File tempFiles = getTempDir(context);
        boolean result = rmdirAll(tempFiles);
        LogHelper.LOGD(TAG, "temp remove result=" + result);
        // share folder
        File shareFile = new File(context.getFilesDir(), "shared_files");
        boolean resultShare = rmdirAll(shareFile);
        LogHelper.LOGD(TAG, "sharedDir remove result=" + resultShare);
    }

    /**
     * Remove folder included child file.
     */
    public static boolean rmdirAll(File dir) {
        // Deletes depth-first, children before their folder, and stops at the first failure,
        // leaving the remaining entries in place; a missing path gives false and a plain file is
        // simply deleted. When listing fails (children null) only deleting the folder itself is
        // tried.
        if (!dir.exists())
            return false;
        if (dir.isDirectory()) {
            File[] children = dir.listFiles();
            if (children != null) {
                for (File child : children) {
                    if (child.isDirectory()) {
                        if (!rmdirAll(child)) {
                            LogHelper.LOGD(TAG, "rmdirAll 削除失敗");
                            return false;
                        }
                    } else {
                        if (!child.delete()) {
                            LogHelper.LOGD(TAG, "rmdirAll 削除失敗");
                            return false;
                        }
                    }
                }
            }
        }
        boolean result = dir.delete();
        if (!result) {
            LogHelper.LOGD(TAG, "rmdirAll 削除失敗");
        }
        return result;
    }

    /**
     * Return the file name from the file path.
     */
    public static String pickupFileName(String file) {
        // The separator is escaped as a regex on backslash platforms. split drops trailing empty
        // strings, so "/a/b/" gives "b" and "a" gives "a"; "/" alone is handled first because it
        // would split into an empty array.
        if (file == null)
            return null;
        if (File.separator.equals(file))
            return "";
        String[] arr = file.split(File.separatorChar == '\\' ? "\\\\" : File.separator);
        return arr[arr.length - 1];
    }

    /**
     * Save the data as a file.
     */
    public static boolean saveFile(String path, byte[] data) {
        // Overwrites any existing file. Closing inside the try lets a failed flush show up as
        // false; closeQuietly covers the failure paths.
        FileOutputStream fout = null;
        try {
            fout = new FileOutputStream(path);
            fout.write(data);
            fout.close();
            return true;
        } catch (FileNotFoundException e) {
            LogHelper.LOGD(TAG, "", e);
            return false;
        } catch (IOException e) {
            LogHelper.LOGD(TAG, "", e);
            return false;
        } finally {
            IOUtils.closeQuietly(fout);
        }
    }

    /**
     * Create folder if it does not exist.
     */
    public static boolean mkdirIfNotExists(String path) {
        // Null or empty gives false; an existing path counts as success even if it is a plain
        // file.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return file.exists() || file.mkdirs();
    }

    /**
     * Delete file if it exists.
     */
    public static boolean deleteIfExists(String path) {
        // True means nothing remains at the path; a non-empty directory cannot be deleted and
        // gives false.
        if (TextUtils.isEmpty(path))
            return false;
        File file = new File(path);
        return !file.exists() || file.delete();
    }

    /**
     * Returns the byte[] from the file path.
     */
    public static byte[] read(String path) {
        // The buffer is sized from the length at call time and filled by a single read call, whose
        // count is used only for the end-of-stream log. An empty file gives an empty array, since
        // reading into a zero-length array returns 0, not -1; a missing file gives null.
        File file = new File(path);
        byte[] bytes = new byte[(int) file.length()];
        FileInputStream in;
        try {
            in = new FileInputStream(file);
            int position = in.read(bytes);
            if (position == -1) {
                LogHelper.LOGE(TAG, "End of stream has been reached");
            }
            in.close();
        } catch (FileNotFoundException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
            return null;
        } catch (IOException e) {
            LogHelper.LOGE(TAG, e.getMessage(), e);
            return null;
        }
        return bytes;
    }

    /**
     * Checking whether the directory is empty.
     */
    public static boolean isEmptyPrintDirectory(File file) {
        // file must be a listable directory. It counts as empty when it has no entries, or when
        // each entry is a plain file or an empty folder; only one level of subfolders is checked.
        // Example: a folder holding a.txt and an empty subfolder returns true.
        if (file.list().length == 0) {
            return true;
        }
        for (File tmpFile : file.listFiles()) {
            if (tmpFile.listFiles() != null && tmpFile.listFiles().length != 0) {
                return false;
            }
        }
        return true;
    }

    /**
     * Return the total size of the file.
     */
    public static long getSizeOfListFile(List<String> fileFullPaths) {
        // Missing paths add 0, since File.length returns 0 for them.
        long size = 0;
        for (String imgFullPath : fileFullPaths) {
            File file = new File(imgFullPath);
            size += file.length();
        }
        return size;
    }

    public static boolean isExistFileAtPath(String filePath) {
        return new File(filePath).exists();
    }

    /**
     * relativize only strips the base when it is a prefix of the target URI; toURI adds a trailing
     * slash only for an existing directory. Example: existing folder "/a" and target "/a/b/c.jpg"
     * give "b/c.jpg"; otherwise the target's full path comes back.
     */
    public static String getRelativePath(String targetPath, String basePath) {
        URI targetUri = new File(targetPath).toURI();
        URI baseUri = new File(basePath).toURI();
        URI relativeUri = baseUri.relativize(targetUri);
        return relativeUri.getPath();
    }

    /**
     * Case-insensitive, so "X.PNG" also matches.
     */
    public static boolean isPngFile(String fileName) {
        String extension = getFileExt(fileName);
        return extension.equals("png");
    }

    /**
     * Convert Png to Jpeg
     */
    public static boolean convertPngToJpeg(String sourcePath, String destPath) {
        // BitmapFactory decodes any format it supports, not only PNG, and the result is written as
        // a quality-100 JPEG to destPath. An undecodable source makes decodeFile return null, so
        // compress throws and false is returned; the Throwable branch also turns errors such as
        // OutOfMemoryError into false.
        FileOutputStream outStream = null;
        try {
            File source = new File(sourcePath);
            if (!source.exists()) {
                return false;
            }
            Bitmap bitmap = BitmapFactory.decodeFile(source.getAbsolutePath());

            File destFolder = new File(destPath);

            outStream = new FileOutputStream(destFolder);
            bitmap.compress(Bitmap.CompressFormat.JPEG, 100, outStream);
            outStream.close();
            return true;
        } catch (Exception e) {
            e.printStackTrace();
            return false;
        } catch (Throwable t) {
            return false;
        } finally {
            IOUtils.closeQuietly(outStream);
        }
    }

    /**
     * Return a unique filename.
     */
    public static String generateUniqueFileName(String filename, int index, ArrayList<DFEService.FileInfo> listFile) {
        // Candidates carry no extension: first the bare base, then base.1, base.2 and so on, until
        // isExistFileName finds no clash. On the first suffixed try, a filename of 200 or more
        // characters or 255 or more bytes loses four characters from its base, and that shorter
        // base is kept for all later tries. Example: "photo.jpg" with another entry "Photo.png"
        // gives "photo.1".
        boolean complete = false;
        int i = 0;

        String baseFileName = FilenameUtils.removeExtension(filename);
        StringBuilder sb = new StringBuilder();
        while (!complete) {
            sb.setLength(0);
            sb.append(baseFileName);
            if (i == 1) {
                if (filename.length() >= 200 || filename.getBytes().length >= 255) {
                    baseFileName = baseFileName.substring(0, baseFileName.length() - 4);
                    sb.setLength(0);
                    sb.append(baseFileName);
                }
                sb.append(".");
                sb.append(i);
            } else if (i > 1) {
                sb.append(".");
                sb.append(i);
            }

            final String newPath = sb.toString();
            boolean isExist = isExistFileName(newPath, index, listFile);
            if (isExist) {
                i++;
            } else {
                complete = true;
            }
        }
        return sb.toString();
    }

    /**
     * Check if the file exists.
     */
    public static boolean isExistFileName(String fileName, int index, ArrayList<DFEService.FileInfo> listFile) {
        // Only png and jpg entries are compared, base names case-insensitively, and the entry at
        // index is skipped so a file cannot clash with itself. indexOf returns the first equal
        // element, so the position comes from equality rather than loop order.
        for (DFEService.FileInfo item : listFile) {
            File file = new File(item.path);
            int currentIndex = listFile.indexOf(item);
            if (currentIndex != index
                    && FilenameUtils.removeExtension(file.getName()).toLowerCase().equals(fileName.toLowerCase())
                    && (getFileExt(file.getName()).equals("png")
                    || getFileExt(file.getName()).equals("jpg"))) {
                return true;
            }
        }
        return false;
    }

    /**
     * Accepts png, bmp, jpg, jpeg, jpe, tif and tiff in any letter case.
     */
    public static boolean isImageFile(String path) {
        if (isPngFile(path)) {
            return true;
        }
        String extension = getFileExt(path);
        if (extension.equals("bmp")) {
            return true;
        }
        if (extension.equals("jpg") || extension.equals("jpeg") || extension.equals("jpe")) {
            return true;
        }
        if (extension.equals("tif") || extension.equals("tiff")) {
            return true;
        }
        return false;
    }

    /**
     * Get folder date and time
     */
    public static long getFolderDateTime(String path) {
        // Reads the modification time of the folder containing path. A path with no parent makes
        // new File(null) throw, which is caught, giving 0.
        long datetime = 0;
        try {
            String folder = new File(path).getParent();
            File folderObject = new File(folder);
            datetime = folderObject.lastModified();
        } catch (Exception e) {
            datetime = 0;
        }
        return datetime;
    }

    /**
     * Set folder date and time
     */
    public static void setFolderDateTime(String path, long datetime) {
        // A 0 value, as getFolderDateTime returns when the time is unknown, leaves the folder
        // untouched; the result of setLastModified is not checked.
        if (datetime == 0) {
            return;
        }
        try {
            String folder = new File(path).getParent();
            File folderObject = new File(folder);
            folderObject.setLastModified(datetime);
        } catch (Exception e) {
            // ignored: the folder time is left unchanged
        }
    }

    /**
     * Check if the JPEG file header is valid
     */
    public static boolean isJpegHeader(File file) {
        // A null or empty file is rejected before opening. toByteArray throws if fewer than two
        // bytes can be read, which ends up as false.
        if (file == null || file.length() <= 0) {
            return false;
        }

        byte[] fileHeader;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = FileUtils.openInputStream(file);
            fileHeader = IOUtils.toByteArray(fileInputStream, 2);

            if (fileHeader[0] != Constant.JPG_HEADER[0] || fileHeader[1] != Constant.JPG_HEADER[1]) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return true;
    }

    /**
     * Check if the PNG file header is valid
     */
    public static boolean isPngHeader(File file) {
        // Same scheme as isJpegHeader, comparing the first eight bytes with Constant.PNG_HEADER.
        if (file == null || file.length() <= 0) {
            return false;
        }

        byte[] fileHeader;

        FileInputStream fileInputStream = null;
        try {
            fileInputStream = FileUtils.openInputStream(file);
            fileHeader = IOUtils.toByteArray(fileInputStream, 8);

            if (fileHeader[0] != Constant.PNG_HEADER[0] || fileHeader[1] != Constant.PNG_HEADER[1] || fileHeader[2] != Constant.PNG_HEADER[2] || fileHeader[3] != Constant.PNG_HEADER[3]
                    || fileHeader[4] != Constant.PNG_HEADER[4] || fileHeader[5] != Constant.PNG_HEADER[5] || fileHeader[6] != Constant.PNG_HEADER[6] || fileHeader[7] != Constant.PNG_HEADER[7]
                    ) {
                return false;
            }
        } catch (Exception e) {
            return false;
        } finally {
            IOUtils.closeQuietly(fileInputStream);
        }
        return true;
    }
}
