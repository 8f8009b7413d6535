/*
 * Shows a paged list of preferred-gallery items for a keyword, with pull-to-refresh and loading of
 * further pages when the user scrolls to the end. It implements YXTukuKeywordView: the presenter
 * created in onCreateView runs the requests and reports back through initResult or initError for
 * the first page and loadMoreResult or loadMoreError for later pages. The fields hasNext, nextUrl
 * and isLoading carry paging state between these callbacks and the scroll listener, which reads
 * them to decide whether to request the next page.
 */
package com.velretia.news.tuku.fragment;

import android.os.Bundle;
import android.support.v4.widget.SwipeRefreshLayout;
import android.support.v7.widget.LinearLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Toast;

import butterknife.BindView;
import butterknife.ButterKnife;

import com.velretia.news.R;
import com.velretia.news.customview.SpaceItemDecoration;
import com.velretia.news.tuku.adapter.TukuAdapter;
import com.velretia.news.tuku.presnter.YXTukuKeywordPresenter;
import com.velretia.news.tuku.view.YXTukuKeywordView;
import com.velretia.tukumodel.entity.TukuItem;
import com.velretia.tukumodel.net.response.TukuResp;

import java.util.List;

/**
 * 优选图库关键字分类
 */
public class YXTukuKeywordFragment extends BaseFragment implements YXTukuKeywordView {

    @BindView(R.id.recyclerview)
    RecyclerView recyclerView;
    @BindView(R.id.swipeRefreshLayout)
    SwipeRefreshLayout swipeRefreshLayout;


    private YXTukuKeywordPresenter presenter;
    private TukuAdapter adapter;
    /**
     * True from the moment a next-page request is sent until loadMoreResult or loadMoreError
     * arrives; it keeps the scroll listener from requesting the same page twice.
     */
    private boolean isLoading;
    /**
     * 1 means the server reported another page; any other value stops scroll-triggered loading.
     */
    private int hasNext;
    private String nextUrl;


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        rootView = inflater.inflate(R.layout.fragment_yxtuku_keyword, container, false);
        ButterKnife.bind(this, rootView);

        presenter = new YXTukuKeywordPresenter(this);

        adapter = new TukuAdapter(getActivity());
        recyclerView.setLayoutManager(new LinearLayoutManager(getActivity()));
        recyclerView.addItemDecoration(new SpaceItemDecoration());
        recyclerView.setAdapter(adapter);

        swipeRefreshLayout.setOnRefreshListener(new SwipeRefreshLayout.OnRefreshListener() {
            @Override
            public void onRefresh() {
                presenter.init();
            }
        });

        //滚动监听
        recyclerView.setOnScrollListener(new RecyclerView.OnScrollListener() {
            @Override
            public void onScrolled(RecyclerView recyclerView, int dx, int dy) {
                super.onScrolled(recyclerView, dx, dy);
                LinearLayoutManager layoutManager = (LinearLayoutManager) recyclerView.getLayoutManager();
                int endCompletelyPosition = layoutManager.findLastCompletelyVisibleItemPosition();
                // Fires only when the very last item is fully on screen and no page request is
                // pending, e.g. with 20 items position 19 must be completely visible.
                if (!isLoading && hasNext == 1 && endCompletelyPosition == adapter.getItemCount() - 1) {
                    loadMore();
                }
            }
        });
        presenter.init();

        return rootView;
    }

    private void loadMore() {
        // With an empty nextUrl no request is sent and isLoading stays false, so the check runs
        // again on the next scroll.
        if (!TextUtils.isEmpty(nextUrl)) {
            isLoading = true;
            presenter.loadMore(nextUrl);
        }
    }

    @Override
    public void initResult(TukuResp tukuResp) {
        // Code 0 replaces the adapter contents and updates the paging state; any other code shows
        // the server message and keeps the previous paging state.
        switch (tukuResp.getError()) {
            case 0:
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> list = tukuResp.getData();
                // An empty first page keeps whatever was shown before rather than clearing the
                // list.
                if (list != null && !list.isEmpty()) {
                    adapter.setDatas(list);
                }
                break;
            default:
                Toast.makeText(getActivity(), tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Runs after both branches, so the pull-to-refresh spinner does not stay on after a reply.
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void initError(Throwable throwable) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        swipeRefreshLayout.setRefreshing(false);
    }

    @Override
    public void loadMoreResult(TukuResp tukuResp) {
        switch (tukuResp.getError()) {
            case 0:
                hasNext = tukuResp.getHasNext();
                nextUrl = tukuResp.getNextUrl();
                List<TukuItem> list = tukuResp.getData();
                if (list != null && !list.isEmpty()) {
                    // Later pages are appended, whereas the first page replaces the list.
                    adapter.addDatas(list);
                }
                break;
            default:
                Toast.makeText(getActivity(), tukuResp.getMsg(), Toast.LENGTH_SHORT).show();
                break;
        }
        // Cleared whatever the result code, so a page that failed can be requested again by
        // scrolling.
        isLoading = false;
    }

    @Override
    public void loadMoreError(Throwable throwable) {
        Toast.makeText(getActivity(), "网络错误", Toast.LENGTH_SHORT).show();
        isLoading = false;
    }

    @Override
    public void showProgress() {
        // Changes the spinner only when its state differs; the null check covers a call while the
        // view is not bound.
        if (swipeRefreshLayout != null && !swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(true);
        }
    }

    @Override
    public void hideProgress() {
        if (swipeRefreshLayout != null && swipeRefreshLayout.isRefreshing()) {
            swipeRefreshLayout.setRefreshing(false);
        }
    }
}
