/*
 * Shows the no-connection page, which has a message, a sad-cloud image, a try-again button that
 * calls the registered OnErrorPageListener and a settings button that opens the system settings
 * screen. onCreateView inflates the layout and wires the buttons. onActivityCreated fills in the
 * text and image, and onStart moves focus to the root view. The listener is called without a null
 * check, so setErrorPageListener must run before the try-again button can be pressed.
 */
package com.dallevo.androidtv.ui.fragments;

import android.app.Fragment;
import android.content.Intent;
import android.os.Bundle;
import android.provider.Settings;
import androidx.annotation.Nullable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.TextView;

import com.dallevo.androidtv.R;

/**
 * Error fragment
 * Sets the error fragment which supports no internet connection scenario.
 * Shows the error message and notifies its listener when try again button is clicked,
 * opens the system settings when settings button is clicked.
 */

public class ErrorFragment extends Fragment {

    private static final String TAG = ErrorFragment.class.getSimpleName();

    private static final boolean TRANSLUCENT = true;

    private TextView errorText;
    private ImageView errorImage;
    private View view;
    /**
     * Set through setErrorPageListener and called directly by the try-again click handler.
     */
    private OnErrorPageListener errorPageListener;

    public void setErrorPageListener(OnErrorPageListener errorPageListener) {
        this.errorPageListener = errorPageListener;
    }

    public void setListener(OnFragmentListener listener) {
    }

    @Override
    public void onStart() {
        super.onStart();
        // The view field is assigned in onCreateView, which runs before onStart, so it is set
        // here.
        view.requestFocus();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {

        // The layout is inflated with no parent, so the container's layout params are not applied;
        // the fragment manager attaches the returned view.
        view = inflater.inflate(R.layout.fragment_error, null);

        errorText = view.findViewById(R.id.txt_error_desc);
        errorImage = view.findViewById(R.id.img_error);
        Button buttonTryAgain = view.findViewById(R.id.btn_try_again);
        Button buttonSettings = view.findViewById(R.id.btn_settings);

        buttonTryAgain.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                errorPageListener.onClicked();
            }
        });

        // Focus goes to the try-again button while the views are built; onStart later requests
        // focus on the root view.
        buttonTryAgain.requestFocus();

        buttonSettings.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                Intent settings = new Intent(Settings.ACTION_SETTINGS);
                // Opens the general settings screen with request code 0; no result handling for it
                // appears in this fragment.
                startActivityForResult(settings, 0);
            }
        });

        return view;
    }

    @Override
    public void onActivityCreated(@Nullable Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        setContent();
    }

    /**
     * Runs from onActivityCreated, after onCreateView has looked up errorText and errorImage, so
     * both are already set.
     */
    private void setContent() {
        errorText.setText(getResources().getString(R.string.error_fragment_message));
        errorImage.setImageDrawable(getActivity().getDrawable(R.drawable.lb_ic_sad_cloud));
    }

    public interface OnFragmentListener {
        void onClicked();
    }

    public interface OnErrorPageListener {
        void onClicked();
    }
}
