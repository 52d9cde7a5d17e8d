/* Stand-in for TengineKit's AndroidConfig: keeps the input frame size that Face.detect reads. */
package com.tenginekit;

public final class AndroidConfig {
    int width, height;

    public static AndroidConfig create() {
        return new AndroidConfig();
    }

    public AndroidConfig setCameraMode() {
        return this;
    }

    public AndroidConfig setDefaultFunc() {
        return this;
    }

    public AndroidConfig setDefaultInputImageFormat() {
        return this;
    }

    public AndroidConfig setInputImageSize(int width, int height) {
        this.width = width;
        this.height = height;
        return this;
    }
}
