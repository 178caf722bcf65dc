/*
 * Times one app session. start opens a Record with the previous session's end time and the current
 * time in seconds. stop stamps the exit time, reports the Record, saves the exit time under uptime
 * and clears the session. Both methods are synchronized, so a repeated start, or a stop with no
 * open session, does nothing.
 */
package com.jd.jalvadex.ui.common.pv;

import com.jd.jalvadex.base.account.AccountConstants;
import com.jd.jalvadex.base.account.AccountHelper;
import com.jd.jalvadex.base.task.uvpv.UvPvReporter;
import com.jalvadex.base.BaseApplication;
import com.jalvadex.base.io.cache.CacheStore;
import com.jalvadex.base.model.BaseModel;

public class UseTime {
    private static Record current;

    public static synchronized void start() {
        if (current == null) {
            current = new Record();
            // On the first run nothing is cached, so uptime is 0; a cached value that is not a
            // Long throws on the cast.
            long lastUptime = CacheStore.get("uptime") != null ? ((Long) CacheStore.get("uptime")).longValue() : 0L;
            current.uptime = lastUptime;
            current.devicetime = System.currentTimeMillis() / 1000;
        }
    }

    public static synchronized void stop() {
        if (current != null) {
            current.exittime = System.currentTimeMillis() / 1000;
            report(current);

            CacheStore.put("uptime", Long.valueOf(current.exittime));
            current = null;
        }
    }

    private static void report(Record record) {

        // The uin field stays null while the account has the default uin.
        if (!AccountConstants.DEFAULT_UIN.equals(AccountHelper.getUin())) {
            record.uin = AccountHelper.getUin();
        }

        UvPvReporter uvPvReporter = new UvPvReporter(BaseApplication.getContext(), record);
        uvPvReporter.execute(new ReportCallback());
    }

    public static class Record extends BaseModel {
        public String uin;
        public long uptime;
        public long exittime;
        public long devicetime;
    }
}
