/*
 * Classifies a file as an image by a case-insensitive suffix match against jpg, png and jpeg,
 * given either a file name or a MIME type.
 */
package com.ixvarex.myupchardoctor.utils;

public class ImageFileUtils {
    /**
     * Only the suffix is checked and no dot is required. A null name throws NullPointerException.
     */
    public static Boolean isImageFileName(String filename) {
        String[] imageExtensions = {"jpg", "png", "jpeg"};
        for (String extension : imageExtensions) {
            if (filename.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }

    public static Boolean isImageMimeType(String mimeType) {
        String[] imageExtensions = {"image/jpg", "image/png", "image/jpeg"};
        for (String extension : imageExtensions) {
            if (mimeType.toLowerCase().endsWith(extension)) {
                return true;
            }
        }
        return false;
    }
}
