/*
 * Serializable pair of a region id and its display name.
 */
package com.jd.jalvadex.common;

import java.io.Serializable;

public class RegionInfo implements Serializable {
    private static final long serialVersionUID = -3692504780016780659L;
    public String regionId;
    public String name;
}
