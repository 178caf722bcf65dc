/*
 * Keeps up to ten search keywords in an ORMLite table, one shared instance per application.
 * getInstance builds the instance from the application context, so it never holds an activity. add
 * moves a repeated keyword to a fresh row and, for a new keyword, trims one row once ten exist.
 * queryForAll returns rows by id descending, and deleteAll empties the table. Each method prints
 * SQLException and returns normally.
 */
package com.jd.jalvadex.module.search.dao;

import android.content.Context;

import com.j256.ormlite.dao.Dao;
import com.j256.ormlite.stmt.DeleteBuilder;
import com.j256.ormlite.stmt.QueryBuilder;
import com.jd.jalvadex.module.search.entity.SearchHistoryEntity;
import com.jd.jalvadex.utils.ormlite.DatabaseHelper;

import java.sql.SQLException;
import java.util.List;

public class SearchHistoryDao {

    private Context context;
    private DatabaseHelper helper;
    private Dao<SearchHistoryEntity, Integer> searchDaoOpe;

    private static SearchHistoryDao instance;

    private SearchHistoryDao(Context context) {
        this.context = context;
        try {
            helper = DatabaseHelper.getHelper(context);
            searchDaoOpe = this.helper.getDao(SearchHistoryEntity.class);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    /**
     * Double-checked creation inside an already synchronized method; the first caller's
     * application context is kept.
     */
    public static synchronized SearchHistoryDao getInstance(Context context) {
        Context applicationContext = context.getApplicationContext();
        if (instance == null) {
            synchronized (SearchHistoryDao.class) {
                if (instance == null) {
                    instance = new SearchHistoryDao(applicationContext);
                }
            }
        }
        return instance;
    }

    public void add(String keyWord) {
        try {
            List<SearchHistoryEntity> list = searchDaoOpe.queryForAll();

            boolean isExistKeyWord = false;
            // Deleting every match lets a re-searched keyword come back as the newest row with a
            // new id.
            for (SearchHistoryEntity temp : list) {
                if (temp.getKeyWord().equals(keyWord)) {
                    searchDaoOpe.delete(temp);
                    isExistKeyWord = true;
                }
            }

            // With ten rows and a new keyword, the first row returned by queryForAll is removed,
            // so the count stays at ten.
            if (!isExistKeyWord && list.size() >= 10) {
                searchDaoOpe.delete(list.get(0));
            }

            SearchHistoryEntity entity = new SearchHistoryEntity();
            entity.setKeyWord(keyWord);
            searchDaoOpe.create(entity);
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }

    public List<SearchHistoryEntity> queryForAll() {
        List<SearchHistoryEntity> list = null;
        try {
            QueryBuilder queryBuilder = searchDaoOpe.queryBuilder();
            queryBuilder.orderBy("id", false);
            // Returns null when the query throws.
            list = queryBuilder.query();
        } catch (SQLException e) {
            e.printStackTrace();
        }

        return list;
    }

    public void deleteAll() {
        try {
            DeleteBuilder deleteBuilder = searchDaoOpe.deleteBuilder();
            // No where clause is set, so every row is deleted.
            deleteBuilder.delete();
        } catch (SQLException e) {
            e.printStackTrace();
        }
    }
}
