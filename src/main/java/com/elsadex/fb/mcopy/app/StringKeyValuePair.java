/*
 * An Android Pair of two strings whose first and second fields are read as key and value.
 */
package com.elsadex.fb.mcopy.app;

import android.util.Pair;

public class StringKeyValuePair extends Pair<String, String> {

    public StringKeyValuePair(String key, String value) {
        super(key, value);
    }

    public String getKey() {
        return first;
    }

    public String getValue() {
        return second;
    }
}
