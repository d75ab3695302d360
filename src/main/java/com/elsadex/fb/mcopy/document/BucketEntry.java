/*
 * Immutable record of one media bucket (folder): its id, display name, date, bucketData string and
 * file count, all fixed at construction and read directly through the public final fields, with
 * bucketName being the key BucketComparator sorts on.
 */
package com.elsadex.fb.mcopy.document;

/**
 * メディアバケット(=フォルダー)を格納する
 * 
 *
 */
public class BucketEntry {
	public final String bucketId;
	public final String bucketName;
	public final long bucketDate;
	public final String bucketData;
	public final int fileCount;

	public BucketEntry(String bucketId, String bucketName, long bucketDate,
			String bucketData, int fileCount) {
		this.bucketId = bucketId;
		this.bucketName = bucketName;
		this.bucketDate = bucketDate;
		this.bucketData = bucketData;
		this.fileCount = fileCount;
	}
}
