/*
 * Bundles an sn string with a list of Order objects that starts empty.
 */
package com.jd.jalvadex.order.entity.paicheap;

import java.util.ArrayList;
import java.util.List;

public class PaiCheapUploadEntity {
    /**
     * sn
     */
    public String sn;

    public List<Order> order = new ArrayList<Order>();
}
