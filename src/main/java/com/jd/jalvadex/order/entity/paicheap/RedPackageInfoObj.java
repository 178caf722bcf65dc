/*
 * Builds one balance entry from a JSON object, reading each field only when its key is present and
 * otherwise using 0 or empty text. When favMoney is nonzero, the JSON desc is replaced by text
 * built around the amount as formatted by FormatConversionTool.
 */
package com.jd.jalvadex.order.entity.paicheap;

import com.jd.jalvadex.common.FormatConversionTool;

import org.json.JSONObject;

public class RedPackageInfoObj {
    /**
     * 0不可用 ，1可用
     */
    public long available;
    /**
     * desc
     */
    public String desc;
    /**
     * favMoney
     */
    public long favMoney;
    /**
     * flag
     */
    public int flag;
    /**
     * id
     */
    public long id;
    /**
     * mailfree
     */
    public long mailfree;
    /**
     * minimum
     */
    public long minimum;
    /**
     * msg
     */
    public String msg;
    /**
     * selected
     */
    public int selected;
    /**
     * type
     */
    public int type;

    public RedPackageInfoObj(JSONObject jsonObj) {

        // has only checks whether the key is present, so a present key goes on to optLong, which
        // yields 0 when the value cannot be read as a number.
        available = jsonObj.has("available") ? jsonObj.optLong("available") : 0;
        desc = jsonObj.has("desc") ? jsonObj.optString("desc") : "";

        favMoney = jsonObj.has("favMoney") ? jsonObj.optLong("favMoney") : 0;
        flag = jsonObj.has("flag") ? jsonObj.optInt("flag") : 0;
        id = jsonObj.has("id") ? jsonObj.optLong("id") : 0;
        mailfree = jsonObj.has("mailfree") ? jsonObj.optLong("mailfree") : 0;
        minimum = jsonObj.has("minimum") ? jsonObj.optLong("minimum") : 0;
        msg = jsonObj.has("msg") ? jsonObj.optString("msg") : "";
        selected = jsonObj.has("selected") ? jsonObj.optInt("selected") : 0;
        type = jsonObj.has("type") ? jsonObj.optInt("type") : 0;
        // With favMoney 0 the desc read from JSON is kept; any other amount, positive or negative,
        // replaces it.
        if (favMoney != 0) {
            desc = "可使用" + FormatConversionTool.jalvadexPriceFormat(favMoney) + "元红包";
        }
    }
}
