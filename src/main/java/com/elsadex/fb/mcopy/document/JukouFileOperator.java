/*
 * Builds the file lists behind the print and scan screens, and starts or cancels the background
 * tasks that import, copy and delete files. The print save directory holds one folder per file,
 * with the file inside stored under the folder's own name; importFile creates that layout, and
 * getPrintTargetFiles reads it back newest first and wraps each file as a JukouDocument. Scan
 * lists come from a recursive search in FileHelper, are reordered so each folder is followed by
 * its direct files, and are then filtered by service type. Each task field holds the last started
 * task of its kind so the matching cancel method can stop it and clear the field.
 */
package com.elsadex.fb.mcopy.document;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Uri;
import android.os.AsyncTask;

import com.elsadex.fb.mcopy.app.AppBean;
import com.elsadex.fb.mcopy.app.ImportFile;
import com.elsadex.fb.mcopy.app.ServiceType;
import com.elsadex.fb.mcopy.async_task.CopyImportFileListTask;
import com.elsadex.fb.mcopy.async_task.CopyLocalFileListTask;
import com.elsadex.fb.mcopy.async_task.CreateImportFileListTask;
import com.elsadex.fb.mcopy.async_task.FileDeleteTask;
import com.elsadex.fb.mcopy.async_task.FileImportTask;
import com.elsadex.fb.mcopy.utils.FileHelper;
import com.elsadex.fb.mcopy.utils.JukouHelper;
import com.elsadex.fb.mcopy.utils.LogHelper;

import java.io.File;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Comparator;
import java.util.Iterator;
import java.util.List;

import org.apache.commons.io.comparator.LastModifiedFileComparator;
import org.apache.commons.io.comparator.PathFileComparator;

/**
 * ファイルの取得クラス
 * 
 *
 */
public class JukouFileOperator {
	/**
	 * Last import task started; cancelImportFileTask cancels it and sets this back to null.
	 */
	private FileImportTask mFileImportTask;
	private static final String TAG = LogHelper.makeLogTag("JukouFileOperator");

	/** インポートフォルダーファイル作成処理クラス */
	private CreateImportFileListTask mCreateImportList;
	/** C->K ファイルコピー・削除処理クラス */
	private CopyImportFileListTask mCopyImportList;
	/** ローカルフォルダーファイルコピー・削除処理クラス */
	private CopyLocalFileListTask mCopyLocalList;

	/**
	 * プリント対象ファイルリストの取得
	 * 
	 * @param type
	 * @return
	 */
	public List<JukouDocument> getPrintTargetFileList(ServiceType type) {

		// 代入先
		List<JukouDocument> printFiles;

		// 対象ディレクトリ
		String dir = AppBean.getAppSettings()
				.getPrintTargetSaveDirectory();

		/* ローカルフォルダーが選択されている場合は、ローカルフォルダーを表示する */
		if (AppBean.getAppSettings().getSelectedLocalFolder()) {

			// 対象をローカルフォルダーとする
			dir = AppBean.getAppSettings()
					.getPrintTargetSaveDirectoryForLocalFolder();

			// フラグを落とす
			AppBean.getAppSettings()
					.setSelectedLocalFolder(false);
		}

		// ファイル取得
		printFiles = this.getPrintTargetFiles(new File(dir),
				type.getTargetExtensions());

		// The local-folder flag was cleared above, so it redirects only this one listing and the
		// next call uses the normal print directory again.
		return printFiles;
	}

	/**
	 * プリントフォルダーにファイルが存在するのかを確認する。 -> return : true = 存在 , false = 存在しない
	 * 
	 * @param type
	 * @return
	 */
	public boolean isExistTargetDirectoryFile(ServiceType type) {

		// 戻り値
		boolean result = false;

		// 設定値
		String dir = AppBean.getAppSettings()
				.getPrintTargetSaveDirectoryForLocalFolder();

		// 存在チェック
		List<JukouDocument> printFiles = this.getPrintTargetFiles(new File(dir),
				type.getTargetExtensions());
		// Always looks in the local-folder directory, and unlike getPrintTargetFileList leaves the
		// one-shot flag untouched.
		if (!printFiles.isEmpty()) {
			result = true;
		}

		return result;
	}

	/**
	 * スキャン保存対象ファイルリストの取得
	 * 
	 * @return
	 */
	public List<JukouDocument> getScanSaveFileList() {
		String dir = AppBean.getAppSettings()
				.getScanSaveDirectory();
		File file = new File(dir);
		ServiceType service = AppBean.getAppSettings()
				.getServiceType();
		String[] exts = service.getTargetExtensions();
		// For the three print services the extensions come from the chosen sub-service type and
		// replace the main service's list; any other service keeps service.getTargetExtensions().
		if (service == ServiceType.PHOTO_PRINT) {
			exts = AppBean.getAppSettings().getPhotoPrintSubServiceType()
					.getTargetExtensions();
		} else if (service == ServiceType.PLAIN_PAPER_PRINT) {
			exts = AppBean.getAppSettings().getPlainPaperPrintSubServiceType()
					.getTargetExtensions();
		} else if (service == ServiceType.POSTCARD_PRINT) {
			exts = AppBean.getAppSettings().getPostCardPrintSubServiceType()
					.getTargetExtensions();
		}

		// 表示対象のファイルとフォルダを取得する
		List<JukouDocument> list = getScanTargetFilesAndDirs(file,
				Arrays.asList(exts), false);

		// スキャンの場合は対象表示フォーマット形式だけで良い
		if (service == ServiceType.SCAN) {
			// Scan lists skip both the image-support filter and the pruning of empty folders
			// below.
			return list;
		}

		List<JukouDocument> resultList = new ArrayList<JukouDocument>();
		for (JukouDocument doc : list) {

			// フォルダの場合は表示する（子ファイルチェックは後で行う）
			if (doc.isFolder()) {
				// Folders are kept for now; the pass below removes those with no listed direct
				// child.
				resultList.add(doc);
				continue;
			}

			// サポート対象の画像ファイルのみ追加する
			if (JukouHelper.canSupportImageFile(service, doc.getFilePath())) {
				resultList.add(doc);
			}
		}

		// 表示するフォルダの中に表示対象のファイルが存在しない場合は除外する
		Iterator<JukouDocument> iterator = resultList.iterator();
		// Removing through the iterator lets the list shrink during the loop without
		// ConcurrentModificationException; for example, a folder whose only child is an
		// unsupported image is dropped here.
		while (iterator.hasNext()) {
			JukouDocument doc = iterator.next();
			if (doc.isFolder()) {
				File[] childFiles = new File(doc.getFilePath()).listFiles();
				if (!containsDocument(resultList, childFiles)) {
					iterator.remove();
				}
			}
		}

		return resultList;
	}

	/**
	 * ファイルが存在するかどうかをチェックする。
	 * 
	 * @param childFiles
	 * @return true:存在する
	 */
	private boolean containsDocument(List<JukouDocument> documentList,
			File[] childFiles) {

		boolean isExists = false;
		// listFiles gives null for a non-directory or on an I/O error; null and empty arrays both
		// count as having no match.
		if (childFiles == null || childFiles.length <= 0) {
			return isExists;
		}

		// Stops at the first child whose absolute path equals a document path; the cost grows as
		// children times documents.
		for (File file : childFiles) {
			for (JukouDocument document : documentList) {
				if (document.getFilePath().equals(file.getAbsolutePath())) {
					isExists = true;
					return isExists;
				}
			}
		}

		return isExists;
	}

	/**
	 * PrintFilesの取得
	 * 
	 * @param dir
	 * @param extensions
	 * @return
	 */
	private List<JukouDocument> getPrintTargetFiles(File dir,
			String[] extensions) {
		// プリント対象のファイルのみ取得
		Collection<File> files = this.getPrintTargetFiles(dir, extensions,
				LastModifiedFileComparator.LASTMODIFIED_REVERSE);

		List<JukouDocument> printFiles = new ArrayList<JukouDocument>();

		// プリント対象のファイルのみ取得
		for (File file : files) {
			// Each File becomes a JukouDocument, keeping the newest-first order from the sort.
			printFiles.add(new JukouDocument(file));
		}
		return printFiles;
	}

	/**
	 * プリント対象のファイルを取得
	 * 
	 * @param directory
	 *            プリント対象のディレクトリ
	 * @param extensions
	 *            受け付ける拡張子
	 * @param comparator
	 *            ソートする基準 (ソートしない場合はnull)
	 * @return プリント対象ファイルのリスト
	 */
	private Collection<File> getPrintTargetFiles(File directory,
			String[] extensions, Comparator<File> comparator) {

		// 引数チェック
		if (directory == null || !directory.isDirectory()) {
			// A null, missing or non-directory path yields an empty immutable list rather than
			// null.
			LogHelper.LOGW(TAG, "Illegal Argument");
			return Collections.emptyList();
		}

		// ディレクトリ内の全ファイル情報
		File[] files = directory.listFiles();

		if (files == null || files.length == 0) {
			LogHelper.LOGI(TAG, "print file empty");
			return Collections.emptyList();
		}

		// プリント対象ファイルを格納するリスト
		ArrayList<File> printFiles;

		// フォルダ
		List<File> listFolder = Arrays.asList(files);

		// ソート
		if (null != comparator) {
			// Arrays.asList is backed by the files array, so this sorts it in place;
			// LASTMODIFIED_REVERSE puts the most recently modified top-level entries first.
			Collections.sort(listFolder, comparator);
		}

		// 一時的に使用
		StringBuilder buf = new StringBuilder();

		// キャッシュ生成
		printFiles = new ArrayList<File>();

		for (File folder : listFolder) {

			// フォルダと同名のファイルがフォルダ配下にあれば格納
			String path = getPrintTargetFilePath(buf, folder);
			// Each top-level entry is expected to be a folder holding a file of the same name, for
			// example dir/a.pdf/a.pdf; if that file exists it is listed, otherwise
			// getSubFolderFile probes one level down the same way.
			File printFileCache = new File(path);
			if (printFileCache.exists()) {
				printFiles.add(printFileCache);
			} else {
				// 配下を探索する
				this.getSubFolderFile(folder, printFiles);
			}
		}
		return printFiles;
	}

	/**
	 * プリントファイル取得パスの取得
	 * 
	 * @param buf
	 *            一時利用StringBuilder
	 * @param folder
	 *            フォルダ
	 * @return プリントファイル取得パス
	 */
	private String getPrintTargetFilePath(StringBuilder buf, File folder) {
		// Clearing the shared buffer first makes each call build a fresh folder/name path, so
		// /p/a.pdf becomes /p/a.pdf/a.pdf.
		buf.setLength(0);
		buf.append(folder.getPath()).append(File.separator)
				.append(folder.getName());
		return buf.toString();
	}

	/**
	 * サブフォルダからプリント対象のファイルを取得
	 * 
	 * @param targetFolder
	 * @param files
	 * @return files
	 */
	private ArrayList<File> getSubFolderFile(File targetFolder,
			ArrayList<File> files) {
		// ターゲットのフォルダに存在するファイルとフォルダ
		File[] childFiles = targetFolder.listFiles();
		// A plain file or unreadable folder gives null here, and the list is returned unchanged.
		if (childFiles == null) {
			return files;
		}
		List<File> listFiles = Arrays.asList(childFiles);

		StringBuilder buf = new StringBuilder();

		// targetFolderからファイルを取得する
		for (File file : listFiles) {

			// 同一フォルダあるかもしれないのでチェック
			String path = getPrintTargetFilePath(buf, file);
			File printFileCache = new File(path);
			if (printFileCache.exists()) {
				files.add(printFileCache);
			} else {
				// イレギュラーなファイル（削除失敗ほかファイルの整合性が崩壊したときに対応）
				LogHelper.LOGW(TAG, "print file not exists");
				// This tries to delete targetFolder itself, not the child; File.delete only
				// succeeds on an empty folder, the result is only logged, and the loop goes on
				// with the remaining children.
				boolean del = targetFolder.delete();
				LogHelper.LOGW(TAG, "try folder delete => " + del);
			}
		}
		return files;
	}

	/**
	 * スキャンデータの取得
	 * 
	 */
	private List<JukouDocument> getScanTargetFilesAndDirs(File dir,
			Collection<String> exts, boolean isSelectedRootOfFolder) {

		// FileHelper returns folders and matching files; a null result becomes an empty list.
		Collection<File> files = FileHelper.getFilesRecursiveAndDirs(dir, exts,
				isSelectedRootOfFolder);
		if (files != null) {
			// The cast requires FileHelper to have returned a List, otherwise ClassCastException;
			// createSortFileList also reorders that list in place.
			files = JukouFileOperator.createSortFileList((List<File>) files);
			List<JukouDocument> jukouItemList = new ArrayList<JukouDocument>();
			for (File file : files) {
				jukouItemList.add(new JukouDocument(file));
			}
			return jukouItemList;
		} else {
			return Collections.emptyList();
		}
	}

	/**
	 * ファイル取り込み非同期処理を開始する。
	 * 
	 * @param selectedPositions
	 *            プリント対象のファイルの位置のリスト
	 * @param errorListener
	 *            エラーが発生した際に受け取るリスナ
	 * @param allFilePaths
	 *            位置が指すファイルパスのリスト
	 */
	public void startImportFileTask(Collection<Integer> selectedPositions,
			FileImportTask.FileImportEventListener errorListener, List<String> allFilePaths)
	{
		// 非同期処理を開始する
		String path = AppBean.getAppSettings()
				.getPrintTargetSaveDirectory();
		// Files are imported into the print save directory, and the task is kept so
		// cancelImportFileTask can stop it.
		mFileImportTask = new FileImportTask(path, errorListener,
				selectedPositions, allFilePaths);
		// Runs on the shared thread pool instead of AsyncTask's serial executor; the null is
		// passed as the parameter array.
		mFileImportTask.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	public void startImportFileTask( FileImportTask.FileImportEventListener errorListener, ArrayList<ImportFile> targetFiles )
	{
		// 非同期処理を開始する
		String path = AppBean.getAppSettings().getPrintTargetSaveDirectory();
		mFileImportTask = new FileImportTask( path, errorListener, targetFiles );
		mFileImportTask.executeOnExecutor( AsyncTask.THREAD_POOL_EXECUTOR, null );
	}
	
	/**
	 * ファイル取り込み非同期処理をキャンセルする
	 */
	public void cancelImportFileTask() {
		if (mFileImportTask != null) {
			LogHelper.LOGD(TAG, "call ImportTask cancel.");
			// cancel(false) does not interrupt work already running; clearing the field makes a
			// second cancel call do nothing.
			mFileImportTask.cancel(false);
			mFileImportTask = null;
		}
	}

	/**
	 * ファイル削除非同期処理を開始する。
	 * 
	 * @param errorListener
	 *            エラーが発生した際に受け取るリスナー
	 */
	public void startTaskForDeleteFiles(FileDeleteTask.FileDeleteEventListener errorListener) {
		// 非同期処理を開始する
		FileDeleteTask task = new FileDeleteTask(errorListener);
		// The delete task is not stored, so there is no cancel method for it.
		task.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * ソート済みのファイルリストを作成する 【ソートルール】 1.フォルダはパスの降順で並ぶ。
	 * 2.各フォルダの直後に、そのフォルダ直下のファイルがパスの昇順で並ぶ。
	 * 
	 * @param files
	 *            フォルダ、ファイル含む対象のファイルリスト
	 * @return ソート済みのファイルリスト
	 */
	private static List<File> createSortFileList(List<File> files) {

		// フォルダ
		List<File> listFolder = createFolderListOrderByNameDesc(files);

		// ファイル
		Collections.sort(files,
				PathFileComparator.PATH_COMPARATOR);

		// フォルダー＋ファイルを格納するリスト
		List<File> result = new ArrayList<File>();

		// createFolderListOrderByNameDesc sorted the same list in reverse path order before the
		// ascending sort, and the folder list was captured then; the result is each folder
		// followed by its direct files, for example [/b, /b/1.jpg, /a, /a/1.jpg, /a/2.jpg]. A file
		// whose parent folder is not in the list is not added.
		for (File folder : listFolder) {
			result.add(folder);
			getChildFile(files, result, folder);
		}
		return result;
	}

	/**
	 * ディレクトリリストを作成する。
	 * 
	 * @param files
	 *            フォルダ、ファイル含む対象のファイルリスト
	 * @return ディレクトリ一覧
	 */
	private static List<File> createFolderListOrderByNameDesc(List<File> files) {
		// ディレクトリ取得
		Collections.sort(files,
				PathFileComparator.PATH_REVERSE);
		List<File> listFolder = new ArrayList<File>();
		for (File file : files) {
			// isDirectory asks the file system for each entry, and an entry that no longer exists
			// counts as a file.
			if (file.isDirectory()) {
				listFolder.add(file);
			}
		}
		return listFolder;
	}

	/**
	 * フォルダー配下のファイルを取得する。
	 * 
	 * @param files
	 *            フォルダ、ファイル含む対象のファイルリスト
	 * @param result
	 *            フォルダー＋ファイルを格納するリスト
	 * @param folder
	 *            フォルダーファイル
	 */
	private static void getChildFile(List<File> files, List<File> result,
			File folder) {
		for (File file : files) {
			// Scans the whole list once per folder; File.equals compares path strings, so the
			// parent path and the folder path must be written the same way to match.
			if (!file.isDirectory() && folder.equals(file.getParentFile())) {
				result.add(file);
			}
		}
	}


    /**
     * ファイルのインポート処理
     * (copyFile する前に mkdir でディレクトリを作成している)
     *
     * @param contentProviderPath     ファイルパス
     * @param printTargetSaveDirForLocal     プリントデータ保存ディレクトリのパス＋ローカルサブフォルダー名
     * @param suggestFileName 推奨ファイル名
     * @return 有効フラグ true:有効、false:無効
     */
    public static boolean importFile(
        String contentProviderPath,
        String printTargetSaveDirForLocal,
        String suggestFileName )
    {
        // 拡張子を取り除いたファイル名を作成
        String modifiedSuggestFileName = FileHelper.excludedFileExtension(printTargetSaveDirForLocal + suggestFileName);

        // 拡張子を作成
        String ext = FileHelper.getFileExt( suggestFileName );

        // 一意のファイルパスを生成
        String filePathForLocal = FileHelper.generateNewPathForLocalDirectory(modifiedSuggestFileName, ext);

        // フォルダを作成
        File fileForLocal = new File( filePathForLocal );
        // mkdir creates only the last path segment and returns false if it already exists or its
        // parent is missing; in that case nothing is copied.
        if ( !fileForLocal.mkdir() )
        {
            LogHelper.LOGE( TAG, "Failed to generate the folder!!!" );
            return Boolean.FALSE;
        }

        // ファイルを保存
        String toFilePath = fileForLocal.getPath() + File.separator + fileForLocal.getName();
        // The copy goes inside the new folder under the folder's own name, so folder X receives
        // X/X, the layout getPrintTargetFiles reads; the result is whatever copyFile reports.
        return FileHelper.copyFile(contentProviderPath, toFilePath);
    }

	/**
	 * インポートフォルダーファイル作成処理スタート
	 * 
	 * @param context
	 *            起動元Activityのコンテキスト
	 * @param listener
	 *            ( CreateImportFileListTask.CreateImportFileListEventListener )
	 * @param fileUris
	 *            ( List<Uri> )
	 * @param filePaths
	 *            ( List<String> )
	 * @param fileURLs
	 *            ( List<String> )
	 */
	public void startCreateImportList(Context context,
			CreateImportFileListTask.CreateImportFileListEventListener listener,
			List<Uri> fileUris, List<String> filePaths,
			List<String> fileURLs) {
		// Null or empty URLs start the task without a ConnectivityManager or URLs.
		if (JukouHelper.isEmptyList(fileURLs)) {

			// URLが無い場合
			mCreateImportList = new CreateImportFileListTask(null, listener,
					fileUris, filePaths, null);

		} else {

			// URLがある場合
			ConnectivityManager cm = (ConnectivityManager) context
					.getSystemService(Context.CONNECTIVITY_SERVICE);
			// The context is used only here, to look up the ConnectivityManager handed to the
			// task.
			mCreateImportList = new CreateImportFileListTask(cm, listener,
					fileUris, filePaths, fileURLs);
		}
		// Overwrites any task already stored in the field without cancelling it; the copy start
		// methods behave the same way.
		mCreateImportList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * インポートフォルダーファイル作成処理キャンセル
	 */
	public void cancelCreateImportList() {
		if (mCreateImportList != null) {
			LogHelper.LOGD(TAG, "call mCreateImportList cancel.");
			mCreateImportList.cancel(false);
			mCreateImportList = null;
		}
	}

	/**
	 * コピー処理の非同期処理を開始する。
	 * 
	 * @param listener
	 *            エラーが発生した際に受け取るリスナ
	 */
	public void startCopyImportList(CopyImportFileListTask.CopyImportFileListEventListener listener) {
		mCopyImportList = new CopyImportFileListTask(listener);
		mCopyImportList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * コピー、削除処理キャンセル
	 */
	public void cancelCopyImportList() {
		if (mCopyImportList != null) {
			LogHelper.LOGD(TAG, "call mCreateImportList cancel.");
			mCopyImportList.cancel(false);
			mCopyImportList = null;
		}
	}

	/**
	 * ローカルフォルダーファイル作成処理スタート
	 * 
	 * @param listener
	 *            ( CopyLocalFileListTask.CopyLocalFileListEventListener )
	 * @param targetFiles
	 *            ( ArrayList<ImportFile> )
	 */
	public void startCopyLocalList(CopyLocalFileListTask.CopyLocalFileListEventListener listener,
			ArrayList<ImportFile> targetFiles) {
		// targetFiles is handed to the task as it is.
		mCopyLocalList = new CopyLocalFileListTask(listener, targetFiles);
		mCopyLocalList.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, null);
	}

	/**
	 * ローカルフォルダーファイル作成処理キャンセル
	 */
	public void cancelCopyLocalList() {
		if (mCopyLocalList != null) {
			LogHelper.LOGD(TAG, "call mCopyLocalList cancel.");
			mCopyLocalList.cancel(false);
			mCopyLocalList = null;
		}
	}

}
