/*
 * Formats numbers for display: prices held in fen become yuan strings with exactly two decimals,
 * and floats are shown with one decimal.
 */
package com.jd.jalvadex.common;

import java.text.DecimalFormat;

public class FormatConversionTool {
    /**
     * 拍拍价格转换，由分单位转换成元单位转换成字符串
     *
     * @param price 拍拍价格（单位分）
     * @return 拍拍价格字符串（单位元），形如6.00
     */
    public static String jalvadexPriceFormat(int price) {

        // 600 gives "6.00", 5 gives "0.05" and -150 gives "-1.50".
        double dPrice = price * 1.0 / 100;

        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(dPrice);
    }

    /**
     * 拍拍价格转换，由分单位转换成元单位转换成字符串
     *
     * @param price 拍拍价格（单位分）
     * @return 拍拍价格字符串（单位元），形如6.00
     */
    public static String jalvadexPriceFormat(long price) {

        // Same conversion as the int version, for long amounts.
        double dPrice = price * 1.0 / 100;

        DecimalFormat df = new DecimalFormat("0.00");

        return df.format(dPrice);
    }

    /**
     * 浮点型数字格式化，保留一位小数
     */
    public static String numFormat(float num) {
        DecimalFormat df = new DecimalFormat("0.0");
        // For example, 3.14 gives "3.1".
        return df.format(num);
    }
}
