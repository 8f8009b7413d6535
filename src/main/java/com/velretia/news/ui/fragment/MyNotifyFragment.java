/*
 * Shows the user's notification messages as a paged list. The first page is requested through
 * lazyLoad once the fragment is prepared and visible, and later pages through loadMore when the
 * list is scrolled to its end. MyNotifyPresenter answers through the MyNotifyView callbacks below,
 * which keep hasMore and lastkey for the next page and then fill or extend the adapter. Each
 * non-empty page first passes through readMsg, which marks its unread rows read and sends their
 * ids in one request. A successful read reply asks the MessageActivity host to refresh its message
 * count.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.annotation.Nullable;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.model.entity.MsgComment;
import com.velretia.model.net.response.BaseResp;
import com.velretia.model.net.response.MsgCommentResp;
import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.presenter.MyNotifyPresenter;
import com.velretia.news.ui.activity.MessageActivity;
import com.velretia.news.ui.adapter.MyNotifyAdapter;
import com.velretia.news.ui.views.MyNotifyView;

import java.util.ArrayList;
import java.util.List;

public class MyNotifyFragment extends BaseFragment implements MyNotifyView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * Set from each successful reply; only the value 1 lets the scroll listener ask for another
     * page.
     */
    private int hasMore;
    /**
     * True from loadMore until loadMoreReuslt or loadMoreError clears it.
     */
    private boolean isLoadingMore;
    /**
     * Paging key from the latest successful reply, handed back to the presenter by loadMore.
     */
    private String lastkey;
    private MyNotifyAdapter adapter;
    /**
     * Built with this fragment as its view, so replies come back to the callbacks below; released
     * in onDestroy.
     */
    private MyNotifyPresenter presenter = new MyNotifyPresenter(this);
    private View rootView;
    private SpaceItemDecoration itemDecoration;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_my_notify, container, false);
        ButterKnife.bind(this, rootView);

        adapter = new MyNotifyAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemDecoration = new SpaceItemDecoration(1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        // Loading fires whenever the last item is fully visible, but not while a next page is
        // pending, so the same lastkey is not requested twice.
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 rows loaded, this must reach 19 (getItemCount() - 1) before another page
                // is requested.
                int endCompletelyPosition = manager.findLastCompletelyVisibleItemPosition();
                if (endCompletelyPosition == adapter.getItemCount() - 1 && hasMore == 1 && !isLoadingMore) {
                    loadMore();
                }
            }
        });

        // Marks the view ready, then retries lazyLoad in case the fragment was already visible
        // before its view existed.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    //设置已读信息
    public List<MsgComment> readMsg(List<MsgComment> msgCommentList) {
        // Sets the read flag from 0 to 1 on the objects themselves, so the returned list is the
        // one passed in, changed in place and shown as read before the server answers.
        List<String> strings = new ArrayList<>();
        for (MsgComment msgComment : msgCommentList) {
            int haveRead = msgComment.getRead();
            if (haveRead == 0) {
                msgComment.setRead(1);
                strings.add(msgComment.getId());
            }
        }
        if (!strings.isEmpty()) {
            // For ids 12 and 15, toString gives "[12, 15]"; cutting the brackets and then the
            // spaces leaves "12,15" for the presenter.
            String str = strings.toString();
            Log.i("http", "msg str = " + str);
            str = str.substring(1, str.length() - 1);
            Log.i("http", "msg strids = " + str);
            str = str.replace(" ", "");
            presenter.readMsg(str);
        }
        return msgCommentList;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Loads only when the view exists and is visible, no first page has arrived yet, and none
        // is in flight.
        if (!isPrepared || !isVisible || mHasLoadedOnce || mIsloadingOnce) {
            return;
        }
        //加载数据
        mIsloadingOnce = true;
        // Both getNotifyResult and getNotifyError clear this flag, so a failed attempt can be
        // retried by a later lazyLoad.
        presenter.getMyNotify();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        if (presenter != null) {
            presenter.onDestroy();
        }
    }

    public void loadMore() {
        isLoadingMore = true;
        presenter.loadMore(lastkey);
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    @Override
    public void getNotifyResult(MsgCommentResp msgCommentResp) {
        switch (msgCommentResp.getError()) {
            case 0:
                //成功
                hasMore = msgCommentResp.getHasMore();
                lastkey = msgCommentResp.getLastkey();
                List<MsgComment> msgComments = msgCommentResp.getList();
                // mHasLoadedOnce is set only when rows arrive, so an empty first page lets
                // lazyLoad ask again; setDatas replaces the list.
                if (msgComments != null && !msgComments.isEmpty()) {
                    mHasLoadedOnce = true;
                    msgComments = readMsg(msgComments);
                    adapter.setDatas(msgComments);
                }
                break;
            // Shows the server's message and logs out through the host; the cast requires the host
            // to be a MessageActivity.
            case -1001:
                //重新登录
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                ((MessageActivity) getActivity()).logout();
                break;
            default:
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared after every error code, including the logout case.
        mIsloadingOnce = false;
    }

    @Override
    public void getNotifyError(Throwable throwable) {
        mIsloadingOnce = false;
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreReuslt(MsgCommentResp msgCommentResp) {
        // Cleared before the error code is checked, so the next scroll to the end can ask again.
        isLoadingMore = false;
        switch (msgCommentResp.getError()) {
            case 0:
                //成功
                hasMore = msgCommentResp.getHasMore();
                lastkey = msgCommentResp.getLastkey();
                List<MsgComment> msgComments = msgCommentResp.getList();
                if (msgComments != null && !msgComments.isEmpty()) {
                    msgComments = readMsg(msgComments);
                    adapter.addDatas(msgComments);
                }
                break;
            default:
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        isLoadingMore = false;
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void readMsgResult(BaseResp baseResp) {
        // Only code 0 refreshes the host's count; other codes change nothing.
        switch (baseResp.getError()) {
            case 0:
                //成功
                ((MessageActivity) getActivity()).updateMessageCount();
                break;
        }
    }

    @Override
    public void readMsgError(Throwable throwable) {

    }
}
