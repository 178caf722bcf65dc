/*
 * Contract for reading a list of AppInfo from an input stream and for turning such a list back
 * into a string; both methods may throw.
 */
package com.jd.jalvadex.share.parse;

import com.jd.jalvadex.share.bean.AppInfo;

import java.io.InputStream;
import java.util.List;

public interface AppParse {
    public List<AppInfo> parse(InputStream is) throws Exception;

    public String serialize(List<AppInfo> persons) throws Exception;
}
