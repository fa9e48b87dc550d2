package com.dalvivik.sgms.util;

import java.io.File;
import java.io.FileFilter;

/**
 * Accepts the files in the backup directory whose names contain the given
 * pattern.
 */
class FilePatternMatcher implements FileFilter {
    private String pattern = null;

    public FilePatternMatcher(String pattern) {
        this.pattern = pattern;
    }

    /**
     * Case-sensitive substring match anywhere in the name; directories are not excluded.
     */
    @Override
    public boolean accept(File file) {
        return file.getName().contains(pattern);
    }
}
