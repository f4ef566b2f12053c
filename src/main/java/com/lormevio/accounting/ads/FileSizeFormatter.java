/*
 * Turns a byte count into short text in 1024-based units from TB down to B. It picks the largest
 * unit the size reaches and prints at most two decimals.
 */
package com.lormevio.accounting.ads;

import java.text.DecimalFormat;

/**
 * 文件大小格式化工具类 提供将字节大小转换为可读字符串的方法
 */
public class FileSizeFormatter {
    // 字节单位常量
    private static final long KB_BYTES = 1024L;
    private static final long MB_BYTES = 1024L * 1024L;
    private static final long GB_BYTES = 1024L * 1024L * 1024L;
    private static final long TB_BYTES = 1024L * 1024L * 1024L * 1024L;

    /**
     * 将字节数转换为可读的文件大小字符串
     *
     * @param size 字节数
     * @return 格式化后的字符串（如 "2.5 GB"）
     */
    public static String formatFileSize(long size) {
        // 定义各单位的字节数
        final long[] units = {TB_BYTES, GB_BYTES, MB_BYTES, KB_BYTES, 1};
        // The units and the names share indexes and must both stay in descending order for the
        // first match to be the largest unit.
        final String[] unitNames = {"TB", "GB", "MB", "KB", "B"};

        // 处理0或负数
        if (size < 1) {
            // Zero and every negative size give "0 B".
            return "0 " + unitNames[unitNames.length - 1];
        }

        // 寻找合适的单位
        for (int i = 0; i < units.length; i++) {
            // For example, 1536 is below MB_BYTES but reaches KB_BYTES, so formatScaled(1536,
            // 1024, "KB") gives "1.5 KB".
            if (size >= units[i]) {
                return formatScaled(size, units[i], unitNames[i]);
            }
        }

        // 兜底处理（不会执行到这里）
        return null;
    }

    /**
     * 按指定单位格式化大小
     */
    private static String formatScaled(long size, long unitBytes, String unitName) {
        // 计算单位后的数值
        double value = unitBytes > 1 ? (double) size / unitBytes : size;

        // 使用 DecimalFormat 格式化数字（最多两位小数）
        DecimalFormat df = new DecimalFormat("#.##");
        // "#.##" drops trailing zeros, so 2048 bytes gives "2 KB". DecimalFormat rounds HALF_EVEN
        // by default and uses the default locale's decimal separator.
        return df.format(value) + " " + unitName;
    }
}
