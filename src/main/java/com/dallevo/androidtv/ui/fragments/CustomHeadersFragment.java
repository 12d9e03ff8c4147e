/*
 * Builds the leanback header column from the fragments that MainActivity supplies, one header row
 * per fragment, and swaps the content area to the matching fragment as focus moves between
 * headers. onActivityCreated runs the setup in order: background color, header adapter, icon
 * presenter, then grid padding and a child-selected listener on the grid that MainActivity hands
 * back. Each header row is a ListRow whose only adapter item is the fragment itself. This lets the
 * selection listener recover the fragment from the row at the selected position, tell MainActivity
 * which one is current, and then replace the rows container.
 */
package com.dallevo.androidtv.ui.fragments;

import android.app.Fragment;
import android.os.Bundle;
import androidx.leanback.app.HeadersFragment;
import androidx.leanback.widget.ArrayObjectAdapter;
import androidx.leanback.widget.HeaderItem;
import androidx.leanback.widget.ListRow;
import androidx.leanback.widget.OnChildSelectedListener;
import androidx.leanback.widget.Presenter;
import androidx.leanback.widget.PresenterSelector;
import androidx.leanback.widget.VerticalGridView;
import android.view.View;
import android.view.ViewGroup;

import com.dallevo.androidtv.R;
import com.dallevo.androidtv.ui.MainActivity;
import com.dallevo.androidtv.ui.presenters.IconHeaderItemPresenter;
import com.dallevo.androidtv.utils.SupportUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;

/**
 * Defines behaviors of headers fragment.
 * Sets headers fragment row items and the click behavior of them on the click of menu item,
 * it replaces its dependent fragment with supporting fragment.
 */
public class CustomHeadersFragment extends HeadersFragment {


    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // Reflection is used because setBackgroundColor is not reachable from a subclass; any
        // failure is only printed, and the default background stays.
        customSetBackground(R.color.fastlane_background);
        setHeaderAdapter();
        // Every header object gets a new IconHeaderItemPresenter, whatever the row type.
        setPresenterSelector(new PresenterSelector() {
            @Override
            public Presenter getPresenter(Object o) {
                return new IconHeaderItemPresenter(getActivity());
            }
        });

        setCustomPadding();
        // The grid comes from MainActivity, so the host activity must be a MainActivity or this
        // cast throws ClassCastException.
        VerticalGridView gridView = ((MainActivity) getActivity()).getVerticalGridView(this);

        // Padding is given in dp and converted to pixels: 48 on the left and right, 150 on top and
        // none at the bottom.
        gridView.setPadding(SupportUtil.convertDpToPixel(getActivity(), 48), SupportUtil.convertDpToPixel(getActivity(), 150), SupportUtil.convertDpToPixel(getActivity(), 48), 0);

        // when a menu item is selected, show the fragment that belongs to it

        gridView.setOnChildSelectedListener(new OnChildSelectedListener() {
            @Override
            public void onChildSelected(ViewGroup parent, View v, int position, long id) {
                // The selected position indexes this fragment's adapter directly, which matches
                // because setHeaderAdapter adds row i at index i.
                ListRow listItem = (ListRow) getAdapter().get(position);
                // Each row holds exactly one item, the fragment placed there by setHeaderAdapter.
                Fragment fragment = (Fragment) listItem.getAdapter().get(0);

                ((MainActivity) getActivity()).updateCurrentFragment(fragment, position);

                // A fragment that is already added is not replaced again, so reselecting the
                // current header leaves its content in place.
                if (!fragment.isAdded())
                    getFragmentManager().beginTransaction().replace(R.id.rows_container, fragment).commit();
            }
        });

    }

    /**
     * This method sets adapter to right side fragment items listed in row fragment's adapter.
     */
    private void setHeaderAdapter() {

        ArrayObjectAdapter rowsAdapter = new ArrayObjectAdapter();

        // The map is read with keys 0 to size-1, so it is expected to be keyed by consecutive
        // integers from 0; a missing key puts null into that row.
        LinkedHashMap<Integer, Fragment> fragmentList = ((MainActivity) getActivity()).getFragments();

        for (int i = 0; i < fragmentList.size(); i++) {

            // Header titles come from the screens array by the same index, so it needs at least as
            // many entries as the map, or headers[i] throws ArrayIndexOutOfBoundsException.
            String[] headers = getResources().getStringArray(R.array.screens);

            // The header id equals the row index, for example 0 for the first fragment.
            HeaderItem rowHeader = new HeaderItem(i, headers[i]);

            ArrayObjectAdapter listRowAdapter = new ArrayObjectAdapter();

            listRowAdapter.add(fragmentList.get(i));
            rowsAdapter.add(i, new ListRow(rowHeader, listRowAdapter));
        }

        setAdapter(rowsAdapter);
    }

    private void setCustomPadding() {
    }

    private void customSetBackground(int resId) {
        // set background color through the hidden HeadersFragment method
        try {
            // getDeclaredMethod only finds a method declared on HeadersFragment itself, and
            // setAccessible lets it be called even when it is not public.
            Method method = HeadersFragment.class.getDeclaredMethod("setBackgroundColor", int.class);
            method.setAccessible(true);
            // The color resource is resolved to an ARGB int, then passed to the method invoked on
            // this fragment.
            int color = getResources().getColor(resId);
            method.invoke(this, color);

        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        }

    }
}
