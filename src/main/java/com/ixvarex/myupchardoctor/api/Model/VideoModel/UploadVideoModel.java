/*
 * Bundles what a video upload needs: a map of string form parameters, the file name to send, and
 * the path of a local file that getFile turns into a File. The class is Serializable, and the Gson
 * annotations also let its three fields be written as JSON.
 */
package com.ixvarex.myupchardoctor.api.Model.VideoModel;

import com.google.gson.annotations.Expose;
import com.google.gson.annotations.SerializedName;

import java.io.File;
import java.io.Serializable;
import java.util.HashMap;

public class UploadVideoModel implements Serializable {

    /**
     * Both constructors replace this default map with the caller's reference, which is not copied.
     * Later changes to that map show up here, and passing null leaves parameters null.
     */
    @SerializedName("parameters")
    @Expose
    private HashMap<String, String> parameters = new HashMap<>();

    @SerializedName("uploadFileName")
    @Expose
    private String uploadFileName = null;

    @SerializedName("mFileTemp")
    @Expose
    private String mFileTemp = null;


    /**
     * Leaves uploadFileName and mFileTemp null. getFile throws NullPointerException on an instance
     * built this way unless setmFileTemp is called first.
     */
    public UploadVideoModel(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public UploadVideoModel(HashMap<String, String> parameters, String uploadFileName, String mFileTemp) {
        this.parameters = parameters;
        this.uploadFileName = uploadFileName;
        this.mFileTemp = mFileTemp;
    }

    /**
     * Builds a new File from the stored path on every call. It does not check that the file
     * exists.
     */
    public File getFile() {
        return new File(mFileTemp);
    }

    public HashMap<String, String> getParameters() {
        return parameters;
    }

    public String getUploadFileName() {
        return uploadFileName;
    }

    public String getmFileTemp() {
        return mFileTemp;
    }

    public void setParameters(HashMap<String, String> parameters) {
        this.parameters = parameters;
    }

    public void setUploadFileName(String uploadFileName) {
        this.uploadFileName = uploadFileName;
    }

    public void setmFileTemp(String mFileTemp) {
        this.mFileTemp = mFileTemp;
    }
}
