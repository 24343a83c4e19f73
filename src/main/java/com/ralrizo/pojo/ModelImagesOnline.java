package com.ralrizo.pojo;

/**
 * A photo queued for upload (stored as JSON under LIST_IMAGES): its file name, its path, whether an
 * upload was tried (called) and whether it succeeded.
 */
public class ModelImagesOnline {

    private String imgName;
    private String imgPath;
    private boolean success;
    private boolean called;

    public ModelImagesOnline(String imgName, String imgPath) {
        this.imgName = imgName;
        this.imgPath = imgPath;
    }

    public String getImgName() {
        return imgName;
    }

    public String getImgPath() {
        return imgPath;
    }

    public boolean isSuccess() {
        return success;
    }

    public void setSuccess(boolean success) {
        this.success = success;
    }

    public boolean isCalled() {
        return called;
    }

    public void setCalled(boolean called) {
        this.called = called;
    }
}
