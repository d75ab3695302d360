/*
 * Narrows android.util.Pair to a ShuffleColor key and a String value, exposing the inherited first
 * and second fields as getKey and getValue.
 */
package com.elsadex.fb.mcopy.app;

import android.util.Pair;

import com.elsadex.fb.mcopy.print.models.PhotoPrintOptions;

public class KeyValuePair extends Pair<PhotoPrintOptions.ShuffleColor, String> {
    public KeyValuePair(PhotoPrintOptions.ShuffleColor key, String value) {
        super(key, value);
    }

    public PhotoPrintOptions.ShuffleColor getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
