/*
 * Hosts a search fragment and reacts to its load callbacks: a progress bar shows while it loads,
 * and on error the fragment's view is hidden and an error fragment is added instead. A click on
 * the error page removes that fragment and shows the search view again. onCreate must inflate the
 * layout before it registers itself as the fragment's listener, because the fragment is looked up
 * by id in that layout.
 */
package com.dallevo.androidtv.ui;

import android.content.Intent;
import android.os.Bundle;
import androidx.fragment.app.FragmentActivity;
import android.view.View;
import android.widget.ProgressBar;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.listener.OnLoadListener;
import com.dallevo.androidtv.ui.fragments.ErrorFragment;
import com.dallevo.androidtv.ui.fragments.SearchFragment;

public class SearchActivity extends FragmentActivity implements OnLoadListener, ErrorFragment.OnErrorPageListener {
    private ProgressBar progressBar;
    /**
     * One instance is created in onCreate and reused for every error; it is added under the tag
     * "ErrorFragment" and removed again in onClicked.
     */
    private ErrorFragment errorFragment;
    /**
     * The search fragment's view, hidden while the error page is shown.
     */
    private View view;
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_search);

        view = findViewById(R.id.search_fragment);
        errorFragment = new ErrorFragment();
        errorFragment.setErrorPageListener(this);

        progressBar = findViewById(R.id.progress_card);
        // The fragment only exists once setContentView has inflated the layout, so this call must
        // follow it.
        getFragment().setListener(this);
    }

    @Override
    public boolean onSearchRequested() {
        // A search key press opens a new SearchActivity on top; returning true marks the request
        // as handled.
        startActivity(new Intent(this, SearchActivity.class));
        return true;
    }

    @Override
    public void onLoading() {
        progressBar.setVisibility(View.VISIBLE);
    }

    @Override
    public void onLoaded() {
        // INVISIBLE keeps the bar's layout space, unlike GONE.
        progressBar.setVisibility(View.INVISIBLE);
    }

    @Override
    public void onError() {
        // The tag check keeps repeated errors from adding the same fragment instance twice.
        if(getFragmentManager().findFragmentByTag("ErrorFragment")==null) {
            view.setVisibility(View.GONE);
            getFragmentManager().beginTransaction().add(R.id.error_container, errorFragment, "ErrorFragment").commitAllowingStateLoss();
            // Running the add at once lets the tag check see it when a second error follows
            // straight after; a destroyed activity has no transactions to run.
            if (!isDestroyed())
                getFragmentManager().executePendingTransactions();
        }
    }

    private SearchFragment getFragment() {
        return (SearchFragment) getSupportFragmentManager().findFragmentById(R.id.search_fragment);
    }

    @Override
    public void onClicked() {
        // Removing the fragment also clears its tag, so a later onError can add it again.
        getFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
        view.setVisibility(View.VISIBLE);
    }
}
