/*
 * Process-wide holder for a single encoded image string. It is created lazily on the first
 * getInstance call, and set, get and clear all act on that one value.
 */
package com.cynetor.mafia.complaint.data;

public class ScreenshotLocalDataSource {

    private static ScreenshotLocalDataSource screenshotLocalDataSource = null;

    private String encodedImage = null;

    private ScreenshotLocalDataSource() {

    }

    public static ScreenshotLocalDataSource getInstance() {
        return screenshotLocalDataSource != null
                ? screenshotLocalDataSource
                : (screenshotLocalDataSource = new ScreenshotLocalDataSource());
    }


    public void setEncodedImage(String encodedImage) {
        this.encodedImage = encodedImage;
    }

    public String getEncodedImage() {
        return encodedImage;
    }

    public void clearEncodedImage() {
        // After clearing, getEncodedImage returns null again, just as it does before any set.
        encodedImage = null;
    }
}
