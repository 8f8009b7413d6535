/*
 * Three flags keep requests from doubling. mIsloadingOnce guards the first load, mHasLoadedOnce
 * stops further first loads once a non-empty page has arrived, and isLoadingMore guards paging.
 * The first page replaces the adapter's rows and later pages append. Both go through readMsg, and
 * a successful read report has MessageActivity recount the unread messages.
 */
package com.velretia.news.ui.fragment;

import android.os.Bundle;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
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
import com.velretia.news.presenter.MsgCommentPresenter;
import com.velretia.news.ui.activity.MessageActivity;
import com.velretia.news.ui.adapter.MsgCommentAdapter;
import com.velretia.news.ui.views.MsgCommentView;

import java.util.ArrayList;
import java.util.List;

/**
 * Replies to my comments: loads once when first visible, pages by lastkey and marks what it shows
 * as read, as MyNotifyFragment does for notices.
 */
public class MsgCommentFragment extends BaseFragment implements MsgCommentView {
    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    /**
     * 1 means the last answer reported more pages. It starts at 0, so no paging happens before the
     * first answer.
     */
    private int hasMore;
    private boolean isLoadingMore;
    /**
     * The server's cursor from the latest answer, sent back to fetch the following page.
     */
    private String lastkey;
    private MsgCommentAdapter adapter;
    /**
     * Created with the fragment rather than with the view, so it already exists when onCreateView
     * runs.
     */
    private MsgCommentPresenter presenter = new MsgCommentPresenter(this);

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View rootView = inflater.inflate(R.layout.fragment_msg_comment, container, false);
        ButterKnife.bind(this, rootView);
        adapter = new MsgCommentAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration(1));
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager manager = (LinearLayoutManager) recyclerView.getLayoutManager();
                // For example, with 20 rows: once row 19 is fully visible, hasMore is 1 and no
                // page request is pending, one loadMore is sent. isLoadingMore stays true until
                // loadMoreResult or loadMoreError clears it.
                if (manager.findLastCompletelyVisibleItemPosition() == adapter.getItemCount() - 1 && hasMore == 1 && !isLoadingMore) {
                    isLoadingMore = true;
                    presenter.loadMore(lastkey);
                }
            }
        });
        // isPrepared is set only once the view exists. lazyLoad is called here because
        // setUserVisibleHint may already have fired while the view was missing.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    /** Flips the unread items to read and tells the server their ids ("a,b,c"). */
    private List<MsgComment> readMsg(List<MsgComment> list) {
        List<String> ids = new ArrayList<>();
        for (MsgComment msgComment : list) {
            // Only items with read 0 are flipped and reported, so items already read are not sent
            // again.
            if (msgComment.getRead() == 0) {
                msgComment.setRead(1);
                ids.add(msgComment.getId());
            }
        }
        if (!ids.isEmpty()) {
            // List.toString gives "[12, 15]" for ids 12 and 15. Dropping the brackets and the
            // spaces turns it into "12,15".
            String str = ids.toString();
            presenter.readMsg(str.substring(1, str.length() - 1).replace(" ", ""));
        }
        // The same list is returned, changed in place, so callers can hand it straight to the
        // adapter.
        return list;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Loads only when the view exists, the page is visible, no first load is in flight and no
        // non-empty first page has arrived yet.
        if (!isPrepared || !isVisible || mHasLoadedOnce || mIsloadingOnce) {
            return;
        }
        mIsloadingOnce = true;
        presenter.getMsgCommentList();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        presenter.onDestroy();
    }

    @Override
    public void getMsgCommentRestul(MsgCommentResp resp) {
        switch (resp.getError()) {
            case 0:
                hasMore = resp.getHasMore();
                lastkey = resp.getLastkey();
                List<MsgComment> list = resp.getList();
                // An empty first page leaves mHasLoadedOnce false, so the page asks again the next
                // time it becomes visible.
                if (list != null && !list.isEmpty()) {
                    mHasLoadedOnce = true;
                    adapter.setDatas(readMsg(list));
                }
                break;
            // The host is cast to MessageActivity, so this fragment works only inside it.
            case -1001:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                ((MessageActivity) getActivity()).logout();
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared after every answer, success or not, so a later lazyLoad can try again.
        mIsloadingOnce = false;
    }

    @Override
    public void getMsgCommentError(Throwable t) {
        mIsloadingOnce = false;
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreResult(MsgCommentResp resp) {
        // Cleared before the answer is handled, so a failed page can be requested again by
        // scrolling.
        isLoadingMore = false;
        switch (resp.getError()) {
            case 0:
                hasMore = resp.getHasMore();
                lastkey = resp.getLastkey();
                List<MsgComment> list = resp.getList();
                if (list != null && !list.isEmpty()) {
                    adapter.addDatas(readMsg(list));
                }
                break;
            default:
                Toast.makeText(getActivity(), resp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable t) {
        isLoadingMore = false;
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void readMsgResult(BaseResp resp) {
        // Only a successful read report has the host refresh its unread count.
        if (resp.getError() == 0) {
            ((MessageActivity) getActivity()).updateMessageCount();
        }
    }

    @Override
    public void readMsgError(Throwable t) {

    }
}
