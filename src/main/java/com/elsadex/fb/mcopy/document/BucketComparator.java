/*
 * Orders bucket entries alphabetically by bucketName, ignoring case, so the bucket list sorts by
 * display name; a null bucketName throws.
 */
package com.elsadex.fb.mcopy.document;

import java.util.Comparator;

/**
 * バケット一覧を並び替えるComparator
 * 
 *
 */
public class BucketComparator implements Comparator<BucketEntry> {

	@Override
	public int compare(BucketEntry bucket1, BucketEntry bucket2) {
		return bucket1.bucketName.compareToIgnoreCase(bucket2.bucketName);
	}

}
