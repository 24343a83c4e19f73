/*
 * Holds one String named images, read and written through a getter and setter.
 */
package com.ralrizo.pojo;

public class ModelImages {
  String  images;

    public String getImages() {
        return images;
    }

    public void setImages(String images) {
        this.images = images;
    }
}
