/*
 * Holds four uninitialized public strings: desc, image_url, share_url and title.
 */
package com.jd.jalvadex.order.entity.paicheap;

public class PaiCheapShareEntity {

    public String desc;
    public String image_url;
    public String share_url;
    public String title;

}
