/*
 * Acts as its own search result provider, so Leanback reads results from one rows adapter that
 * each submitted query rebuilds. A submit calls the listener's onLoading and sends the query
 * through Requests.searchNews. On an answer it calls onLoaded before replacing the rows; on a
 * failure it calls onLoaded and then onError. A clicked item is copied into a VideoPlayerItem and
 * handed to the player activity.
 */
package com.dallevo.androidtv.ui.fragments;

import android.content.Intent;
import android.os.Bundle;

import androidx.leanback.app.SearchSupportFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.ObjectAdapter;
import androidx.leanback.widget.OnItemViewClickedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.Row;
import androidx.leanback.widget.RowPresenter;

import com.dallevo.androidtv.api.Requests;
import com.dallevo.androidtv.api.ResponseListener;
import com.dallevo.androidtv.listener.OnLoadListener;
import com.dallevo.androidtv.models.SearchResponse;
import com.dallevo.androidtv.models.VideoPlayerItem;
import com.dallevo.androidtv.ui.VideoPlayerActivity;
import com.dallevo.androidtv.ui.presenters.SearchCardPresenter;
import com.dallevo.androidtv.ui.presenters.SearchCustomListRowPresenter;

/**
 * Search screen: a submitted query shows the matching videos in one row of search cards, and a
 * click opens the player. setListener must be called before a query is submitted.
 */
public class SearchFragment extends SearchSupportFragment implements SearchSupportFragment.SearchResultProvider {

    /**
     * Kept for the fragment's lifetime and returned by getResultsAdapter, so results change in
     * place inside one adapter.
     */
    private final ArrayObjectAdapter mRowsAdapter = new ArrayObjectAdapter(new SearchCustomListRowPresenter());
    private OnLoadListener listener;

    public void setListener(OnLoadListener listener) {
        this.listener = listener;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setSearchResultProvider(this);
        setOnItemViewClickedListener(new OnItemViewClickedListener() {
            @Override
            public void onItemClicked(Presenter.ViewHolder itemViewHolder, Object item, RowPresenter.ViewHolder rowViewHolder, Row row) {
                // The cast holds because the only row is built from SearchResponse.Videos items in
                // onQueryTextSubmit.
                SearchResponse.Videos video = (SearchResponse.Videos) item;
                Intent intent = new Intent(getActivity(), VideoPlayerActivity.class);
                VideoPlayerItem videoPlayerItem = new VideoPlayerItem();
                videoPlayerItem.setTitle(video.getTitle());
                // Duration stays in milliseconds; seekTo is left unset, so it is 0.
                videoPlayerItem.setDuration(video.getDuration());
                videoPlayerItem.setId(video.getVideoId());
                videoPlayerItem.setVideoUrl(video.getUrl());
                intent.putExtra(VideoPlayerActivity.PARAM_VIDEO, videoPlayerItem);
                startActivity(intent);
            }
        });
    }

    @Override
    public ObjectAdapter getResultsAdapter() {
        return mRowsAdapter;
    }

    @Override
    public boolean onQueryTextChange(String newQuery) {
        // Returning false ignores typing; results come only on submit.
        return false;
    }

    @Override
    public boolean onQueryTextSubmit(final String query) {
        listener.onLoading();
        Requests.searchNews(getActivity(), query, new ResponseListener<SearchResponse>() {
            @Override
            public void onSuccess(SearchResponse response) {
                listener.onLoaded();
                // Clearing first means a query with no matches, or a null response, leaves no row
                // from the previous query.
                mRowsAdapter.clear();
                // A null response or an empty list adds no row; otherwise one row is added, headed
                // by the query text.
                if (response != null && !response.getVideos().isEmpty()) {
                    ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter(new SearchCardPresenter(getActivity()));
                    listRowAdapter.addAll(0, response.getVideos());
                    mRowsAdapter.add(new ListRow(new HeaderItem(query), listRowAdapter));
                }
            }

            @Override
            public void onError() {
                listener.onLoaded();
                listener.onError();
            }
        });
        // True tells the search fragment that the submit was handled.
        return true;
    }
}
