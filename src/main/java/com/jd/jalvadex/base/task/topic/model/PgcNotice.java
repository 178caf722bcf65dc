/*
 * Holds a notice's title, post id, prefix and prefix colour as Strings. The fields are
 * package-private, so classes in this package can bypass the accessors. The accessor pair for
 * post_id is named getPostid and setPostid, without the underscore.
 */
package com.jd.jalvadex.base.task.topic.model;

import com.jalvadex.base.model.BaseModel;

public class PgcNotice extends BaseModel {

    String title;
    String post_id;
    String prefix;
    String prefixcolor;

    public String getTitle() {
        return title;
    }

    public void setTitle(String title) {
        this.title = title;
    }

    public String getPostid() {
        return post_id;
    }

    public void setPostid(String post_id) {
        this.post_id = post_id;
    }

    public String getPrefix() {
        return prefix;
    }

    public void setPrefix(String prefix) {
        this.prefix = prefix;
    }

    public String getPrefixcolor() {
        return prefixcolor;
    }

    public void setPrefixcolor(String prefixcolor) {
        this.prefixcolor = prefixcolor;
    }
}
