package com.jd.jalvadex.module.snatchtreasure.banner;

import java.io.Serializable;

/**
 * One banner ad of BannerFragment; it travels in the fragment's arguments, so it is Serializable.
 */
public class AdDomain implements Serializable {

    private String imgUrl;

    public String getImgUrl() {
        return imgUrl;
    }
}
