/*
 * Holds a server JSON reply. A caller stores the object with setJsonObj, parseJsonObj then copies
 * the common status fields out of it, and isSucceed reports whether errCode is 0. Client-side
 * failures use negative codes whose texts setError takes from errMap.
 */
package com.jd.jalvadex.jalvadex6m;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class JsonResult {

    /** 客户端错误码 */
    public static final int ERR_GENERAL = -1;
    public static final int ERR_JSON_PARSE_FAILED = -2;
    public static final int ERR_CONNECT_TIMEOUT = -3;
    public static final int ERR_READ_TIMEOUT = -4;
    private static final Map<Integer, String> errMap = new HashMap<Integer, String>();

    static {
        errMap.put(ERR_GENERAL, "客户侧一般错误");
        errMap.put(ERR_JSON_PARSE_FAILED, "JSON解析错误");
        errMap.put(ERR_CONNECT_TIMEOUT, "HTTP连接超时");
        errMap.put(ERR_READ_TIMEOUT, "HTTP读取超时");
    }

    protected JSONObject jsonObj = null;
    /**
     * Starts as ERR_GENERAL, so isSucceed stays false until a parse runs with a non-null jsonObj.
     */
    public int errCode = ERR_GENERAL;
    public int retCode = 0;
    public String errMsg = null;
    public String dtag = null;
    public String errMsg2 = null;


    public boolean parseJsonObj() {
        return parseJsonObjCommon();
    }

    /**
     * Returns false and changes nothing when jsonObj is null. An absent errCode key reads as 0, so
     * a reply without one counts as success. For a non-zero code the server's msg goes into
     * errMsg2, not errMsg.
     */
    protected final boolean parseJsonObjCommon() {
        boolean ret = false;
        if (jsonObj != null) {
            try {
                dtag = jsonObj.optString("dtag", "");
                retCode = jsonObj.optInt("retCode", 0);
                errCode = jsonObj.optInt("errCode", 0);
                if (errCode != 0) {
                    errMsg2 = jsonObj.optString("msg", "");
                }
                ret = true;
            } catch (Exception e) {
                setError(ERR_JSON_PARSE_FAILED);
            }
        }
        return ret;
    }

    /**
     * 设置错误信息
     * @param code
     */
    public final void setError(int code) {
        errCode = code;
        // Only codes with an errMap entry (-1 to -4) replace errMsg. A code of 0, or an unknown
        // one such as 7016, leaves the previous errMsg in place.
        if (code != 0) {
            String msg = errMap.get(errCode);
            if (msg != null) {
                errMsg = msg;
            }
        }
    }

    public final boolean isSucceed() {
        return errCode == 0;
    }

    public JSONObject getJsonObj() {
        return jsonObj;
    }

    public void setJsonObj(JSONObject obj) {
        jsonObj = obj;
    }
}
