/*
 * Reads and writes per-user article records, holding collect and support flags, through two
 * separate stores. save, query and updateCollect go through a LiteOrm cascade database in the file
 * "yxnews_liteorm.db". update and add write the raw SQLite table article_record in DB_yxnews.db
 * through DBUtil. These are different files, so rows written on one path are not seen by the
 * other. The LiteOrm handle lives as long as the DAO, while each raw-SQL call closes DBUtil's
 * shared connection when it is done.
 */
package com.velretia.model.db;

import android.content.ContentValues;
import android.content.Context;
import android.util.Log;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.litesuits.orm.db.assit.WhereBuilder;
import com.litesuits.orm.db.model.ColumnsValue;
import com.litesuits.orm.db.model.ConflictAlgorithm;
import com.velretia.model.db.entity.ArticleRecord;

import java.util.ArrayList;
import java.util.HashMap;

public class ArticleRecordDao {
    public LiteOrm liteOrm;
    private Context mContext;

    public ArticleRecordDao(Context mContext){
        this.mContext = mContext;
    }

    /**
     * Built on first use from the application context; each DAO instance opens its own LiteOrm
     * handle on the same file.
     */
    public LiteOrm getLiteOrm() {
        if (liteOrm == null){
            DataBaseConfig config = new DataBaseConfig(mContext.getApplicationContext(), "yxnews_liteorm.db");
            liteOrm = LiteOrm.newCascadeInstance(config);

        }
        return liteOrm;
    }

    public long save(ArticleRecord dataInfo) {
        return getLiteOrm().save(dataInfo);
    }

    public ArticleRecord query(String articleId, String userId) {
        QueryBuilder queryBuilder = new QueryBuilder(ArticleRecord.class);
        queryBuilder.where("articleId = ? and userId = ?", new String[]{articleId, userId});
        ArrayList<ArticleRecord> articleRecords = getLiteOrm().query(queryBuilder);
        ArticleRecord articleRecord = null;
        // Gives the first row in query order, or null when no row matches the article and user
        // pair.
        if (articleRecords != null && !articleRecords.isEmpty()) {
            try {
                articleRecord = articleRecords.get(0);
                if (articleRecord == null) {
                    articleRecord = null;
                }
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return articleRecord;
    }

    /**
     * 更新收藏状态
     */
    public void updateCollect(boolean isCollect, String articleId, String userId) {
        // The keys are ArticleRecord field names as LiteOrm maps them, as is "articleId = ? and
        // userId = ?" in the where clause below.
        HashMap<String, Object> bookIdMap = new HashMap<String, Object>();
        bookIdMap.put("isCollect", isCollect);
        WhereBuilder whereBuilder = new WhereBuilder(ArticleRecord.class, "articleId = ? and userId = ?", new String[]{articleId, userId});
        // With ConflictAlgorithm.Fail a constraint conflict stops the update; the returned row
        // count is only logged, and the method returns nothing.
        int updateResult = getLiteOrm().update(whereBuilder, new ColumnsValue(bookIdMap), ConflictAlgorithm.Fail);
        Log.i("db", "updateResult = " + updateResult);
    }


    /**
     * 更新收藏
     */
    public boolean update(ArticleRecord dataInfo) {

        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("article_id", dataInfo.getArticleId());
            values.put("iscollect", dataInfo.isCollect());
            values.put("issupport", dataInfo.isSupport());
            // The user_id column is written from the record's user id.
            values.put("user_id", dataInfo.getUserId());
            // The row is located by the record's local _id, not by the article and user; getId()
            // is joined to "" to form the string argument.
            long update = DBUtil.getInstance(mContext).updateData(DBHelper.TABLE_ARTICLE_RECORD,
                    values, "_id = ?",new String[]{dataInfo.getId()+""} );
            if (update != -1){
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            // On any exception isSuccess stays false and the error is logged.
            e.printStackTrace();
            Log.i("db" ,"exception = " + e.toString());
        }finally {
            //关闭数据库，一定不要少
            DBUtil.close();
        }
        return  isSuccess;
    }

    /**
     * 添加数据
     */
    public boolean add(ArticleRecord dataInfo) {

        boolean isSuccess = false;
        try {
            ContentValues values = new ContentValues();
            values.put("article_id", dataInfo.getArticleId());
            values.put("iscollect", dataInfo.isCollect());
            values.put("issupport", dataInfo.isSupport());
            values.put("user_id", dataInfo.getUserId());
            // Each call inserts a new row, and the table has no unique constraint, so calling add
            // twice for the same article and user gives two rows; insert returns -1 on error.
            long insert = DBUtil.getInstance(mContext).insertData(DBHelper.TABLE_ARTICLE_RECORD, values);
            if (insert != -1){
                isSuccess = true;
            }else {
                isSuccess = false;
            }
        } catch (Exception e) {
            e.printStackTrace();
            Log.i("db" ,"exception = " + e.toString());
        }finally {
            //关闭数据库，一定不要少
            DBUtil.close();
        }
        return  isSuccess;
    }
}
