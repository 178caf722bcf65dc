package com.jd.jalvadex.virtual.entity;

import com.jd.jalvadex.base.BaseEntity;

import java.util.List;

public class VirtualDetail extends BaseEntity {

    public long		id;
    public long		fdealId;//	int64	交易单号
    public String	fdealCreateTime;//		订单快照时间
    public long		fsellerUin;//	int64	卖家拍拍号
    public String	fsellerName;//	String	卖家昵称
    public String	fsellerMobile;//	string	订单快照时内绑定的手机号，没有则为空
    public String	FsellerMail;//	string	卖家邮箱
    public long		fbuyerUin;//	int64	买家拍拍号
    public String	fbuyerName;//	String	买家昵称
    public int		fdealType;//	int32	交易类型
    public String	frechargeAccount; //String	充值账户
    public long		fdealPayFeeTotal;//	int64	交易金额
    public String	fitemTitleList;//	String	产品标题
    public int		fdealState;//;//	int32	交易状态
    public int		fdealPayType;//	int32	支付方式
    public String	fvisitorIp;//	string	ip
    public List<VirtualDetailItem> orderProductList;
}
