/*
 * Stand-in for PictureSelector 2.x (com.luck.picture.lib, not served by any registry): the
 * request code and selection mode constants.
 */
package com.luck.picture.lib.config;

public final class PictureConfig {
    public static final int TYPE_IMAGE = 1;
    public static final int MULTIPLE = 2;
    public static final int CHOOSE_REQUEST = 188;

    private PictureConfig() {
    }
}
