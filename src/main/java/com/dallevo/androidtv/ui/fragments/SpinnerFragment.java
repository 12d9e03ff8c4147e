/*
 * Supplies a bare ProgressBar as the fragment's whole view, sized from the loading_progress_bar
 * dimension and centred when the parent is a FrameLayout. If the container has no context, it
 * falls back to the default fragment view.
 */
package com.dallevo.androidtv.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.ProgressBar;

import com.dallevo.androidtv.R;

/**
 * Shows a spinner.
 */
public class SpinnerFragment extends Fragment {

    private static final String TAG = SpinnerFragment.class.getSimpleName();

    private static final int SPINNER_WIDTH = 100;
    private static final int SPINNER_HEIGHT = 100;

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        View root = null;

        // container is dereferenced here without a null check, so this fragment must be added into
        // a view container.
        if (container.getContext() != null) {
            ProgressBar progressBar = new ProgressBar(container.getContext());
            root = progressBar;
            // Layout params are set only for a FrameLayout parent, because
            // FrameLayout.LayoutParams carries the centring gravity. Under any other parent the
            // ProgressBar keeps its default params.
            if (container instanceof FrameLayout) {
                FrameLayout.LayoutParams layoutParams = new FrameLayout.LayoutParams(getResources().getDimensionPixelSize(R.dimen.loading_progress_bar),
                        getResources().getDimensionPixelSize(R.dimen.loading_progress_bar), Gravity.CENTER);
                progressBar.setLayoutParams(layoutParams);
            }
        } else {
            root = super.onCreateView(inflater, container, savedInstanceState);
        }

        return root;
    }
}
