package com.jd.jalvadex.member.bean;

import com.jd.jalvadex.base.BaseEntity;

/**
 * 拍拍优惠券
 * 
 */
public class RedPackageObj extends BaseEntity {

    /**
     * 0：成功 其他：错误码 如果第二位为1 表示多次尝试仍然没拉到数据
     */
    public long code;

    /**
     * 领取market大红包的签名
     */
    public String signature;
    /**
     * 总钱数
     */
    public long big_bonu_money;

    /**
     * 总的大红包个数
     */
    public long big_bonus_totalnum;

    /**
     * 总的小红包个数
     */
    public long little_bonus_totalnum;

    /**
     * 领取market大红包的时间戳
     */
    public long timestamp;

    /**
     * 小红包cardid 如果不传则为空。
     */
    public String card_id;

    /**
     * code above is a long here but an int in RedPackageListObj; both treat nonzero as failure.
     */
    public String openid;
    
    /**
     * Unit is not stated, unlike balance, which is in fen.
     */
    public long little_bonus_money;

    /**
     * 余额(扩大了100倍,单位分)
     */
    public long balance;
    
    /**
     * 界面展示处理 0表示拆=====点开 2表示转=====赠  7表示抵=====用
     */
    public int optype;

}
