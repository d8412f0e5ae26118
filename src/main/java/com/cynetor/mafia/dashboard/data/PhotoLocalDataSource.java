/*
 * Holds one encoded photo string in a lazily created static instance, so code that sets it and
 * code that reads it later share the same value until clearEncodedPhoto resets it to null.
 */
package com.cynetor.mafia.dashboard.data;

public class PhotoLocalDataSource {

    private static PhotoLocalDataSource photoLocalDataSource;

    private String encodedPhoto;

    private PhotoLocalDataSource() {

    }

    public static PhotoLocalDataSource getInstance() {
        if (photoLocalDataSource != null) {
            return photoLocalDataSource;
        }
        photoLocalDataSource = new PhotoLocalDataSource();
        return photoLocalDataSource;
    }

    public void setEncodedPhoto(String encodedPhoto) {
        this.encodedPhoto = encodedPhoto;
    }

    public String getEncodedPhoto() {
        return this.encodedPhoto;
    }

    public void clearEncodedPhoto() {
        this.encodedPhoto = null;
    }
}
