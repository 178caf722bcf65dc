/*
 * Lists refund reasons as fixed pairs of a numeric id from 0 to 13 and the Chinese text shown for
 * it, with lookups that find a reason by either value.
 */
package com.jd.jalvadex.member.order;

/**
 * 退款原因枚举（用途：汇总所有退款原因）
 */
public  enum RefundResonEnum {
    
        REFUND_REASON_OTHER(0, "其它原因"), 
        
        REFUND_REASON_RECV_A(1, "卖家发错了商品"),
        REFUND_REASON_RECV_B(2, "商品质量有缺陷"),
        REFUND_REASON_RECV_C(3, "折扣、赠品、发票等问题"),
        REFUND_REASON_RECV_D(4, "多付了运费，需要退回"),
        
        REFUND_REASON_NORECV_A(5, "与卖家协商一致退款"),
        REFUND_REASON_NORECV_B(6, "卖家虚假标记发货"),
        REFUND_REASON_NORECV_C(7, "商品缺货无法发货"),
        REFUND_REASON_NORECV_D(8, "物流公司运送问题"),
        
        REFUND_REASON_NOSEND_A(9, "买错或者买多了"),
        REFUND_REASON_NOSEND_B(10, "无法联系卖家发货"),
        REFUND_REASON_NOSEND_C(11, "卖家商品已经缺货"),
        REFUND_REASON_NOSEND_D(12, "交易细节未达成一致"),
        
        REFUND_REASON_FREE_REFUND(13, "七天免邮包退"); // 七天免邮包退
    
        private int id;
        private String des;
        
        private RefundResonEnum(int id, String des){
            this.id = id;
            this.des = des;
        }
        
        public int getId(){
            return this.id;
        }
        
        public String getDes(){
            return this.des;
        }
    
    /**
     * Linear scan over values(). Each id occurs once, so the first match is the only match, and an
     * id outside 0..13 returns null.
     */
    public static RefundResonEnum getRefundResonEnumById(int id){
        for (RefundResonEnum rre : RefundResonEnum.values()) {
            if( rre.id == id){
                return rre;
            }
        }
        return null;
    }
    
    /**
     * Matches the exact text with equals(); a null or unmatched text returns null.
     */
    public static RefundResonEnum getRefundResonEnumByDes(String des){
        for (RefundResonEnum rre : RefundResonEnum.values()) {
            if( rre.des.equals(des)){
                return rre;
            }
        }
        return null;
    }
    
}
