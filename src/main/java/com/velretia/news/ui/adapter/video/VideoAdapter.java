/*
 * Binds a list of YXVideo items to rows that each hold a video player with its own
 * TxVideoPlayerController. Binding a row wires several listeners. Sending danmu text shows it in a
 * toast. Tapping the detail view opens Video2Activity with the video's data and the inline
 * player's position. Two player-ready listeners fetch the video's comments through one lazily
 * created ArticleModel and show them as danmaku. The prepared listener keeps hasMore and nextUrl
 * from each response, and those two values decide whether a load-more request on the barrage view
 * fetches another page.
 */
package com.velretia.news.ui.adapter.video;

import android.content.Context;
import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import com.velretia.model.entity.ArticleComment;
import com.velretia.model.entity.YXVideo;
import com.velretia.model.model.ArticleModel;
import com.velretia.model.net.request.SendArticleCommentReq;
import com.velretia.model.net.response.ArticleCommentListResp;
import com.velretia.news.R;
import com.velretia.news.ui.activity.MainActivity;
import com.velretia.news.ui.activity.Video2Activity;
import com.velretia.video.NiceVideoPlayer;
import com.velretia.video.TxVideoPlayerController;
import com.velretia.video.customview.BarrageVideoView;

import java.util.ArrayList;
import java.util.List;

import rx.Subscriber;

public class VideoAdapter extends RecyclerView.Adapter<VideoViewHolder> {

    /**
     * Starts empty so getItemCount returns 0 before data arrives. The two-argument constructor and
     * setmVideoList store the caller's list reference in place of it.
     */
    private List<YXVideo> mVideoList = new ArrayList<>();
    private Context mContext;

    public VideoAdapter(Context context) {
        this.mContext = context;
    }

    public VideoAdapter(Context context, List<YXVideo> videoList) {
        this.mContext = context;
        this.mVideoList = videoList;
    }

    public List<YXVideo> getmVideoList() {
        return mVideoList;
    }

    /**
     * Swapping the list refreshes every row.
     */
    public void setmVideoList(List<YXVideo> mVideoList) {
        this.mVideoList = mVideoList;
        notifyDataSetChanged();
    }

    @Override
    public VideoViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        View itemView = LayoutInflater.from(mContext).inflate(
                R.layout.item_video, parent, false);
        VideoViewHolder holder =  new VideoViewHolder(itemView);
        // Each created holder gets its own controller, which is reused whenever that holder is
        // rebound.
        TxVideoPlayerController controller = new TxVideoPlayerController(mContext);
        holder.setController(controller);
        return holder;
    }

    @Override
    public void onBindViewHolder(final VideoViewHolder holder, int position) {
        final YXVideo video = mVideoList.get(position);
        // The listener is replaced on each bind so it refers to this row's current video. It
        // builds a request carrying the video id and the typed text, then shows the text in a
        // toast.
        holder.mController.setOnSendDanmuListener(new TxVideoPlayerController.OnSendDanmuListener() {
            @Override
            public void send(String content) {
                SendArticleCommentReq sendArticleCommentReq = new SendArticleCommentReq();
                sendArticleCommentReq.setArticleId(video.getVid());
                sendArticleCommentReq.setContent(content);
                Toast.makeText(mContext,content,Toast.LENGTH_SHORT).show();
            }
        });
        holder.bindData(video);
        holder.viewDetail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The extras are url, imageurl, id, title, and currentProgress, which holds the
                // inline player's current position. The cast requires mContext to be a
                // MainActivity; any other context throws ClassCastException.
                Intent intent = new Intent(mContext, Video2Activity.class);
                intent.putExtra("url", video.getOrigUrl());
                intent.putExtra("imageurl", video.getSnapshotUrl());
                intent.putExtra("id", video.getVid());
                intent.putExtra("title", video.getVideoName());
                intent.putExtra("currentProgress", holder.mVideoPlayer.getCurrentPosition());
                ((MainActivity)mContext).startActivity(intent);
            }
        });

        // When danmaku is ready, the first page of comments is fetched. Only error code 0 is
        // handled: each comment's content is added with its list index, so three comments become
        // addDanmaku(c0, 0), (c1, 1), (c2, 2). Other codes and onError do nothing.
        holder.mVideoPlayer.setOnDanmakuPreparedListener(new NiceVideoPlayer.OnDanmakuPreparedListener() {
            public String nextUrl;
            public int hasMore;

            @Override
            public void prepared() {
                // A single ArticleModel is shared by all rows and created the first time a
                // listener needs it.
                if (articleModel == null) {
                    articleModel = new ArticleModel();
                }
                articleModel.getArticleCommentList(video.getVid())
                        .subscribe(new Subscriber<ArticleCommentListResp>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ArticleCommentListResp articleCommentListResp) {
                                switch (articleCommentListResp.getError()) {
                                    case 0:
                                        List<ArticleComment> list = articleCommentListResp.getList();
                                        hasMore = articleCommentListResp.getHasMore();
                                        nextUrl = articleCommentListResp.getNextUrl();
                                        if (list != null && !list.isEmpty()) {
                                            List<String> strList = new ArrayList<String>();
                                            for (int i = 0; i < list.size(); i++) {
                                                ArticleComment comment = list.get(i);
                                                String content = comment.getContent();
                                                strList.add(content);
                                                holder.mVideoPlayer.addDanmaku(content, i);
                                            }
                                        }
                                        break;
                                }
                            }
                        });
            }
        });
        holder.mVideoPlayer.setOnPreparedListener(new NiceVideoPlayer.OnPreparedListener() {
            // These paging fields belong to this listener instance, so each bind keeps its own
            // cursor. Both the first-page response and every load-more response write them.
            public int hasMore;
            public String nextUrl;

            @Override
            public void prepared(BarrageVideoView barrageVideoView) {
                if (articleModel == null) {
                    articleModel = new ArticleModel();
                }
                holder.mVideoPlayer.setOnloadMoreBarrageListener(new BarrageVideoView.OnLoadMoreListener() {
                    @Override
                    public void loadMore() {
                        // Requests another page only if the last response reported hasMore 1 and a
                        // non-empty nextUrl. A response with hasMore 0 ends paging, and each
                        // successful page replaces nextUrl for the next call.
                        if (hasMore == 1 && !TextUtils.isEmpty(nextUrl)) {
                            articleModel.loadMoreArticleCommentList(nextUrl)
                                    .subscribe(new Subscriber<ArticleCommentListResp>() {
                                        @Override
                                        public void onCompleted() {

                                        }

                                        @Override
                                        public void onError(Throwable e) {

                                        }

                                        @Override
                                        public void onNext(ArticleCommentListResp articleCommentListResp) {
                                            switch (articleCommentListResp.getError()) {
                                                case 0:
                                                    List<ArticleComment> list = articleCommentListResp.getList();
                                                    hasMore = articleCommentListResp.getHasMore();
                                                    nextUrl = articleCommentListResp.getNextUrl();
                                                    if (list != null && !list.isEmpty()) {
                                                        List<String> strList = new ArrayList<String>();
                                                        for (ArticleComment comment : list) {
                                                            String content = comment.getContent();
                                                            strList.add(content);
                                                        }
                                                        // The whole page of comment texts is added to the
                                                        // barrage view in one call.
                                                        barrageVideoView.addList(strList);
                                                    }
                                                    break;
                                            }
                                        }
                                    });

                        }
                    }
                });
                // This first-page response sets the paging state that the load-more listener
                // reads. Until it arrives, hasMore is 0 and nextUrl is null, so loadMore does
                // nothing.
                articleModel.getArticleCommentList(video.getVid())
                        .subscribe(new Subscriber<ArticleCommentListResp>() {
                            @Override
                            public void onCompleted() {
                            }

                            @Override
                            public void onError(Throwable e) {

                            }

                            @Override
                            public void onNext(ArticleCommentListResp articleCommentListResp) {
                                switch (articleCommentListResp.getError()) {
                                    case 0:
                                        List<ArticleComment> list = articleCommentListResp.getList();
                                        hasMore = articleCommentListResp.getHasMore();
                                        nextUrl = articleCommentListResp.getNextUrl();
                                        if (list != null && !list.isEmpty()) {
                                            List<String> strList = new ArrayList<String>();
                                            for (ArticleComment comment : list) {
                                                String content = comment.getContent();
                                                strList.add(content);
                                            }
                                        }
                                        break;
                                }
                            }
                        });
            }
        });
    }
    /**
     * Shared across rows and created lazily by the prepared listeners.
     */
    private ArticleModel articleModel;

    @Override
    public int getItemCount() {
        return mVideoList.size();
    }
}
