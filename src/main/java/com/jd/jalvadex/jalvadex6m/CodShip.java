/*
 * Holds one shipping option for cash-on-delivery orders, filled either field by field or from a
 * JSON object whose absent keys fall back to 0 or an empty string.
 */
package com.jd.jalvadex.jalvadex6m;

import java.io.Serializable;

import org.json.JSONObject;

public class CodShip implements Serializable {

    public int mailType;   //快递方式
    public String name;   //快递公司名字
    public int fee;    //快递费用
    public int codCountFee;    //COD后付款手续费
    public int codShipFree;    //COD快递包邮阀值
    public int favorFee;    //店铺满额减的配送费
    public String itemCode;   //配送编码
    public int finalFee;   //最终的配送费

    public CodShip() {
    }

    public CodShip(JSONObject json) {
        mailType = json.optInt("mailType", 0);
        name = json.optString("name", "");
        fee = json.optInt("fee", 0);
        codCountFee = json.optInt("codCountFee", 0);
        codShipFree = json.optInt("codShipFree", 0);
        itemCode = json.optString("itemCode", "");
        // The JSON key read here is "favFee", not the field name, so a payload that carries
        // "favorFee" leaves this at 0.
        favorFee = json.optInt("favFee", 0);
        finalFee = json.optInt("finalFee", 0);
    }

}
