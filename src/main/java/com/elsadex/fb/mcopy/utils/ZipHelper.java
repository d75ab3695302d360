/*
 * Builds ZIP archives from a directory tree or a list of files and extracts ZIP archives into a
 * directory, using the Apache Ant ZIP classes so entry names are written and read in a chosen
 * encoding. Both compress methods open one ZipOutputStream on the output file, hand each file to
 * the six-argument archive, which writes one entry, and then flush and close the stream, reporting
 * success as a boolean. Extraction reads a ZipFile from disk; the InputStream overload first
 * copies its data to a file so it can go through the path-based overload.
 */
package com.elsadex.fb.mcopy.utils;

import java.io.BufferedInputStream;
import java.io.File;
import java.io.FileInputStream;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.Enumeration;
import java.util.List;

import org.apache.tools.zip.ZipEntry;
import org.apache.tools.zip.ZipFile;
import org.apache.tools.zip.ZipOutputStream;

public abstract class ZipHelper {
    private static final String TAG = LogHelper.makeLogTag("ZipHelper");

    /**
     * ZIP圧縮処理
     *
     * @param zipfile           出力ZIPファイル名
     * @param compressDirectory ZIP圧縮対象ディレクトリ
     * @return 結果
     */
    public static boolean compressDirectory(final String zipfile, final String compressDirectory) {

        boolean result = false;
        final File zipfileF = new File(zipfile);
        final File srcDir = new File(compressDirectory);

        ZipOutputStream zipOS = null;
        try {
            zipOS = new ZipOutputStream(new FileOutputStream(zipfileF));
            // archive walks srcDir recursively. Any exception escaping it or the stream creation,
            // such as one from a directory that cannot be listed, turns the result into false.
            archive(zipOS, zipfileF, srcDir);
            result = true;
        } catch (final Exception e) {
            result = false;
        } finally {
            if (zipOS != null) {
                try {
                    zipOS.flush();
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    zipOS.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }

            }
        }

        return result;
    }

    /**
     * ZIP圧縮処理
     * 見つからないファイルは無視するのでエラーが発生することはない
     * @param zipfile       出力ZIPファイル名
     * @param filePathList  圧縮対象リスト
     * @return 結果
     */
    public static boolean compressFileList(final String zipfile, final ArrayList<String> filePathList) {

        boolean result = false;
        final File zipfileF = new File(zipfile);

        ZipOutputStream zipOS = null;
        try {
            zipOS = new ZipOutputStream(new FileOutputStream(zipfileF));
            for(int i = 0; i < filePathList.size(); i++) {
                File srcFile = new File(filePathList.get(i));
                // Each file becomes a top-level entry named after its own file name passed through
                // convertProhibitedCharacters, with UTF-8 names and its modification time; a
                // failure inside archive is logged there, and the loop goes on with the next file.
                String zipEntryName = JukouHelper.convertProhibitedCharacters(srcFile.getName());
                archive(zipOS, zipfileF, srcFile, zipEntryName, "UTF-8", true);
            }

            result = true;
        } catch (final Exception e) {
            LogHelper.LOGE(TAG, "", e);
            result = false;
        } finally {
            if (zipOS != null) {
                try {
                    zipOS.flush();
                } catch (final Exception e) {
                    e.printStackTrace();
                }

                try {
                    zipOS.close();
                } catch (final Exception e) {
                    e.printStackTrace();
                }
            }
        }
        return result;
    }


    /**
     * ZIP圧縮処理
     *
     * @param zipOS ZipOutputStream
     * @param zipFileF 出力ZIPファイル名
     * @param file ZIP圧縮対象ディレクトリ
     */
    private static void archive(final ZipOutputStream zipOS, final File zipFileF, final File file) {
        // Only a directory is walked; a plain file given as the start is ignored. Subdirectories
        // recurse without producing entries of their own, so empty directories are left out of the
        // archive.
        if (file.isDirectory()) {
            final File[] files = file.listFiles();
            for (int j = 0, len = files.length; j < len; j++) {
                if (files[j].isDirectory()) {
                    archive(zipOS, zipFileF, files[j]);
                } else {
                    // The output ZIP itself is skipped, so a ZIP created inside the directory
                    // being packed is not added to itself.
                    if (!files[j].getAbsoluteFile().equals(zipFileF)) {
                        // Entry names are paths relative to the ZIP's parent folder and are
                        // written in MS932: with the ZIP at /data/out/a.zip,
                        // /data/out/src/img/1.jpg gives src/img/1.jpg.
                        final String entryname = files[j].getAbsolutePath().replace(zipFileF.getParent(), "").substring(1);
                        archive(zipOS, zipFileF, files[j], entryname, "MS932", true);
                    }
                }
            }
        }
    }

    private static boolean archive(final ZipOutputStream zipOS, final File zipFileF, final File file, final String entryName, final String fileEncode, final boolean timestamp) {
        final byte data[] = new byte[1024];
        BufferedInputStream bis = null;

        // Compression level 5 sits midway on the 0 to 9 scale. Level and name encoding are set on
        // the shared stream before every entry, so each entry's name uses the encoding passed with
        // its own call.
        zipOS.setLevel(5);
        zipOS.setEncoding(fileEncode);
        try {
            final ZipEntry entry = new ZipEntry(entryName);
            if (timestamp) {
                entry.setTime(file.lastModified());
            }
            // The entry header is written before the source file is opened, and its bytes are
            // copied in 1024-byte blocks; closeEntry ends the entry before the next putNextEntry.
            // Any exception is logged and reported as false, and the finally block closes the
            // input stream again in case the copy stopped early.
            zipOS.putNextEntry(entry);
            bis = new BufferedInputStream(new FileInputStream(file));
            int count;
            while ((count = bis.read(data, 0, 1024)) != -1) {
                zipOS.write(data, 0, count);
            }

            bis.close();
            zipOS.closeEntry();
        } catch (final Exception e) {
            LogHelper.LOGE(TAG, "", e);
            return false;
        } finally {
            if (bis != null) {
                try {
                    bis.close();
                } catch (final IOException e) {
                    LogHelper.LOGE(TAG, "", e);
                }
            }
        }

        return true;
    }


    /**
     * ZIP解凍処理
     *
     * @param inputStream   input stream
     * @param decompressDirectory 出力ファイル名
     * @throws IOException IOException
     */
    public static void unZip(final InputStream inputStream, final String decompressDirectory) throws IOException {
        int count = -1;
        final String dest = "C:\\TEMP\\zip";
        final File file = new File(dest);
        // The whole stream is copied to the file at dest because the path-based unZip needs a file
        // it can open as a ZipFile. That file is deleted afterwards, and the given stream is not
        // closed here.
        final FileOutputStream outPutStream = new FileOutputStream(file);

        final byte[] buffer = new byte[1024];

        while ((count = inputStream.read(buffer)) != -1) {
            outPutStream.write(buffer, 0, count);
        }

        outPutStream.close();
        unZip(dest, decompressDirectory);
        if (!file.delete()) {
            LogHelper.LOGE(TAG, "Failed in delete folder");
        }
    }

    public static List<String> unZip(final String zipFile, final String decompressDirectory) throws IOException {
        // Entry names are decoded as UTF-8. The ZipFile is closed in finally even when extraction
        // throws, and the exception then reaches the caller.
        final ZipFile zipfile = new ZipFile(zipFile, "UTF-8");
        final List<String> unzippedFileArray = new ArrayList<>();

        try {
            final Enumeration<?> list = zipfile.getEntries();

            while (list.hasMoreElements()) {
                final ZipEntry entry = (ZipEntry) list.nextElement();

                final String fileName = decompressDirectory + File.separator + entry.getName();
                final File file = new File(fileName);
                // 展開先ディレクトリの外を指すエントリは展開しない
                if (!file.getCanonicalPath().startsWith(new File(decompressDirectory).getCanonicalPath() + File.separator)) {
                    LogHelper.LOGE(TAG, "Invalid zip entry");
                    continue;
                }
                if (entry.isDirectory()) {
                    // mkdirs also returns false when the directory already exists, so this message
                    // can appear without a real failure.
                    if (!file.mkdirs()) {
                        LogHelper.LOGE(TAG, "Failed in create folder");
                    }
                    continue;
                }
                // Parent folders are created for each file because an archive may list files
                // without separate directory entries.
                final File parentFile = file.getParentFile();
                if (parentFile != null) {
                    if (!parentFile.mkdirs()) {
                        LogHelper.LOGE(TAG, "Failed in create parent folder");
                    }
                }

                // Both streams are closed by try-with-resources after each entry. A write error
                // propagates out of the method after earlier files have already been written.
                try (FileOutputStream fos = new FileOutputStream(fileName);
                     InputStream inputStream = zipfile.getInputStream(entry)) {
                    final byte[] buffer = new byte[1024];
                    int length;
                    while ((length = inputStream.read(buffer)) != -1) {
                        fos.write(buffer, 0, length);
                    }
                }

                // Only written files are listed, as their destination paths; directories and
                // skipped entries are not.
                unzippedFileArray.add(fileName);
            }
        } finally {
            zipfile.close();
        }

        return unzippedFileArray;
    }

}
