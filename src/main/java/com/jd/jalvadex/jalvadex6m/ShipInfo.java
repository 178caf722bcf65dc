/*
 * Holds one delivery option: mail type, pay type, display name and fee in fen. fromJSONObject
 * builds it from JSON, and fromJSONObjectV2 does the same while also reading mailFee. Instances
 * sort by fee and print as their name.
 */
package com.jd.jalvadex.jalvadex6m;

import java.io.Serializable;

import org.json.JSONObject;

/**
 * 汇集配送的运费信息
 * 
 * 
 */
public class ShipInfo implements Comparable<ShipInfo>, Serializable
{
    public String mailType; // "mailType"

    public String payType; // "payType"

    public int costInFen;// "fee": 邮费, 单位:分

    public int mailFee = 0;// "mailFee"

    public String name; // "name"

    public ShipInfo(String mailType, String payType, String name , int costInFen) 
    {
        this.mailType = mailType;
        this.payType = payType;
        
        this.name = name;
        this.costInFen = costInFen;
        
    }
    
    /**
     * Reached only through fromJSONObjectV2, the one path that sets mailFee.
     */
    private ShipInfo(String mailType, String payType,  String name , int costInFen,int mailFee) 
    {
        this.mailType = mailType;
        this.payType = payType;
        this.name = name;
        this.costInFen = costInFen;
        this.mailFee = mailFee;
    }

    public static ShipInfo fromJSONObject(JSONObject jo)
    {
        String mailType = jo.optString("mailType", "");
        // A missing payType becomes "0", the same value as PPConstants.PAY_TYPE_ONLINE. On this
        // path mailFee stays 0.
        String payType = jo.optString("payType", "0");
        String name = jo.optString("name", "");
        int costInFen = jo.optInt("fee", 0);
        return new ShipInfo(mailType, payType, name, costInFen);
    }
    
    public static ShipInfo fromJSONObjectV2(JSONObject jo)
    {
        String mailType = jo.optString("mailType", "");
        String payType = jo.optString("payType", "0");
        String name = jo.optString("name", "");
        int costInFen = jo.optInt("fee", 0);
        int mailFee = jo.optInt("mailFee", 0);
        return new ShipInfo(mailType, payType, name, costInFen,mailFee);
    }
    @Override
    public int compareTo(ShipInfo another)
    {
        if (another == null)
        {
            return -1;
        }
        // Orders by fee, ascending. For fees 800 and 1000 the result is -200, so the 800 option
        // sorts first. A null argument gives -1.
        return costInFen - another.costInFen;
    }

    @Override
    public String toString()
    {
        // Anything that shows this object through toString displays only its name.
        return name;
    }
}
