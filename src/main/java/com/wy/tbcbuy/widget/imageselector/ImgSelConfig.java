package com.wy.tbcbuy.widget.imageselector;

import java.io.Serializable;

/**
 * Options of one image pick. needCrop: cut the picture to a centred square.
 */
public class ImgSelConfig implements Serializable {
    public final boolean needCrop;

    private ImgSelConfig(Builder builder) {
        needCrop = builder.needCrop;
    }

    public static class Builder {
        private boolean needCrop;

        public Builder needCrop(boolean needCrop) {
            this.needCrop = needCrop;
            return this;
        }

        public ImgSelConfig build() {
            return new ImgSelConfig(this);
        }
    }
}
