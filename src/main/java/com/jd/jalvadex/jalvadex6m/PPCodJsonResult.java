/*
 * Reads the data.sftplDetail part of a cash-on-delivery shipping reply into CodShip objects, on
 * top of the common status parse in JsonResult. parseJsonObj fills the single codShip and
 * parseJsonObjMulti fills codShipArrayList. Both need setJsonObj to have been called first. Both
 * return false when the expected structure is absent, leaving their field untouched or only partly
 * filled.
 */
package com.jd.jalvadex.jalvadex6m;

import java.util.ArrayList;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class PPCodJsonResult extends JsonResult {

    public CodShip codShip;
    public ArrayList<CodShip> codShipArrayList;
    @Override
    public boolean parseJsonObj() {
        boolean ret = false;
        // The base parse succeeds whenever jsonObj is non-null, even when errCode is non-zero, so
        // shipping data is also read from error replies.
        if (super.parseJsonObj()) {
            JSONObject jsonObj = getJsonObj();
            if (jsonObj != null) {
                JSONObject dataJson = jsonObj.optJSONObject("data");
                if (dataJson != null) {
                    // sftplDetail is first read as an object. If data also has dealList, it is
                    // replaced by element 0 of an sftplDetail array; in that case an object-valued
                    // sftplDetail makes optJSONArray return null, and the method returns false.
                    JSONObject sftplDetailJson = dataJson.optJSONObject("sftplDetail");
                    //含dealList时sftplDetail为json数组，取第一个json对象
                    if (dataJson.has("dealList")) {
                        JSONArray currDetail = dataJson.optJSONArray("sftplDetail");
                        if (currDetail != null && currDetail.length() > 0) {
                            try {
                                sftplDetailJson = currDetail.getJSONObject(0);
                            } catch (JSONException e) {
                                e.printStackTrace();
                                return ret;
                            }
                        } else {
                            return ret;
                        }
                    }
                    // Copies the same keys as the CodShip(JSONObject) constructor, including
                    // favFee into favorFee. An earlier codShip is replaced only when this point is
                    // reached.
                    if (sftplDetailJson != null) {
                        codShip = new CodShip();
                        codShip.mailType = sftplDetailJson.optInt("mailType", 0);
                        codShip.name = sftplDetailJson.optString("name", "");
                        codShip.fee = sftplDetailJson.optInt("fee", 0);
                        codShip.codCountFee = sftplDetailJson.optInt("codCountFee", 0);
                        codShip.codShipFree = sftplDetailJson.optInt("codShipFree", 0);
                        codShip.itemCode = sftplDetailJson.optString("itemCode", "");
                        codShip.favorFee = sftplDetailJson.optInt("favFee", 0);
                        codShip.finalFee = sftplDetailJson.optInt("finalFee", 0);
                        ret = true;
                    }
                }
            }

        }
        return ret;
    }


    public boolean parseJsonObjMulti() {
        boolean ret = false;
        if (super.parseJsonObj()) {
            JSONObject jsonObj = getJsonObj();
            if (jsonObj != null) {
                JSONObject dataJson = jsonObj.optJSONObject("data");
                if (dataJson != null) {

                    // Unlike parseJsonObj, dealList is ignored here and sftplDetail must be an
                    // array; an object value gives null and a false result.
                    JSONArray sftplDetailJsons = dataJson.optJSONArray("sftplDetail");

                    if (sftplDetailJsons != null) {
                        // A fresh list replaces any earlier one, and an empty array gives an empty
                        // list and true. A non-object element stops the loop and returns false,
                        // keeping the elements parsed before it; for example, [obj, 5, obj] leaves
                        // one CodShip.
                        codShipArrayList = new ArrayList<CodShip>();
                        for (int i = 0; i < sftplDetailJsons.length(); i++) {
                            JSONObject codShipJson = sftplDetailJsons.optJSONObject(i);
                            if (codShipJson != null ) {
                                CodShip codShip = new CodShip();
                                codShip.mailType = codShipJson.optInt("mailType", 0);
                                codShip.name = codShipJson.optString("name", "");
                                codShip.fee = codShipJson.optInt("fee", 0);
                                codShip.codCountFee = codShipJson.optInt("codCountFee", 0);
                                codShip.codShipFree = codShipJson.optInt("codShipFree", 0);
                                codShip.favorFee = codShipJson.optInt("favFee", 0);
                                codShip.itemCode = codShipJson.optString("itemCode", "");
                                codShip.finalFee = codShipJson.optInt("finalFee", 0);
                                codShipArrayList.add(codShip);
                            } else {
                                return ret;
                            }
                        }
                        ret = true;
                    }
                }
            }
        }
        return ret;
    }


}
