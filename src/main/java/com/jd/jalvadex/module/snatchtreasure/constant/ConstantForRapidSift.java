package com.jd.jalvadex.module.snatchtreasure.constant;

import com.jd.jalvadex.module.snatchtreasure.entity.AuctionADSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidClassiftSecondItemEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidCommunalEntity;
import com.jd.jalvadex.module.snatchtreasure.entity.RapidCommunalItemEntity;

import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;

/**
 * The option lists of the auction list filter bar, and the special ad the lists last fetched.
 * Keys are the values the auction list request sends: publishType ("" all, "0" bidding, "5"
 * fixed price), sortField, firstCateId/productCateId and productLocation.
 */
public class ConstantForRapidSift {

    /** The special ad heading the auction lists; its showIng tells whether it runs today. */
    private static AuctionADSecondItemEntity mAuctionADSecondItemEntity;

    private ConstantForRapidSift() {
    }

    public static AuctionADSecondItemEntity getmAuctionADSecondItemEntity() {
        return mAuctionADSecondItemEntity;
    }

    public static void setmAuctionADSecondItemEntity(AuctionADSecondItemEntity entity) {
        mAuctionADSecondItemEntity = entity;
    }

    /** Type column of the running list: all, bidding, fixed price. */
    public static RapidCommunalEntity getRapidALLEntity() {
        return communal("", "全部", "0", "喊价", "5", "一口价");
    }

    /** Type column of the upcoming list: bidding or fixed price (no "all"). */
    public static RapidCommunalEntity getRapidALLEntity2() {
        return communal("0", "喊价", "5", "一口价");
    }

    /** Sort column for bidding items. */
    public static RapidCommunalEntity getRapidSynthesizeEntity() {
        return communal("all", "综合排序", "1", "即将结束", "2", "出价最多", "4", "价格从低到高", "5", "价格从高到低");
    }

    /** Sort column for fixed-price and upcoming items, where bids and ending do not apply. */
    public static RapidCommunalEntity getRapidSynthesizeEntity2() {
        return communal("all", "综合排序", "4", "价格从低到高", "5", "价格从高到低");
    }

    /** Region column: where the item ships from. */
    public static RapidCommunalEntity getRapidAreaEntity() {
        return communal("", "全部", "北京", "北京", "上海", "上海", "广东", "广东", "江苏", "江苏", "浙江", "浙江",
                "四川", "四川", "湖北", "湖北", "山东", "山东", "其他", "其他");
    }

    /**
     * Category column: "不限" first (no category), then first categories, each starting its second
     * column with "不限" (the whole first category).
     */
    public static RapidClassiftEntity getRapidClassiftEntity() {
        List<RapidClassiftItemEntity> data = new ArrayList<RapidClassiftItemEntity>();
        data.add(new RapidClassiftItemEntity("all", "不限", new ArrayList<RapidClassiftSecondItemEntity>()));
        data.add(classift("1", "手机数码", "101", "手机", "102", "相机", "103", "平板电脑", "104", "智能设备"));
        data.add(classift("2", "电脑办公", "201", "笔记本", "202", "台式机", "203", "电脑配件", "204", "办公设备"));
        data.add(classift("3", "家用电器", "301", "大家电", "302", "生活电器", "303", "厨房电器"));
        data.add(classift("4", "钟表首饰", "401", "手表", "402", "珠宝首饰"));
        data.add(classift("5", "服饰箱包", "501", "男装", "502", "女装", "503", "箱包"));
        data.add(classift("6", "家居生活", "601", "家具", "602", "家纺", "603", "厨具"));
        data.add(classift("7", "文玩收藏", "701", "书画", "702", "邮币", "703", "工艺品"));
        return new RapidClassiftEntity(data);
    }

    /** Pairs of key and label as one filter column. */
    private static RapidCommunalEntity communal(String... keysAndNames) {
        List<RapidCommunalItemEntity> data = new ArrayList<RapidCommunalItemEntity>();
        for (int i = 0; i + 1 < keysAndNames.length; i += 2) {
            data.add(new RapidCommunalItemEntity(keysAndNames[i], keysAndNames[i + 1]));
        }
        return new RapidCommunalEntity(data);
    }

    /** A first category with "不限" and the given pairs of second-category id and label. */
    private static RapidClassiftItemEntity classift(String id, String name, String... secondIdsAndNames) {
        List<RapidClassiftSecondItemEntity> second = new ArrayList<RapidClassiftSecondItemEntity>(
                Arrays.asList(new RapidClassiftSecondItemEntity("", "不限")));
        for (int i = 0; i + 1 < secondIdsAndNames.length; i += 2) {
            second.add(new RapidClassiftSecondItemEntity(secondIdsAndNames[i], secondIdsAndNames[i + 1]));
        }
        return new RapidClassiftItemEntity(id, name, second);
    }
}
