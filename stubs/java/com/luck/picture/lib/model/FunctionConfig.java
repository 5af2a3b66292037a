/*
 * Stand-in for PictureSelector's options (served by no registry). What PictureActivity applies:
 * type (1 images, else videos), selectMode (1 several, else one), the crop to cropW x cropH, and
 * the compression to fit compressW x compressH (quality 60 with quality compression, else 90).
 * The system picker decides the rest: the setters for those keep nothing.
 */
package com.luck.picture.lib.model;

public class FunctionConfig {
    int type = 1;
    int selectMode = 2;
    boolean enableCrop;
    int cropW;
    int cropH;
    boolean compress;
    boolean enableQualityCompress;
    int compressW;
    int compressH;

    public void setType(int type) {
        this.type = type;
    }

    public void setSelectMode(int selectMode) {
        this.selectMode = selectMode;
    }

    /** The system picker offers the camera itself. */
    public void setShowCamera(boolean showCamera) {
    }

    public void setEnableCrop(boolean enableCrop) {
        this.enableCrop = enableCrop;
    }

    /** The crop takes its aspect from cropW x cropH. */
    public void setCopyMode(int copyMode) {
    }

    /** Pixel compression is the fit to compressW x compressH. */
    public void setEnablePixelCompress(boolean enablePixelCompress) {
    }

    public void setEnableQualityCompress(boolean enableQualityCompress) {
        this.enableQualityCompress = enableQualityCompress;
    }

    public void setCropW(int cropW) {
        this.cropW = cropW;
    }

    public void setCropH(int cropH) {
        this.cropH = cropH;
    }

    public void setCompress(boolean compress) {
        this.compress = compress;
    }

    /** One compressor here, whichever is asked for. */
    public void setCompressFlag(int compressFlag) {
    }

    public void setCompressW(int compressW) {
        this.compressW = compressW;
    }

    public void setCompressH(int compressH) {
        this.compressH = compressH;
    }
}
