/*
 * Holds a file chosen for import with its display name and the ImportResults outcomes recorded for
 * it.
 */
package com.elsadex.fb.mcopy.app;

import java.io.File;
import java.util.ArrayList;
import java.util.List;

public class ImportFile {
    public final File file;
    public final String fileName;
    /**
     * Empty ArrayList unless the three-argument constructor swaps in the caller's list;
     * getImportResult hands out this same list.
     */
    public List<ImportResults> results = new ArrayList<>();

    public ImportFile(File file, String fileName) {
        this.file = file;
        this.fileName = fileName;
    }

    public ImportFile(File file, String fileName, List<ImportResults> results) {
        this.file = file;
        this.fileName = fileName;
        this.results = results;
    }

    public String getFilePath() {
        return file.getPath();
    }

    public String getFileName() {
        return this.fileName;
    }

    public List<ImportResults> getImportResult() {
        return results;
    }
}
