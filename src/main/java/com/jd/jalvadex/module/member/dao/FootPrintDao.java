package com.jd.jalvadex.module.member.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.SelectArg;
import com.j256.ormlite.stmt.UpdateBuilder;
import com.jd.jalvadex.entities.FootPrint;
import com.jd.jalvadex.utils.ormlite.DatabaseHelper;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

/**
 * The browsing footprints in the local database, per user (uin: the user's pin, "-1" while logged
 * out). An item is kept once per user, with its latest viewing time.
 */
public class FootPrintDao {

    /** The uin of footprints left while logged out. */
    private static final String UIN_LOGGED_OUT = "-1";

    private Dao<FootPrint, Integer> footPrintDao;

    public FootPrintDao(Context context) {
        try {
            footPrintDao = DatabaseHelper.getHelper(context).getDao(FootPrint.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** Stores a viewed item, dropping the user's earlier record of the same item. */
    public void add(FootPrint footPrint) {
        try {
            DeleteBuilder<FootPrint, Integer> deleteBuilder = footPrintDao.deleteBuilder();
            deleteBuilder.where().eq(FootPrint.COLUMN_UIN, new SelectArg(footPrint.getUin()))
                    .and().eq(FootPrint.COLUMN_COMMODITY_ID, new SelectArg(footPrint.getCommodityId()));
            deleteBuilder.delete();
            footPrintDao.create(footPrint);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /** The user's footprints, latest first; empty when there are none or the query fails. */
    public List<FootPrint> queryAll(String uin) {
        try {
            return footPrintDao.queryBuilder().orderBy(FootPrint.COLUMN_INSERT_DATE, false)
                    .where().eq(FootPrint.COLUMN_UIN, new SelectArg(uin)).query();
        } catch (SQLException e) {
            e.printStackTrace();
            return new ArrayList<FootPrint>();
        }
    }

    /** Removes all of the user's footprints. */
    public void deleteAll(String uin) {
        try {
            DeleteBuilder<FootPrint, Integer> deleteBuilder = footPrintDao.deleteBuilder();
            deleteBuilder.where().eq(FootPrint.COLUMN_UIN, new SelectArg(uin));
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * After a login: the footprints left while logged out become the user's, each replacing the
     * user's earlier record of the same item.
     */
    public void updateFoot(String pin) {
        if (pin == null || UIN_LOGGED_OUT.equals(pin)) {
            return;
        }
        List<FootPrint> loggedOut = queryAll(UIN_LOGGED_OUT);
        deleteAll(UIN_LOGGED_OUT);
        // oldest first, so a later view of the same item is the one kept
        for (int i = loggedOut.size() - 1; i >= 0; i--) {
            FootPrint old = loggedOut.get(i);
            FootPrint footPrint = new FootPrint();
            footPrint.setUin(pin);
            footPrint.setCommodityId(old.getCommodityId());
            footPrint.setCommodityTitle(old.getCommodityTitle());
            footPrint.setCommodityType(old.getCommodityType());
            footPrint.setImagUrl(old.getImagUrl());
            footPrint.setInsertDate(old.getInsertDate());
            add(footPrint);
        }
    }
}
