package com.elsadex.fb.mcopy.search;

import android.graphics.BitmapFactory;
import android.text.TextUtils;

import com.elsadex.fb.mcopy.app.Constant;
import com.elsadex.fb.mcopy.document.JukouDocument;

import java.text.DateFormat;
import java.text.Normalizer;
import java.text.ParseException;
import java.util.ArrayList;
import java.util.Calendar;
import java.util.Date;
import java.util.Locale;

/**
 * ファイル名/フォルダ名検索処理
 */
public class JukouFileSearchHelper {

    private String mSearchFileName;
    private String mSearchFileFormatValue;
    private String mSearchFileLastModified;
    private String mSearchFileDateRange;
    private boolean mIsFileImageSquareSearch;
    private boolean mSearchImageSquareOn;
    private ArrayList<JukouDocument> mSourceDataSet;
    private ArrayList<JukouDocument> mResultDataSet;
    private String[] mArrayStringFileRange;
    /**
     * Overwritten by every getImageWidthAndHeight call, so these hold only the size of the file
     * decoded last.
     */
    private int mImageHeight;
    private int mImageWidth;

    /**
     * コンストラクタ
     * @param searchFileName Text of search file/folder name
     * @param searchFileFormatValue Text of search file format
     * @param searchFileLastModified Text of search file update date
     * @param searchFileDateRange Text of search file update date range
     * @param isFileImageSquareSearch Flag to enable or disable of image square search
     * @param searchImageSquareOn Flag to enable or disable of image square search
     * @param sourceDataSet Source data
     * @param arrayStringFileRange Text array of search file date range
     */
    public JukouFileSearchHelper(String searchFileName, String searchFileFormatValue,
                                 String searchFileLastModified, String searchFileDateRange, boolean isFileImageSquareSearch,
                                 boolean searchImageSquareOn, ArrayList<JukouDocument> sourceDataSet, String[] arrayStringFileRange) {
        mSearchFileName = searchFileName;
        mSearchFileFormatValue = searchFileFormatValue;
        mSearchFileLastModified = searchFileLastModified;
        mSearchFileDateRange = searchFileDateRange;
        mIsFileImageSquareSearch = isFileImageSquareSearch;
        mSearchImageSquareOn = searchImageSquareOn;
        mSourceDataSet = sourceDataSet;
        this.mResultDataSet = new ArrayList<>();
        mArrayStringFileRange = arrayStringFileRange;
    }

    /**
     * Method is called to perform search
     * @return Search Result Data. Return null when search is cancelled.
     */
    public ArrayList<JukouDocument> search() {
        // Cancellation is checked before each entry and returns null rather than the partial
        // result, so a cancelled search never reports matches.
        int sizeSource = mSourceDataSet.size();
        for (int i = 0; i < sizeSource; i++) {
            JukouDocument jukouDocument = mSourceDataSet.get(i);
            if (JukouFileSearchService.isCancel()) {
                return null;
            }
            // Add folder to result to match in order
            if (jukouDocument.isFolder()) {
                // Folders are kept unconditionally and in source order, so each matched file
                // follows its folder; removeEmptyFolderInList later drops folders with no file
                // after them.
                this.mResultDataSet.add(jukouDocument);
                continue;
            }

            // Active criteria are combined with AND: any failing one skips the file. With no
            // criterion active no file is added, and pruning then leaves an empty result.
            boolean isTarget = false;

            // Check file name
            if (isSearchFileName()) {
                if (isFileNameMatched(jukouDocument.getFileName())) {
                    isTarget = true;
                } else {
                    continue;
                }
            }

            // Check format file
            if (isSearchFileExtension()) {
                if (isFileFormatMatched(mSearchFileFormatValue, jukouDocument.getFileExt())) {
                    isTarget = true;
                } else {
                    continue;
                }
            }

            // Check date range
            if (isSearchFileUpdatedDate()) {
                // The search date is parsed again for each file; a text that does not parse
                // becomes the current day.
                if (isInSearchDateRange(jukouDocument.getLastModified(), convertTodate(mSearchFileLastModified), mSearchFileDateRange)) {
                    isTarget = true;
                } else {
                    continue;
                }
            }

            // Check square of image
            if (isSearchSquareImage()) {
                // Reads the image header from disk for every file that reaches this check.
                if (isImageSquareMatched(jukouDocument.getFilePath())) {
                    isTarget = true;
                } else {
                    continue;
                }
            }
            if (isTarget) {
                this.mResultDataSet.add(jukouDocument);
            }
        }
        return removeEmptyFolderInList();
    }

    /**
     * To remove Empty Folder form List
     * @return ArrayList of JukouDocument
     */
    private ArrayList<JukouDocument> removeEmptyFolderInList() {
        ArrayList<JukouDocument> resultDataSet = new ArrayList<>();

        if (mResultDataSet.size() <= 0) {
            return resultDataSet;
        }

        // A folder survives only when the next entry is a file, and the last entry survives only
        // when it is a file. Example: [A/, x, B/, C/, y, D/] becomes [A/, x, C/, y].
        for (int i = 0; i < mResultDataSet.size(); i++) {
            JukouDocument jukouDocument = mResultDataSet.get(i);
            if (i != mResultDataSet.size() - 1) {
                if (!(jukouDocument.isFolder() && mResultDataSet.get(i + 1).isFolder())) {
                    resultDataSet.add(jukouDocument);
                }
            } else {
                if (!jukouDocument.isFolder()) {
                    resultDataSet.add(jukouDocument);
                }
                break;
            }
        }
        return resultDataSet;
    }

    /* Switch is to control image square search */
    private boolean isSearchSquareImage() {
        // Both flags must be on; the service defaults each to true when its extra is absent.
        return mIsFileImageSquareSearch
                && mSearchImageSquareOn;
    }

    private boolean isSearchFileUpdatedDate() {
        // Date filtering needs both the date text and the range label; either one empty turns it
        // off.
        return !TextUtils.isEmpty(mSearchFileLastModified) && !TextUtils.isEmpty(mSearchFileDateRange);
    }

    private boolean isSearchFileExtension() {
        return !TextUtils.isEmpty(mSearchFileFormatValue);
    }

    private boolean isSearchFileName() {
        return !TextUtils.isEmpty(mSearchFileName);
    }

    /**
     * Method to check search result
     * @param fileName File name
     * @return true if match, otherwise false.
     */
    private boolean isFileNameMatched(String fileName) {
        String searchValue = fileName;

        // Only names already in NFD form go through removeDiacritics; other names are compared as
        // they are.
        if (Normalizer.isNormalized(fileName, Normalizer.Form.NFD)) {
            searchValue = removeDiacritics(fileName);
        }

        // Case-insensitive prefix match using the default locale; the search text itself is not
        // normalized. Example: "Report.pdf" matches "rep" but not "port".
        return searchValue.toLowerCase()
                .startsWith(mSearchFileName.toLowerCase());
    }

    /* Remove Diacritic on file name */
    private String removeDiacritics(String nameToConvert) {
        // Composes to NFC first, so only marks left without a precomposed form are separate
        // characters that the loop can drop.
        String filter = Normalizer.normalize(nameToConvert, Normalizer.Form.NFC);
        StringBuilder stringBuilder = new StringBuilder();
        for (int i = 0; i < filter.length(); i++) {
            int type = Character.getType(filter.charAt(i));
            if (type != Character.NON_SPACING_MARK)
                stringBuilder.append(filter.charAt(i));
        }
        return stringBuilder.toString();
    }

    /**
     * Method to filter file format.
     * @param searchFormatValue Format value to search
     * @param fileExt File extension
     * @return true if match, otherwise false
     */
    private boolean isFileFormatMatched(String searchFormatValue, String fileExt) {
        // "jpg", "tiff", "xps" and "xdw" each stand for a list of extensions from Constant; any
        // other value must equal fileExt exactly, case included.
        boolean isMatch = false;
        if (searchFormatValue.equals("jpg")) {
            for (String appUseTargetExt : Constant.APP_TARGET_JPEG_EXT) {
                if (appUseTargetExt.equals(fileExt)) {
                    isMatch = true;
                    break;
                }
            }
        } else if (searchFormatValue.equals("tiff")) {
            for (String appUseTargetExt : Constant.APP_TARGET_TIFF_EXT) {
                if (appUseTargetExt.equals(fileExt)) {
                    isMatch = true;
                    break;
                }
            }
        } else if (searchFormatValue.equals("xps")) {
            for (String appUseTargetExt : Constant.APP_TARGET_XPS_EXT) {
                if (appUseTargetExt.equals(fileExt)) {
                    isMatch = true;
                    break;
                }
            }
        } else if (searchFormatValue.equals("xdw")) {
            for (String appUseTargetExt : Constant.APP_TARGET_XDW_EXT) {
                if (appUseTargetExt.equals(fileExt)) {
                    isMatch = true;
                    break;
                }
            }
        } else {
            if (searchFormatValue.equals(fileExt)) {
                isMatch = true;
            }
        }
        return isMatch;
    }

    /**
     * Method to check using BitmapFactory to image file is square
     * @param filePath image path
     * @return true if match, otherwise false
     */
    private boolean isImageSquareMatched(String filePath) {
        getImageWidthAndHeight(filePath);
        // Accepts images whose longer side is at most 1.1 times the shorter. Example: 1000x1100
        // matches, 1000x1101 does not. A file that cannot be decoded reports -1 for both sizes and
        // fails the test.
        return (mImageWidth >= mImageHeight && mImageWidth <= (mImageHeight * 1.1))
                || (mImageHeight >= mImageWidth && mImageHeight <= (mImageWidth * 1.1));
    }

    /**
     * To decode only bounds, not initialize bit map
     * @param filePath image path
     */
    private void getImageWidthAndHeight(String filePath) {
        // First decode with inJustDecodeBounds=true to check dimensions
        final BitmapFactory.Options options = new BitmapFactory.Options();
        // Only the header is read, so no pixel memory is allocated.
        options.inJustDecodeBounds = true;
        BitmapFactory.decodeFile(filePath, options);
        mImageHeight = options.outHeight;
        mImageWidth = options.outWidth;
    }

    private Date convertTodate(String stringDate) {
        // The text must be in the default locale's MEDIUM date format. On ParseException the Date
        // created below, the current time, is returned.
        java.text.DateFormat df = java.text.DateFormat.getDateInstance(DateFormat.MEDIUM, Locale.getDefault());
        Date returnDate = new Date();
        try {
            returnDate = df.parse(stringDate);
        } catch (ParseException e) {
            e.printStackTrace();
        }
        return returnDate;
    }

    private int compareDate(Date fileLastModifiedDate, Date searchDate) {
        return getDateWithoutTime(fileLastModifiedDate)
                .compareTo(getDateWithoutTime(searchDate));
    }

    /* Convert DateTime to Date */
    private Date getDateWithoutTime(Date fileLastModifiedDate) {
        // Truncates to midnight in the default time zone, so files are compared by calendar day
        // only.
        Calendar calendar = Calendar.getInstance();
        calendar.setTime(fileLastModifiedDate);
        calendar.set(Calendar.HOUR_OF_DAY, 0);
        calendar.set(Calendar.MINUTE, 0);
        calendar.set(Calendar.SECOND, 0);
        calendar.set(Calendar.MILLISECOND, 0);
        return calendar.getTime();
    }

    /**
     * Check file stored date by searched date
     * @param fileLastModifiedDate File stored(updated) date
     * @param searchDate search date
     * @param fileDateRangeValue search item
     * @return true if match, otherwise false
     */
    private boolean isInSearchDateRange(Date fileLastModifiedDate, Date searchDate, String fileDateRangeValue) {
        boolean isMatch = false;
        int resultCompare = compareDate(fileLastModifiedDate, searchDate);

        // Range labels are matched by equality: index 0 means on or after, 1 the same day, 2 on or
        // before. A label matching none of them excludes every file.
        if (fileDateRangeValue.equals(mArrayStringFileRange[0])) {
            // After Date selected
            if ((resultCompare >= 0))
                isMatch = true;
        } else if (fileDateRangeValue.equals(mArrayStringFileRange[1])) {
            // Matched Date selected
            if ((resultCompare == 0))
                isMatch = true;
        } else if (fileDateRangeValue.equals(mArrayStringFileRange[2])) {
            // Before Date selected
            if ((resultCompare <= 0))
                isMatch = true;
        }
        return (isMatch);
    }
}
