/*
 * Feeds a vertical RecyclerView with a mixed news list: one banner slot at position 0, then
 * normal, full-width and horizontal channel rows, each chosen from the Feed's layout type. Data
 * enters through setDatas or addDatas, which also stamp the load time used for relative times and
 * reload the stored channel ids that decide the add-channel icon. Each horizontal row gets its own
 * HorizontalRecyclerAdapter, cached by outer position once its first page loads, with its scroll
 * spot kept in a parallel map so a recycled row can be restored. Further pages load when that
 * inner list reaches its end, one request at a time per inner adapter. Adding a channel calls the
 * server, appends the id to the stored list and broadcasts a change when a new home URL comes
 * back.
 */
package com.velretia.news.ui.adapter;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.graphics.Bitmap;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;
import android.widget.Toast;

import com.bigkoo.convenientbanner.ConvenientBanner;
import com.bigkoo.convenientbanner.NetworkImageHolderView;
import com.bigkoo.convenientbanner.holder.CBViewHolderCreator;
import com.bigkoo.convenientbanner.listener.OnItemClickListener;
import com.squareup.picasso.Picasso;
import com.velretia.model.entity.Banner;
import com.velretia.model.entity.Feed;
import com.velretia.model.entity.SelectArticle;
import com.velretia.model.model.AppSettingsModel;
import com.velretia.model.model.SelectModel;
import com.velretia.model.net.response.ArticleListResp;
import com.velretia.model.net.response.SelectChannelResp;
import com.velretia.news.CustomApplication;
import com.velretia.news.R;
import com.velretia.news.customview.SpacingTextView;
import com.velretia.news.ui.activity.ArticleActivity;
import com.velretia.news.ui.activity.ChannelActivity;
import com.velretia.news.util.SerializeUtil;
import com.velretia.news.util.TextSizeUtil;

import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.HashSet;
import java.util.List;
import java.util.Map;
import java.util.Set;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import rx.Subscriber;
import rx.functions.Func1;

/**
 * Item type comes straight from Feed.getLayoutType, so the constants below must match the values
 * the server data carries.
 */
public class SelectAdapter extends BaseRecyclerAdapter<Feed> {

    /**
     * Only the placeholder Feed built in this class carries this type; it has no SelectArticle,
     * which is why onBindVH lets position 0 through with null data.
     */
    private static final int TYPE_BANNER = -1;
    private static final int TYPE_NORMAL = 2;
    private static final int TYPE_FULL = 3;
    private static final int TYPE_HORIZONTAL = 4;
    private SimpleDateFormat simpleDateFormat;

    /**
     * Articles shown as banner pages; the banner's page index i maps straight back to
     * banners.get(i) on click.
     */
    private List<SelectArticle> banners;

    /**
     * The single banner holder, created once and handed back for every banner view request so the
     * carousel and its turning state survive rebinding.
     */
    private Header header;
    /**
     * Reference time for the "x ago" labels, reset on every setDatas or addDatas, so ages are
     * measured from when the data was loaded rather than when a row is drawn.
     */
    private long currentTime;

    /**
     * Inner adapters keyed by outer adapter position, so a recycled HorizontalView can reattach
     * the same list instead of fetching again.
     */
    private Map<Integer,HorizontalRecyclerAdapter> horizontalAdapters;

    /**
     * Saved scroll spot per outer position as {top offset of first visible child, its adapter
     * position}, written when scroll state changes and read back on rebind.
     */
    private Map<Integer,int[]> indexs;

    /**
     * Inner adapters with a next-page request in flight; Set.add returning false for a member
     * already present keeps a second request from starting.
     */
    private Set<HorizontalRecyclerAdapter> loadingAdapters;

    /**
     * Channel ids decoded from the "channels" preference; stays null until a non-empty value has
     * been read, in which case no icon is set for horizontal rows.
     */
    private int[] channels;

    /**
     * Created lazily and shared by every first-page and next-page request.
     */
    private SelectModel selectModel;

    /**
     * Set once the banner has been given pages and started turning.
     */
    private boolean isHeaderInit;
    private AppSettingsModel appSettingsModel;

    public SelectAdapter(Context context) {
        super(context);
        simpleDateFormat = new SimpleDateFormat("MM月dd日");
        horizontalAdapters = new HashMap<>();
        indexs = new HashMap<>();
        loadingAdapters = new HashSet<>();
    }


    /**
     * Inserts a banner placeholder at index 0 without notifying the RecyclerView; the caller must
     * refresh the view.
     */
    public void addHeader(List<Banner> datas) {
        Feed data = new Feed();
        data.setLayoutType(TYPE_BANNER);
        mDatas.add(0, data);
    }

    /**
     * Needs a non-empty list, since it reads index 0 directly.
     */
    public boolean hasHeader() {
        return mDatas.get(0).getLayoutType() == TYPE_BANNER;
    }

    @Override
    public void addDatas(List<Feed> datas) {
        // Refreshing the reference time here makes every row's age label, old rows included,
        // measure against the latest load.
        currentTime = System.currentTimeMillis();
        super.addDatas(datas);
    }

    @Override
    public void setDatas(List<Feed> datas) {
        // Reloads the selected channel ids so the add-channel icons reflect choices saved since
        // the last load.
        currentTime = System.currentTimeMillis();
//读取用户选择的频道
        SharedPreferences sp = mContext.getSharedPreferences("yxnews_sp_selected_channels", Context.MODE_PRIVATE);
        String strChannels = sp.getString("channels", "");
        if(!TextUtils.isEmpty(strChannels)){
            // An empty preference leaves channels at whatever it held before, so a value read
            // earlier is kept.
            channels = (int[]) SerializeUtil.decode(strChannels);
        }
        super.setDatas(datas);
    }

    /**
     * Rebuilds the list as banner placeholder first, then the given feeds; datas must not be null.
     */
    public void setDatas(List<Feed> datas, List<SelectArticle> banners){
        if (!mDatas.isEmpty()){
            mDatas.clear();
        }
        //读取用户选择的频道
        SharedPreferences sp = mContext.getSharedPreferences("yxnews_sp_selected_channels",Context.MODE_PRIVATE);
         String strChannels = sp.getString("channels","");
        if(!TextUtils.isEmpty(strChannels)){
            channels = (int[]) SerializeUtil.decode(strChannels);
        }
        Log.i("http","channel length = "+ Arrays.toString(channels));
        // Cached inner adapters are keyed by position, so they are dropped here because the new
        // list can put different channels at the same positions.
        horizontalAdapters.clear();
        currentTime = System.currentTimeMillis();
        this.banners = banners;
        // This placeholder has no article data; the Header branch of onBindVH fills the banner
        // from the banners field instead.
        Feed data = new Feed();
        data.setLayoutType(TYPE_BANNER);
        mDatas.add(data);
        int size = datas.size();
        mDatas.addAll(datas);
        notifyDataSetChanged();
    }


    /**
     * Returns the layout type itself, so any value other than the four known types still reaches
     * createMyViewHolder, which falls back to the normal layout.
     */
    @Override
    public int getItemViewType(int position) {
        return mDatas.get(position).getLayoutType();
    }

    /**
     * Writes a relative age built from currentTime minus time in milliseconds: minutes up to an
     * hour, then hours, days up to 30, months of 30 days up to 12, then years. For example 30
     * minutes gives "30分钟前", 90 minutes gives "1小时前", 50 hours gives "2天前", 45 days gives "1个月前"
     * and 400 days gives month 13 and so "1年前".
     */
    public void setTime(long time, TextView textView) {
        long d = currentTime - time;
        // A time later than currentTime gives a negative difference and an empty label.
        if (d<0){
            textView.setText("");
        }else {
            long mi = d/(60*1000)%60;
            // Compares whole minutes, so the hour form starts above 60 minutes.
            if (d/(60*1000)>60){
                long hh = d/(60*60*1000);
                // Hours above 24 switch to days; 24 hours or fewer still show as hours.
                if (hh>24){
                    int day = (int)(hh/24);
                    if (day<=30){
                        textView.setText(day+"天前");
                    }else {
                        int month = day/30;
                        if (month<=12){
                            textView.setText(month+"个月前");
                        }else {
                            int year = month / 12;
                            textView.setText(year+"年前");
                        }
                    }
                }else {
                    textView.setText(hh+"小时前");
                }
            }else {
                textView.setText(mi+"分钟前");
            }
        }
    }

    /**
     * 字符串的全角转换为半角
     * @param input 输入字符串
     * @return 半角字符串
     */
    public String ToDBC(String input) {
        // Works on a char copy and maps one code unit to an ASCII space and every code unit
        // strictly between 65280 and 65375 down by 65248, so 65281 becomes 33; everything else is
        // left as is.
        char[] c = input.toCharArray();
        for (int i = 0; i< c.length; i++) {
            if (c[i] == 12288) {
                c[i] = (char) 32;
                continue;
            }if (c[i]> 65280&& c[i]< 65375)
                c[i] = (char) (c[i] - 65248);
        }
        return new String(c);
    }

    /**
     * 替换部分全角标点，并把『』替换为空格
     */
    public String stringFilter(String str){
        // Each replaceAll takes a regex, but these single characters carry no regex meaning, so
        // they match literally. For example "【A】：B" becomes "[A]:B" and "『A』" becomes " A " and
        // then "A" after trim.
        String afterReplace;
        afterReplace = str.replaceAll("【","[");
        afterReplace = afterReplace.replaceAll("】","]");
        afterReplace = afterReplace.replaceAll("！","!");
        afterReplace = afterReplace.replaceAll("：",":");
        String regEx="[『』]"; // 清除掉特殊字符
        Pattern p = Pattern.compile(regEx);
        Matcher m = p.matcher(afterReplace);
        afterReplace =  m.replaceAll(" ").trim();
        return afterReplace;
    }

    /**
     * Binds by holder class, not by view type; each branch reads a different part of the same
     * SelectArticle.
     */
    @Override
    protected void onBindVH(RecyclerView.ViewHolder holder, final int position) {
        Log.i("recycler","onBindVH");
        // The banner placeholder at position 0 has null data; at any later position null data
        // makes the row stay as last bound.
        final SelectArticle data = mDatas.get(position).getData();
        if (position > 0&&null==data){
            return;
        }
        if (holder instanceof NormalHolder){
            // Spaces are stripped from the title, and spacing is set on every bind because
            // NormalHolder does not set it when created.
            String title = data.getTitle();
            ((NormalHolder) holder).title.setSpacing(2);
            ((NormalHolder) holder).title.setText(title.replace(" ",""));
            // createTime is in seconds and is widened to milliseconds with a long multiply before
            // comparing with currentTime.
            setTime(data.getCreateTime() * 1000L,((NormalHolder) holder).time);
            ((NormalHolder) holder).commentCount.setText(data.getCommentCount());
            String img = data.getImg();
            // RGB_565 decodes without alpha at two bytes per pixel, half the memory of ARGB_8888.
            Picasso.with(mContext).load(img).config(Bitmap.Config.RGB_565).into(((NormalHolder) holder).image);
            String channelName = data.getChannelName();
            ((NormalHolder) holder).category.setText(channelName);
            // The listener captures this bind's data, so each rebind replaces it with one pointing
            // at the current article.
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    intent.putExtra("article",data);
                    mContext.startActivity(intent);
                }
            });
        }else if (holder instanceof FullHolder){
            // Same binding as the normal row, except the title keeps its spaces and its spacing is
            // set once in FullHolder.
            String title = data.getTitle();
            ((FullHolder) holder).title.setText(title);
            setTime(data.getCreateTime() * 1000L,((FullHolder) holder).time);
            ((FullHolder) holder).commentCount.setText(data.getCommentCount());
            String img = data.getImg();
            Picasso.with(mContext).load(img).config(Bitmap.Config.RGB_565).into(((FullHolder) holder).image);
            String channelName = data.getChannelName();
            ((FullHolder) holder).category.setText(channelName);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    Intent intent = new Intent(mContext, ArticleActivity.class);
                    intent.putExtra("article",data);
                    mContext.startActivity(intent);
                }
            });
        }else if (holder instanceof HorizontalView){
            ((HorizontalView) holder).itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Tapping anywhere on the channel row outside the add icon opens the channel
                    // page with its url, id and name.
                    Intent intent = new Intent(mContext, ChannelActivity.class);
                    intent.putExtra("url",data.getUrl());
                    intent.putExtra("id",data.getId());
                    intent.putExtra("name",data.getName());
                    mContext.startActivity(intent);
                }
            });
            String channelIdStr = data.getId();
            // A non-numeric id makes valueOf throw, the empty catch skips the icon update, and the
            // recycled view keeps the icon from its previous bind.
            int channelIdint = 0;
                try {
                    channelIdint = Integer.valueOf(channelIdStr);
                    // The icon is only chosen when stored channels exist; the loop stops at the
                    // first match.
                    if(channels != null){
                        boolean isSelected = false;
                        for (int i = 0; i < channels.length; i++){
                            if(channelIdint==channels[i]){
                                ((HorizontalView) holder).imageAdd.setImageResource(R.mipmap.icon_add_channel2);
                                isSelected = true;
                                break;
                            }

                        }
                        // Resetting the icon here is needed because holders are recycled and could
                        // still show the selected icon from another channel.
                        if(!isSelected){
                            ((HorizontalView) holder).imageAdd.setImageResource(R.mipmap.icon_add_channel);
                        }
                    }
                }
                catch(Exception e)
                {
                                  }
            ((HorizontalView) holder).imageAdd.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    addChannel(data.getId());
                }
            });
            ((HorizontalView) holder).channelName.setText(data.getName());
            // Looked up by outer position, so a cached adapter belongs to whatever channel sat at
            // that position when it was stored.
            final HorizontalRecyclerAdapter adapter = horizontalAdapters.get(position);
            if (adapter == null){
                // The adapter is attached at once but only cached after a successful first page,
                // so rebinding this position before that reply creates another adapter and sends
                // another request.
                final HorizontalRecyclerAdapter adapterNew = new HorizontalRecyclerAdapter(mContext);
                ((HorizontalView) holder).recyclerView.setAdapter(adapterNew);
                ((HorizontalView) holder).recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    // setOnScrollListener replaces the previous listener rather than adding one,
                    // so a recycled holder never keeps paging for an adapter it no longer shows.
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        //用于获取滚动位置
                        if (recyclerView.getLayoutManager()!=null){
                            // Stores offset first and position second; the restore call below
                            // reads them in the reverse order it needs.
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            View topView = layoutManager.getChildAt(0);//获取可视的第一个view
                            if(topView != null){

                                int lastOffset = topView.getTop();//获取与该view的顶部的偏移量
                                int lastPosition = layoutManager.getPosition(topView);  //得到该View的数组位置
                                // The captured position ties this saved spot to the outer row that
                                // was bound, not to the holder.
                                indexs.put(position,new int[]{lastOffset,lastPosition});
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Fires the next-page check only when the last item is fully visible; a
                        // list that is empty or still loading compares against -1.
                        int endCompletelyPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        if (endCompletelyPosition == adapterNew.getItemCount() - 1){
                            if (adapterNew.getHasMore() == 1){
                                String nextUrl = adapterNew.getNextUrl();
                                // Needs more pages flagged as 1 and a non-empty next URL; the set
                                // add is last so an adapter is only marked busy when a request
                                // will really start.
                                if (!TextUtils.isEmpty(nextUrl) && loadingAdapters.add(adapterNew)){
                                    if (selectModel == null){
                                        selectModel = new SelectModel();
                                    }
                                    selectModel.getArticleList(nextUrl).subscribe(new Subscriber<ArticleListResp>() {
                                        @Override
                                        public void onCompleted() {
                                            loadingAdapters.remove(adapterNew);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadingAdapters.remove(adapterNew);
                                        }

                                        @Override
                                        public void onNext(ArticleListResp articleListResp) {
                                            // Only error code 0 updates the paging state and
                                            // appends items; any other code leaves the adapter as
                                            // it was, and completion still frees it for another
                                            // try.
                                            switch (articleListResp.getError()){
                                                case 0:
                                                    int hasMore = articleListResp.getHasMore();
                                                    adapterNew.setHasMore(hasMore);
                                                    String nextUrl = articleListResp.getNextUrl();
                                                    adapterNew.setNextUrl(nextUrl);
                                                    List<Feed> list = articleListResp.getList();
                                                    adapterNew.addDatas(list);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
                // First-page load for this channel, using its recommendUrl rather than the paging
                // URL.
                if (selectModel == null){
                    selectModel = new SelectModel();
                }
                // Failures are ignored, leaving the inner list empty and the position uncached so
                // the next bind tries again.
                selectModel.getArticleList(data.getRecommendUrl()).subscribe(new Subscriber<ArticleListResp>() {
                    @Override
                    public void onCompleted() {

                    }

                    @Override
                    public void onError(Throwable e) {

                    }

                    @Override
                    public void onNext(ArticleListResp articleListResp) {
                        switch (articleListResp.getError()){
                            case 0:
                                int hasMore = articleListResp.getHasMore();
                                adapterNew.setHasMore(hasMore);
                                String nextUrl = articleListResp.getNextUrl();
                                adapterNew.setNextUrl(nextUrl);
                                List<Feed> list = articleListResp.getList();
                                adapterNew.setDatas(list);
                                // Caching happens only on a successful reply, after the data is
                                // set.
                                horizontalAdapters.put(position,adapterNew);
                                break;
                        }
                    }
                });
            }else {
                ((HorizontalView) holder).recyclerView.setAdapter(adapter);
                // Restores the first visible item and its top offset saved by the scroll listener,
                // if this position was ever scrolled.
                int[] index = indexs.get(position);
                if(index!=null){
                    RecyclerView.LayoutManager layoutManager = ((HorizontalView) holder).recyclerView.getLayoutManager();
                    if (layoutManager != null){
                        ((LinearLayoutManager) layoutManager).scrollToPositionWithOffset(index[1],index[0]);
                    }
                }
                ((HorizontalView) holder).recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
                    // Same paging rules as for a new adapter, applied to the cached one that was
                    // just reattached.
                    @Override
                    public void onScrollStateChanged(RecyclerView recyclerView, int newState) {
                        //用于获取滚动位置
                        if (recyclerView.getLayoutManager()!=null){
                            LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                            View topView = layoutManager.getChildAt(0);//获取可视的第一个view
                            if(topView != null){

                                int lastOffset = topView.getTop();//获取与该view的顶部的偏移量
                                int lastPosition = layoutManager.getPosition(topView);  //得到该View的数组位置
                                indexs.put(position,new int[]{lastOffset,lastPosition});
                            }
                        }
                    }

                    @Override
                    public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                        // Compared against the cached adapter's own count, so pages appended
                        // earlier are included.
                        int endCompletelyPosition = ((LinearLayoutManager) recyclerView.getLayoutManager()).findLastCompletelyVisibleItemPosition();
                        if (endCompletelyPosition == adapter.getItemCount() - 1){
                            if (adapter.getHasMore() == 1){
                                String nextUrl = adapter.getNextUrl();
                                // If a request for this adapter is already in flight from a
                                // previous bind, add returns false and no second request starts.
                                if (!TextUtils.isEmpty(nextUrl) && loadingAdapters.add(adapter)){
                                    if (selectModel == null){
                                        selectModel = new SelectModel();
                                    }
                                    selectModel.getArticleList(nextUrl).subscribe(new Subscriber<ArticleListResp>() {
                                        @Override
                                        public void onCompleted() {
                                            loadingAdapters.remove(adapter);
                                        }

                                        @Override
                                        public void onError(Throwable e) {
                                            loadingAdapters.remove(adapter);
                                        }

                                        @Override
                                        public void onNext(ArticleListResp articleListResp) {
                                            switch (articleListResp.getError()){
                                                case 0:
                                                    int hasMore = articleListResp.getHasMore();
                                                    adapter.setHasMore(hasMore);
                                                    String nextUrl = articleListResp.getNextUrl();
                                                    adapter.setNextUrl(nextUrl);
                                                    List<Feed> list = articleListResp.getList();
                                                    adapter.addDatas(list);
                                                    break;
                                            }
                                        }
                                    });
                                }
                            }
                        }
                    }
                });
            }
        }else if (holder instanceof Header){
            // With no banners the header is left unconfigured and turning is not started here.
            if (banners != null && !banners.isEmpty()){
                // Image URLs and titles are built as parallel lists in banner order so the page
                // index, title and click target all line up.
                ArrayList<String> imgurls = new ArrayList<>();
                ArrayList<String> titles = new ArrayList<>();
                for (int i = 0;i<banners.size(); i++){
                    SelectArticle flash = banners.get(i);
                    imgurls.add(flash.getImg());
                    titles.add(flash.getTitle());
                }
                final SelectArticle article = banners.get(0);
                ((Header) holder).banner.setTitles(titles);
                ((Header) holder).banner.setPages(
                        new CBViewHolderCreator<NetworkImageHolderView>() {
                            @Override
                            public NetworkImageHolderView createHolder() {
                                return new NetworkImageHolderView();
                            }
                        }, imgurls)
                        .setPageIndicator(new int[]{R.mipmap.icon_banner_indicator, R.mipmap.icon_banner_indicator_focused})
                        .setOnItemClickListener(new com.bigkoo.convenientbanner.listener.OnItemClickListener() {
                            @Override
                            public void onItemClick(int i) {
                                // Reads the banners field at click time, so it follows whatever
                                // list the last two-argument setDatas supplied.
                                SelectArticle b = banners.get(i);
                                Intent intent = new Intent(mContext,ArticleActivity.class);
                                intent.putExtra("article",b);
                                mContext.startActivity(intent);
                            }
                        });
                // Starts auto turning only if the banner is not already turning, so rebinding does
                // not restart the timer.
                startTurning();
                isHeaderInit = true;
            }
        }
    }

    /**添加频道
     * 成功后把频道id追加到本地保存的频道列表*/
    public void addChannel(final String channelId){
        if (appSettingsModel == null){
            appSettingsModel = new AppSettingsModel();
        }
        // The map step runs for each server reply whatever its error code, and passes the reply
        // through unchanged.
        appSettingsModel.addChannel(channelId)
                .map(new Func1<SelectChannelResp, SelectChannelResp>() {
                         @Override
                         public SelectChannelResp call(SelectChannelResp selectChannelResp) {
                              //获取本地已保存的channels
                             SharedPreferences sp = mContext.getSharedPreferences("yxnews_sp_selected_channels", Context.MODE_PRIVATE);
                             // The append only happens when a list is already stored; with no
                             // stored value nothing is written.
                             String strChannels = sp.getString("channels", "");
                             try{
                                 if(!TextUtils.isEmpty(strChannels)){
                                     // The field gets the list as stored before the append; the
                                     // new array is only written to preferences, so the field
                                     // catches up on the next setDatas.
                                     channels = (int[]) SerializeUtil.decode(strChannels);
                                     int[] newChannels = new int[channels.length+1];
                                     System.arraycopy(channels, 0, newChannels, 0, channels.length);
                                     // The id is appended without checking whether it is already
                                     // in the list; a non-numeric id throws here and the empty
                                     // catch skips the write.
                                     int channelIdint = Integer.valueOf(channelId);
                                     newChannels[newChannels.length - 1] = channelIdint;
                                     SharedPreferences.Editor editor = sp.edit();
                                     editor.putString("channels", SerializeUtil.encode(newChannels));
                                     editor.commit();
                                 }
                             }
                             catch(Exception e)
                             {
                             }
                             // Returning the same reply lets onNext act on the server's error code
                             // and message.
                             return selectChannelResp;
                         }
                     }
                )
                .subscribe(new Subscriber<SelectChannelResp>() {

                @Override
                public void onCompleted() {

                }

                @Override
                public void onError(Throwable e) {
                    // Shows the raw exception text for a network or mapping failure.
                    Toast.makeText(mContext,e.toString(),Toast.LENGTH_SHORT).show();
                }

                @Override
                public void onNext(SelectChannelResp select) {
                    // Code 0 may store a new home URL and announce it; every code shows the
                    // server's message.
                    switch (select.getError()) {
                        case 0:
                            String homeUrl = select.getHomeUrl();
                            if (!TextUtils.isEmpty(homeUrl)){
                                // The home URL is written only when the reply carries a non-empty
                                // one, and the broadcast is sent only after that write.
                                SharedPreferences sp = mContext.getSharedPreferences("home_url", Context.MODE_PRIVATE);
                                SharedPreferences.Editor editor = sp.edit();
                                editor.putString("url",select.getHomeUrl());
                                editor.commit();
                                // Listeners for this action are expected to reload with the new
                                // channel set; the action string must match the receiver's filter
                                // exactly.
                                mContext.sendBroadcast(new Intent("news_action_change_channels"));
                            }
                            Toast.makeText(mContext,select.getMsg(),Toast.LENGTH_SHORT).show();
                            break;
                        default:
                            Toast.makeText(mContext,select.getMsg(),Toast.LENGTH_SHORT).show();
                            break;
                    }
                }
            });
    }

    @Override
    protected RecyclerView.ViewHolder createMyViewHolder(ViewGroup viewGroup, int itemType) {
        // Unknown types fall through to the normal layout, so a new layout type from the server
        // still gets a holder.
        Log.i("recycler","createMyViewHolder");
        RecyclerView.ViewHolder holder = null;
        // Normal image sizing: width is 45% of the screen width and height 77% of that, e.g. 1080
        // gives 486 by 374 after int truncation.
        if(itemType == TYPE_NORMAL){
            View v = mInflater.inflate(R.layout.item_select_news_normal,viewGroup,false);
            holder = new NormalHolder(v);
            ViewGroup.LayoutParams layoutParams = ((NormalHolder) holder).image.getLayoutParams();
            layoutParams.width = ((int) ((CustomApplication.sWidth) * 0.45));
            layoutParams.height =((int) ((layoutParams.width) * 0.77));
        }else if (itemType == TYPE_FULL){
            View v = mInflater.inflate(R.layout.item_select_news_full,viewGroup,false);
            holder = new FullHolder(v);
        }else if (itemType == TYPE_BANNER){
            // Returns the one cached banner holder on every request, keeping the carousel that
            // startTurning and stopTurning control.
            if (header == null){
                View v = mInflater.inflate(R.layout.select_banner, viewGroup, false);
                header = new Header(v);
                holder = header;
            }else {
                holder = header;
            }
        }else if (itemType == TYPE_HORIZONTAL){
            View v = mInflater.inflate(R.layout.item_select_horizontal_view,viewGroup,false);
            holder = new HorizontalView(v);
        }else {
            // Same inflation and image sizing as the normal type.
            View v = mInflater.inflate(R.layout.item_select_news_normal,viewGroup,false);
            holder = new NormalHolder(v);
            ViewGroup.LayoutParams layoutParams = ((NormalHolder) holder).image.getLayoutParams();
            layoutParams.width = ((int) ((CustomApplication.sWidth) * 0.45));
            layoutParams.height =((int) ((layoutParams.width) * 0.77));
        }
        return holder;
    }

    /**
     * Turns pages every 5000 ms and does nothing if the banner is not yet created or already
     * turning.
     */
    public void startTurning(){
        if (header != null && header.banner != null){
            if (!header.banner.isTurning()){
                header.banner.startTurning(5000);
            }
        }
    }

    /**
     * Stops auto turning only when it is running; safe to call before the banner exists.
     */
    public void stopTurning(){
        if (header != null && header.banner != null){
            if (header.banner.isTurning()){
                header.banner.stopTurning();
            }
        }
    }

    /**
     * Holds the views of a normal article row; TextSizeUtil is applied to the whole item view when
     * it is created.
     */
    static class NormalHolder extends RecyclerView.ViewHolder{
        private SpacingTextView title;
        private TextView category;
        private ImageView image;
        private TextView time;
        private TextView commentCount;

        public NormalHolder(View itemView) {
            super(itemView);
            title = (SpacingTextView) itemView.findViewById(R.id.text_title);
            category = (TextView) itemView.findViewById(R.id.text_category);
            image = (ImageView) itemView.findViewById(R.id.imageview_image);
            time = (TextView) itemView.findViewById(R.id.text_time);
            commentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
            TextSizeUtil.resetSize(itemView);
        }
    }


    /**
     * Full-width article row with title spacing fixed once at creation.
     */
    static class FullHolder extends RecyclerView.ViewHolder{
        private SpacingTextView title;
        private ImageView image;
        private TextView category;
        private TextView time;
        private TextView commentCount;

        public FullHolder(View itemView) {
            super(itemView);
            title = (SpacingTextView) itemView.findViewById(R.id.text_title);
            title.setSpacing(2);
            category = (TextView) itemView.findViewById(R.id.text_category);
            image = (ImageView) itemView.findViewById(R.id.imageview_image);
            time = (TextView) itemView.findViewById(R.id.text_time);
            commentCount = (TextView) itemView.findViewById(R.id.text_comment_count);
            TextSizeUtil.resetSize(itemView);
            ViewGroup.LayoutParams layoutParams = image.getLayoutParams();
            // Image height keeps a 1160:485 ratio to the screen width with integer division, e.g.
            // 1080 gives 451.
            layoutParams.height = CustomApplication.sWidth*485/1160;
            image.setLayoutParams(layoutParams);
        }
    }

    /**
     * Wraps the ConvenientBanner that shows the banner articles.
     */
    static class Header extends RecyclerView.ViewHolder{
        private ConvenientBanner banner;

        public Header(View itemView) {
            super(itemView);
            banner = (ConvenientBanner) itemView.findViewById(R.id.convenientBanner);
        }
    }

    /**
     * A channel row holding its own inner list, the channel name and the add-channel icon.
     */
    static class HorizontalView extends RecyclerView.ViewHolder{
        private RecyclerView recyclerView;
        private TextView channelName;
        private ImageView imageAdd;
        public HorizontalView(View itemView) {
            super(itemView);
            Log.i("recycler"," new HorizontalView");
            recyclerView = (RecyclerView) itemView.findViewById(R.id.recyclerview);
            // Each row gets its own horizontal LinearLayoutManager, which onBindVH casts to
            // LinearLayoutManager for paging and scroll restore.
            LinearLayoutManager linearLayoutManager = new LinearLayoutManager(itemView.getContext());
            linearLayoutManager.setOrientation(LinearLayoutManager.HORIZONTAL);
            recyclerView.setLayoutManager(linearLayoutManager);
            channelName = (TextView) itemView.findViewById(R.id.text_channelname);
            imageAdd = (ImageView) itemView.findViewById(R.id.image_add_channel);
            TextSizeUtil.resetSize(itemView);
        }
    }
}
