/*
 * Lists system notifications, loading the first page lazily and further pages as the user scrolls
 * to the end, and marks each unread item as read. lazyLoad requests the first page once the view
 * is prepared and visible, and the presenter answers through getNotifyResult or getNotifyError.
 * Later pages use the lastkey cursor from the previous reply and come back through loadMoreReuslt
 * or loadMoreError. Every page passes through readMsg, whose server call, when it succeeds, makes
 * MessageActivity update its count. Tapping an item opens its URL in WebActivity.
 */
package com.velretia.news.ui.fragment;

import android.content.Intent;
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
import com.velretia.news.presenter.SystemNotifyPresenter;
import com.velretia.news.ui.activity.MessageActivity;
import com.velretia.news.ui.activity.WebActivity;
import com.velretia.news.ui.adapter.BaseRecyclerAdapter;
import com.velretia.news.ui.adapter.SystemNotifyAdapter;
import com.velretia.news.ui.views.SystemNotifyView;

import java.util.ArrayList;
import java.util.List;

public class SystemNofityFragment extends BaseFragment implements SystemNotifyView {

    private View rootView;

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    private SystemNotifyAdapter adapter;

    private SystemNotifyPresenter presenter = new SystemNotifyPresenter(this);

    private SpaceItemDecoration itemDecoration;

    /**
     * Paging cursor from the latest successful reply; it stays null until the first reply arrives.
     */
    private String lastkey;

    /**
     * Only the value 1 allows paging; it starts at 0, so scrolling does nothing before the first
     * reply.
     */
    private int hasMore;

    /**
     * Set by loadMore and cleared by both load-more callbacks.
     */
    private boolean isLoadingMore;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_system_nofity, container, false);
        ButterKnife.bind(this, rootView);
        adapter = new SystemNotifyAdapter(getActivity());
        adapter.setOnItemClickListener(new BaseRecyclerAdapter.OnItemClickListener<MsgComment>() {
            @Override
            public void onItemClick(View view, int position, MsgComment model) {
                Intent intent = new Intent(getActivity(), WebActivity.class);
                intent.putExtra("title", model.getData().getTitle());
                intent.putExtra("url", model.getData().getUrl());
                startActivity(intent);

            }

            @Override
            public void onItemLongClick(View view, int position, MsgComment model) {

            }
        });
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        itemDecoration = new SpaceItemDecoration(1);
        recyclerView.addItemDecoration(itemDecoration);
        recyclerView.setAdapter(adapter);
        recyclerView.addOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManger = (LinearLayoutManager) recyclerView.getLayoutManager();
                // With 20 items, index 19 being fully visible matches 20 - 1 and triggers the next
                // page. An empty list gives -1 on both sides, but hasMore is still 0 then.
                int endCompletelyPosition = layoutManger.findLastCompletelyVisibleItemPosition();
                // load the next page once the last item is fully visible
                if (endCompletelyPosition == adapter.getItemCount() - 1) {
                    // Skipped while a next-page request is pending, so the same page is not
                    // requested twice.
                    if (hasMore == 1 && !isLoadingMore) {
                        loadMore();
                    }
                }
            }
        });
        // Set before calling lazyLoad, so the first page can load right away if the fragment is
        // already visible; otherwise the call returns without loading.
        isPrepared = true;
        lazyLoad();
        return rootView;
    }

    @Override
    public void onViewCreated(View view, @Nullable Bundle savedInstanceState) {
        super.onViewCreated(view, savedInstanceState);
    }

    /**
     * Changes the items in place and returns the same list. Unread items are flipped to read
     * before the request is sent. The ids are joined by stripping the brackets from List.toString
     * and removing spaces, so ids "7" and "9" become "[7, 9]", then "7, 9", then "7,9".
     */
    public List<MsgComment> readMsg(List<MsgComment> list) {
        List<String> ids = new ArrayList<>();
        for (MsgComment item : list) {
            int read = item.getRead();
            if (read == 0) {
                item.setRead(1);
                ids.add(item.getId());
            }
        }

        if (!ids.isEmpty()) {
            String str = ids.toString();
            Log.i("http", "msg str = " + str);
            String strids = str.substring(1, str.length() - 1);
            Log.i("http", "msg strids = " + strids);
            presenter.readMsg(strids.replace(" ", ""));
        }
        return list;
    }

    @Override
    public void lazyLoad() {
        super.lazyLoad();
        // Loads only when the view is prepared and visible, no page with items has arrived yet,
        // and no first-page request is pending. mHasLoadedOnce is set only when items arrive, so
        // an empty first reply allows a later try.
        if (!isPrepared || !isVisible || mHasLoadedOnce || mIsloadingOnce) {
            return;
        }
        // Set before the request and cleared in both the result and the error callback.
        mIsloadingOnce = true;
        presenter.getNotify();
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
    public void getNotifyResult(MsgCommentResp msgCommentResp) {
        switch (msgCommentResp.getError()) {
            case 0:
                // The cursor and the more-flag are updated even when the page is empty.
                hasMore = msgCommentResp.getHasMore();
                lastkey = msgCommentResp.getLastkey();
                List<MsgComment> list = msgCommentResp.getList();
                if (list != null && !list.isEmpty()) {
                    mHasLoadedOnce = true;
                    adapter.setDatas(readMsg(list));
                }
                break;
            // This code shows the message and calls logout on the host, which must be a
            // MessageActivity.
            case -1001:
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                ((MessageActivity) getActivity()).logout();
                break;
            default:
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared for every reply code, so a failed first load can be retried by a later lazyLoad.
        mIsloadingOnce = false;
    }

    @Override
    public void getNotifyError(Throwable e) {
        mIsloadingOnce = false;
        Toast.makeText(getActivity(), "加载失败", Toast.LENGTH_SHORT).show();
    }

    @Override
    public void loadMoreReuslt(MsgCommentResp msgCommentResp) {
        // Cleared before anything else, so any reply opens paging again. On a non-zero code the
        // cursor is unchanged and the next scroll to the end asks for the same page.
        isLoadingMore = false;
        switch (msgCommentResp.getError()) {
            case 0:
                hasMore = msgCommentResp.getHasMore();
                lastkey = msgCommentResp.getLastkey();
                List<MsgComment> list = msgCommentResp.getList();
                if (list != null && !list.isEmpty()) {
                    // Appends to the shown items, where the first page replaced them.
                    adapter.addDatas(readMsg(list));
                }
                break;
            default:
                Toast.makeText(getActivity(), msgCommentResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
    }

    @Override
    public void loadMoreError(Throwable e) {
        // A failed page only reopens paging, with no message; scrolling to the end retries with
        // the same cursor.
        isLoadingMore = false;
    }

    @Override
    public void readMsgResult(BaseResp baseResp) {
        // Only a success refreshes the activity's message count.
        switch (baseResp.getError()) {
            case 0:
                ((MessageActivity)getActivity()).updateMessageCount();
                break;
        }
    }

    @Override
    public void readMsgError(Throwable e) {

    }
}
