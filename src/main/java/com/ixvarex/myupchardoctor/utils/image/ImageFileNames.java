/*
 * Interface constants are initialised once, so this timestamped JPEG name stays fixed afterwards.
 */
package com.ixvarex.myupchardoctor.utils.image;

import com.ixvarex.myupchardoctor.utils.DateUtils2;

public interface ImageFileNames {

    String imageFileName = DateUtils2.getCurrentTimeStamp() +".jpg";
}
