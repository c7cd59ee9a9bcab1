/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by any registry): the options
 * of the pick in progress, read again when its result arrives.
 */
package com.luck.picture.lib.config;

import android.content.Context;
import android.net.Uri;

public final class PictureSelectionConfig {
    private static PictureSelectionConfig instance = new PictureSelectionConfig();

    public Context appContext;
    public int mimeType = PictureConfig.TYPE_IMAGE;
    public boolean camera;
    public int maxSelectNum = 9;
    public int minSelectNum;
    public int imageSpanCount = 4;
    public int selectionMode = PictureConfig.MULTIPLE;
    public boolean isCamera = true;
    public boolean compress;
    public int minimumCompressSize = 100;
    public int overrideWidth;
    public int overrideHeight;
    public boolean zoomAnim = true;
    public boolean enableCrop;
    public int aspectRatioX;
    public int aspectRatioY;
    public boolean circleDimmedLayer;
    public boolean freeStyleCropEnabled;
    public boolean showCropFrame = true;
    public boolean showCropGrid = true;
    public boolean previewEggs;
    public boolean rotateEnabled = true;
    public boolean scaleEnabled = true;
    /** Where the camera writes its photo, when the camera is offered. */
    public Uri cameraOutputUri;

    private PictureSelectionConfig() {
    }

    public static PictureSelectionConfig getInstance() {
        return instance;
    }

    public static PictureSelectionConfig getCleanInstance() {
        instance = new PictureSelectionConfig();
        return instance;
    }
}
