/*
 * Stores and reads TukuPhoto records through LiteOrm in its own database file, separate from the
 * DBHelper one. Every method goes through getLiteOrm, which opens the database on first use, and
 * the list reads return photos with the highest id first.
 */
package com.velretia.tukumodel.db;

import android.content.Context;

import com.litesuits.orm.LiteOrm;
import com.litesuits.orm.db.DataBaseConfig;
import com.litesuits.orm.db.assit.QueryBuilder;
import com.velretia.tukumodel.entity.TukuPhoto;

import java.util.ArrayList;
import java.util.List;

/**
 * 图库相关
 */
public class TukuPhotoDao {
    private Context mContext;
    public LiteOrm liteOrm;

    public TukuPhotoDao(Context context) {
        this.mContext = context;
    }

    /**
     * Lazily creates a cascade LiteOrm on the application context; each dao instance keeps its
     * own, so separate instances open separate handles to the same file.
     */
    public LiteOrm getLiteOrm() {
        if (liteOrm == null) {
            DataBaseConfig config = new DataBaseConfig(mContext.getApplicationContext(), "yxnews_liteorm.db");
            liteOrm = LiteOrm.newCascadeInstance(config);
        }
        return liteOrm;
    }

    public int delete(List<TukuPhoto> tukuPhotos) {
        int result = getLiteOrm().delete(tukuPhotos);
        return result;
    }

    public int delete(TukuPhoto tukuPhoto) {
        int result = getLiteOrm().delete(tukuPhoto);
        return result;
    }

    public long save(TukuPhoto tukuPhoto) {
        return getLiteOrm().save(tukuPhoto);
    }

    public long save(List<TukuPhoto> channelArticles) {
        return getLiteOrm().save(channelArticles);
    }

    public ArrayList<TukuPhoto> queryAll() {
        ArrayList<TukuPhoto> db = getLiteOrm().query(new QueryBuilder(TukuPhoto.class).appendOrderDescBy("id"));
        return db;
    }

    public ArrayList<TukuPhoto> query(int page) {
        // page is 1-based with 10 rows per page: page 1 reads from offset 0, and page 3 reads from
        // offset 20, up to 10 rows.
        ArrayList<TukuPhoto> db = getLiteOrm().query(new QueryBuilder(TukuPhoto.class).appendOrderDescBy("id").limit((page - 1) * 10, 10));
        return db;
    }

    /**
     * Returns the first photo whose id matches, or null when none does.
     */
    public TukuPhoto query(String photoId) {
        TukuPhoto tukuPhoto = null;
        ArrayList<TukuPhoto> tukuPhotos = getLiteOrm().query(new QueryBuilder(TukuPhoto.class).where("id = ?", new String[]{photoId}));
        if (tukuPhotos != null && !tukuPhotos.isEmpty()) {
            try {
                tukuPhoto = tukuPhotos.get(0);
            } catch (Exception e) {
                e.printStackTrace();
            }
        }
        return tukuPhoto;
    }
}
