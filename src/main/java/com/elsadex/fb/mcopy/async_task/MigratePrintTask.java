/*
 * Moves print files from the subdirectories of a source directory into the print services'
 * directories in the background. It then deletes the print directory and reports how many
 * subdirectories failed. onPreExecute snapshots the subdirectories and resets the counter, and
 * doInBackground picks one of two copy strategies. Each subdirectory is deleted after its copy
 * attempt whether or not the copy worked. The target service is chosen from the extension of the
 * first file listed in each subdirectory.
 */
package com.elsadex.fb.mcopy.async_task;

import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.utils.FileHelper;

import java.io.File;
import java.io.IOException;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

import org.apache.commons.io.FileUtils;

public class MigratePrintTask extends AsyncTask<Void, Void, Integer> {

    private final MigratePrintTaskListener mListener;
    private final File mSourceDirectory;
    private final boolean mIsCopyToAllService;
    private List<File> sourceDirectories;
    private int totalFailures;

    public MigratePrintTask (MigratePrintTaskListener listener, File sourceDir, boolean isCopyToAllService) {

        mIsCopyToAllService = isCopyToAllService;
        mListener = listener;
        mSourceDirectory = sourceDir;
    }

    @Override
    protected Integer doInBackground(Void... voids) {

        if (mIsCopyToAllService) {
            return copyFilesToAllPrintServices();
        }
        return copyFilesToMinimumPrintService();
    }

    @Override
    protected void onPreExecute() {

        // Listed on the main thread before the background work starts. File.listFiles gives no set
        // order, so subdirectories are handled in whatever order it returns. A null result from
        // listFiles makes Arrays.asList throw here.
        sourceDirectories = Arrays.asList(mSourceDirectory.listFiles());
        totalFailures = 0;
        super.onPreExecute();
    }

    @Override
    protected void onPostExecute(Integer integer) {
        super.onPostExecute(integer);
        // Removes the directory named by getPrintDirectory after every subdirectory has been
        // handled and before the listener receives the count.
        FileHelper.rmdirAll(AppBean.getAppSettings().getPrintDirectory());
        if(mListener != null) {
            mListener.onFinish(integer);
        }

    }

    private int copyFilesToAllPrintServices() {

        for (int i = 0; i < sourceDirectories.size(); i++) {

            File dir = sourceDirectories.get(i);
            // Only the first listed entry decides the extension, so a subdirectory of mixed file
            // types goes wherever that entry's type goes.
            String extension = FileHelper.getFileExt(dir.listFiles()[0].getName());
            List<File> targetDirectories = getMultiTargetDirectory(extension);
            // A subdirectory that no service accepts is counted as a failure.
            boolean hadFailure = targetDirectories.isEmpty();
            for (File target : targetDirectories) {
                if (!copyFile(dir, target)) {
                    hadFailure = true;
                }
            }
            // Adds one per subdirectory, so two of three target copies failing still adds 1.
            if (hadFailure) {
                totalFailures++;
            }
            // Deleted even after a failed copy, so a failed subdirectory is not kept for another
            // attempt.
            FileHelper.rmdirAll(dir);
        }

        return totalFailures;
    }

    private Integer copyFilesToMinimumPrintService() {

        for (int i = 0; i < sourceDirectories.size(); i++) {

            File dir = sourceDirectories.get(i);
            File[] files = dir.listFiles();
            String extension = FileHelper.getFileExt(files[0].getName());
            File targetDirectory = getSingleTargetDirectory(extension);
            if (!copyFile(dir, targetDirectory)) {
                totalFailures++;
            }
            FileHelper.rmdirAll(dir);
        }

        return totalFailures;
    }

    private List<File> getMultiTargetDirectory(String extension) {

        List<File> targetDirectories = new ArrayList<>();
        if (isServiceTypeSupportFile(ServiceType.PHOTO_PRINT.getTargetExtensions(), extension)) {
            targetDirectories.add(new File(AppBean.getAppSettings().getPhotoPrintDirectory()));
        }
        if (isServiceTypeSupportFile(ServiceType.PLAIN_PAPER_PRINT.getTargetExtensions(), extension)) {
            targetDirectories.add(new File(AppBean.getAppSettings().getPlainPaperPrintDirectory()));
        }
        if (isServiceTypeSupportFile(ServiceType.POSTCARD_PRINT.getTargetExtensions(), extension)) {
            targetDirectories.add(new File(AppBean.getAppSettings().getPostcardPrintDirectory()));
        }

        return targetDirectories;
    }

    private File getSingleTargetDirectory(String extension) {

        if (isServiceTypeSupportFile(ServiceType.PHOTO_PRINT.getTargetExtensions(), extension)) {
            return new File(AppBean.getAppSettings().getPhotoPrintDirectory());
        }
        // Any extension that PHOTO_PRINT does not list goes to plain paper, without checking that
        // service's extensions.
        return new File(AppBean.getAppSettings().getPlainPaperPrintDirectory());
    }

    private boolean isServiceTypeSupportFile(String[] targetExtensions, String extension) {
        // List.contains uses equals, so the match is exact and case-sensitive.
        return Arrays.asList(targetExtensions).contains(extension);
    }

    private boolean copyFile(File source, File target) {

        try {
            // Places a copy of the source directory, under its own name, inside the target
            // directory.
            FileUtils.copyDirectoryToDirectory(source, target);
            return true;
        } catch (IOException e) {
            e.printStackTrace();
            return false;
        }

    }

    public interface MigratePrintTaskListener {
        void onFinish(int failures);
    }

}
