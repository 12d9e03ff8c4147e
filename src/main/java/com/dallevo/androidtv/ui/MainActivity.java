/*
 * Hosts a TV browse screen with a sliding headers drawer beside one content page at a time, chosen
 * from live, featured and video news pages, plus a search orb, an error overlay and a full-screen
 * live mode with an EPG strip. onCreate builds every fragment up front and waits for the settings
 * request before placing the headers and the live page. Focus changes from the custom frame layout
 * and key events from dispatchKeyEvent decide when the drawer slides open or shut and when the EPG
 * strip is attached, detached or auto-hidden by a timer. The pages report back through the
 * implemented listener interfaces, which swap the spinner, error page, background image and
 * full-screen state.
 */
package com.dallevo.androidtv.ui;

import android.animation.Animator;
import android.animation.AnimatorListenerAdapter;
import android.animation.AnimatorSet;
import android.animation.ObjectAnimator;
import android.app.Activity;
import android.app.Fragment;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Intent;
import android.graphics.Rect;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.LayerDrawable;
import android.os.Bundle;
import android.os.Handler;
import androidx.leanback.app.BackgroundManager;
import androidx.leanback.widget.HorizontalGridView;
import androidx.leanback.widget.SearchOrbView;
import androidx.leanback.widget.VerticalGridView;
import androidx.core.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;

import com.bumptech.glide.Glide;
import com.bumptech.glide.request.RequestOptions;
import com.bumptech.glide.request.target.SimpleTarget;
import com.bumptech.glide.request.target.Target;
import com.bumptech.glide.request.transition.Transition;
import com.dallevo.androidtv.App;
import com.dallevo.androidtv.R;
import com.dallevo.androidtv.api.Requests;
import com.dallevo.androidtv.api.ResponseListener;
import com.dallevo.androidtv.listener.LiveVideoListener;
import com.dallevo.androidtv.listener.OnBackgroundChangeListener;
import com.dallevo.androidtv.listener.OnListScrollListener;
import com.dallevo.androidtv.listener.OnLoadListener;
import com.dallevo.androidtv.models.SettingsResponse;
import com.dallevo.androidtv.ui.fragments.CustomHeadersFragment;
import com.dallevo.androidtv.ui.fragments.ErrorFragment;
import com.dallevo.androidtv.ui.fragments.FeaturedFragment;
import com.dallevo.androidtv.ui.fragments.FullScreenLiveFragment;
import com.dallevo.androidtv.ui.fragments.LiveFragment;
import com.dallevo.androidtv.ui.fragments.SpinnerFragment;
import com.dallevo.androidtv.ui.fragments.VideoNewsFragment;
import com.dallevo.androidtv.ui.views.CustomFrameLayout;
import com.dallevo.androidtv.ui.views.CustomTextView;
import com.dallevo.androidtv.utils.SupportUtil;

import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;
import java.util.LinkedHashMap;
import java.util.Timer;
import java.util.TimerTask;

/**
 * Acts as the single callback target for its fragments: scroll, background, loading, error retry,
 * live video animation and EPG selection events all land here.
 */
public class MainActivity extends Activity
        implements OnListScrollListener, OnBackgroundChangeListener, OnLoadListener,
        ErrorFragment.OnErrorPageListener, LiveVideoListener, FullScreenLiveFragment.EPGItemSelectedListener {

    private static final int BACKGROUND_UPDATE_DELAY = 0;
    /**
     * Fraction of the headers container's width that slides off screen when the drawer closes.
     */
    private static final float NAVIGATION_DRAWER_SCALE_FACTOR = 0.87f;
    private boolean navigationDrawerOpen;
    private CustomHeadersFragment headersFragment;
    private VideoNewsFragment videoNewsFragment;
    private LiveFragment liveFragment;
    private Fragment currentFragment;
    private CustomFrameLayout customFrameLayout;
    private BackgroundManager mBackgroundManager;
    private DisplayMetrics mMetrics;
    private String mBackgroundURI;
    private Timer mBackgroundTimer;
    private Drawable mDefaultBackground;
    /**
     * Created during construction on the main thread, so background updates posted to it run on
     * the UI thread.
     */
    private final Handler mHandler = new Handler();
    private View badge;
    private CustomTextView pageTitle;
    private ErrorFragment errorFragment;
    private boolean isErrorPageOpen;
    /**
     * Maps a page position to its fragment in insertion order; onCreate fills positions 0 to 2
     * with the live, featured and video news pages.
     */
    private LinkedHashMap<Integer, Fragment> fragments;

    private SpinnerFragment spinnerFragment;
    private FeaturedFragment featuredFragment;
    private SearchOrbView orbView;
    /**
     * Gates every key event in dispatchKeyEvent; it starts false, so keys are swallowed until the
     * live page reports that its first open or close animation has ended.
     */
    private boolean isAnimationEnded = false;
    private View epgContainer;
    private View layoutTitleView;
    /**
     * Held so onResetBackground can cancel a featured image that is still loading or already
     * shown.
     */
    private Target<Drawable> backgroundTarget;
    /**
     * True while the full-screen EPG fragment is attached; only set true by onVideoOpened and
     * attachEPGList.
     */
    private boolean isAttached;
    /**
     * Set only in onVideoOpened; attachEPGList and detachEPGList look the EPG fragment up through
     * it, so they depend on that call having happened first.
     */
    private FragmentManager fm;
    private FragmentTransaction transaction;
    /**
     * One-shot auto-hide timer for the EPG strip; replaced on every setTimer call, because a
     * cancelled Timer cannot be scheduled again.
     */
    private Timer timer;
    /**
     * Last EPG item reported by onItemSelected; position 0 blocks DPAD_LEFT so focus cannot move
     * past the first item.
     */
    private int selectedEPGPosition;
    private boolean isEPGFocused;

    /**
     * Returns the map itself, so callers see and change the same entries this activity uses.
     */
    public LinkedHashMap<Integer, Fragment> getFragments() {
        return fragments;
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        // Done before any view lookup so the window has its default background while the settings
        // request is pending.
        prepareBackgroundManager();

        badge = findViewById(R.id.img_logo);
        pageTitle = findViewById(R.id.txt_title);
        epgContainer = findViewById(R.id.container);
        layoutTitleView = findViewById(R.id.ly_title_view);
        // The drawer starts open, so the logo shows and the page title stays hidden until
        // toggleHeadersFragment closes it.
        pageTitle.setAlpha(0);
        badge.setAlpha(1);

        orbView = findViewById(R.id.custom_search_orb);
        orbView.setOrbColor(getResources().getColor(R.color.search_opaque));
        // Brought to the front so the orb is drawn and clickable above the sliding containers.
        orbView.bringToFront();
        orbView.setOnOrbClickedListener(new View.OnClickListener() {
            @Override
            public void onClick(final View view) {
                startActivity(new Intent(getApplicationContext(), SearchActivity.class));
            }
        });

        spinnerFragment = new SpinnerFragment();

        errorFragment = new ErrorFragment();
        errorFragment.setErrorPageListener(this);

        videoNewsFragment = new VideoNewsFragment();
        videoNewsFragment.setListScrollListener(this);
        videoNewsFragment.setListener(this);

        liveFragment = new LiveFragment();

        featuredFragment = new FeaturedFragment();
        featuredFragment.setListener(this);
        featuredFragment.setBackgroundChangeListener(this);

        headersFragment = new CustomHeadersFragment();

        fragments = new LinkedHashMap<>();
        fragments.put(0, liveFragment);
        fragments.put(1, featuredFragment);
        fragments.put(2, videoNewsFragment);
        // Matches the page that showPages places in the rows container, so focus search and the
        // drawer animation act on the visible page from the start.
        currentFragment = liveFragment;

        customFrameLayout = findViewById(R.id.main_container);
        setupCustomFrameLayout();

        // The pages are placed once the settings request answers, so the Live page plays the
        // settings' live URL, or the built-in one when the settings can't be had.
        Requests.getSettings(this, new ResponseListener<SettingsResponse>() {
            @Override
            public void onSuccess(SettingsResponse response) {
                App.setSettings(response);
                showPages();
            }

            @Override
            public void onError() {
                showPages();
            }
        });
    }

    private void showPages() {
        // The settings callback can arrive after the user has left, and a transaction on a
        // finishing activity is skipped.
        if (isFinishing())
            return;
        final FragmentManager fragmentManager = getFragmentManager();
        final FragmentTransaction fragmentTransaction = fragmentManager.beginTransaction();
        fragmentTransaction.replace(R.id.header_container, headersFragment, "CustomHeadersFragment")
                .replace(R.id.rows_container, liveFragment, "LiveFragment");

        // Allowing state loss lets the commit go through even if the callback lands after the
        // state was saved.
        fragmentTransaction.commitAllowingStateLoss();
        // The pages come after onResume, so the headers take the focus here that they take there.
        fragmentManager.executePendingTransactions();
        headersFragment.getView().requestFocus();
    }

    private void prepareBackgroundManager() {
        // The manager draws the window background; the screen size read below caps the size Glide
        // decodes for backgrounds.
        mBackgroundManager = BackgroundManager.getInstance(this);
        mBackgroundManager.attach(getWindow());
        mDefaultBackground = getResources().getDrawable(R.drawable.ic_app_bg);
        mBackgroundManager.setDrawable(mDefaultBackground);

        mMetrics = new DisplayMetrics();
        getWindowManager().getDefaultDisplay().getMetrics(mMetrics);
    }

    @Override
    protected void onResume() {
        super.onResume();
        // Every return to the screen drops any featured image back to the default background.
        mDefaultBackground = getResources().getDrawable(R.drawable.ic_app_bg);
        mBackgroundManager.setDrawable(mDefaultBackground);

        // The view is null until showPages has run, and focus is left alone while the error page
        // owns the screen.
        if (headersFragment.getView() != null && !isErrorPageOpen) {
            headersFragment.getView().requestFocus();
        }
    }

    private void setupCustomFrameLayout() {
        customFrameLayout.setOnChildFocusListener(new CustomFrameLayout.OnChildFocusListener() {

            @Override
            public boolean onRequestFocusInDescendants(final int direction, final Rect previouslyFocusedRect) {
                // Tries each fragment's view in turn, headers first; the || chain stops at the
                // first view that accepts focus, and a fragment whose view is null is skipped.
                return headersFragment.getView() != null && headersFragment.getView().requestFocus(direction, previouslyFocusedRect)
                        || liveFragment.getView() != null && liveFragment.getView().requestFocus(direction, previouslyFocusedRect)
                        || featuredFragment.getView() != null && featuredFragment.getView().requestFocus(direction, previouslyFocusedRect)
                        || videoNewsFragment.getView() != null && videoNewsFragment.getView().requestFocus(direction, previouslyFocusedRect);
            }

            @Override
            public void onRequestChildFocus(final View child, final View focused) {
                // Focus moving into the rows container closes the drawer, and focus moving into
                // the header container opens it.
                int id = child.getId();
                if (id == R.id.rows_container) {
                    toggleHeadersFragment(false);
                } else if (id == R.id.header_container) {
                    toggleHeadersFragment(true);
                }
            }
        });

        customFrameLayout.setOnFocusSearchListener(new CustomFrameLayout.OnFocusSearchListener() {
            @Override
            public View onFocusSearch(final View focused, final int direction) {
                // Left from a closed drawer targets the headers grid, and right from an open
                // drawer targets the current page's grid; both are skipped while any grid is still
                // scrolling, so a fling cannot slide the drawer.
                View view = focused;
                if (direction == View.FOCUS_LEFT) {
                    if (!isVerticalScrolling() && !navigationDrawerOpen) {
                        view = getVerticalGridView(headersFragment);
                    }
                } else if (direction == View.FOCUS_RIGHT) {
                    if (!isVerticalScrolling() && navigationDrawerOpen) {
                        view = getVerticalGridView(currentFragment);
                    }
                } else if (focused == orbView && direction == View.FOCUS_DOWN) {
                    // Down from the orb goes to whichever side currently has the drawer's focus:
                    // the headers grid when open, the page grid when closed.
                    view = navigationDrawerOpen ? getVerticalGridView(headersFragment) : getVerticalGridView(currentFragment);
                } else if (focused != orbView && orbView.getVisibility() == View.VISIBLE && direction == View.FOCUS_UP) {
                    view = orbView;
                } else {
                    // Any other direction not covered above returns null rather than the focused
                    // view.
                    view = null;
                }
                return view;
            }
        });
    }

    @Override
    public boolean dispatchKeyEvent(final KeyEvent event) {
        // Starts true, so an event that none of the branches below dispatches is consumed and
        // dropped.
        boolean result = true;
        if (isErrorPageOpen || orbView.isFocused()) {
            result = super.dispatchKeyEvent(event);
        } else {
            if (isAnimationEnded) {
                // The orb is GONE only after onVideoOpened, so this block is the full-screen live
                // mode with the EPG strip.
                if (orbView.getVisibility() == View.GONE && currentFragment instanceof LiveFragment) {

                    if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_UP) {
                        // Acting only on key release keeps a single press from attaching twice;
                        // the press itself is consumed.
                        if (event.getAction() == KeyEvent.ACTION_UP)
                            attachEPGList();
                        return result;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_DOWN) {
                        // On release, a second down press while the EPG has focus hides it,
                        // otherwise focus moves into the EPG container; the press of DOWN falls
                        // through to the general handling below.
                        if (event.getAction() == KeyEvent.ACTION_UP) {
                            if (isAttached && isEPGFocused)
                                detachEPGList();
                            else {
                                epgContainer.requestFocus();
                                isEPGFocused = true;
                            }
                            return result;
                        }
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_RIGHT) {
                        // Right is only passed on while the EPG is showing and focused, and each
                        // press restarts the five-second auto-hide.
                        if (isAttached && isEPGFocused) {
                            setTimer();
                            result = super.dispatchKeyEvent(event);
                        }
                        return result;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_LEFT) {
                        // For example, with the first EPG item selected, position 0 makes left a
                        // no-op instead of moving focus out of the strip.
                        if (isAttached && isEPGFocused && selectedEPGPosition != 0) {
                            setTimer();
                            result = super.dispatchKeyEvent(event);
                        }
                        return result;
                    } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && event.getAction() == KeyEvent.ACTION_UP) {
                        if (isAttached)
                            detachEPGList();
                        else {
                            toggleHeadersFragment(true);
                            headersFragment.getView().requestFocus();
                        }
                        return result;
                    }
                }
                if (event.getKeyCode() == KeyEvent.KEYCODE_DPAD_CENTER) {
                    // Centre with the drawer open closes it and gives focus to the page instead of
                    // activating the focused header.
                    if (navigationDrawerOpen) {
                        toggleHeadersFragment(false);
                        currentFragment.getView().requestFocus();
                    } else {
                        result = super.dispatchKeyEvent(event);
                    }
                } else if (event.getKeyCode() == KeyEvent.KEYCODE_BACK && !navigationDrawerOpen && !(currentFragment instanceof LiveFragment)) {
                    toggleHeadersFragment(true);
                    headersFragment.getView().requestFocus();
                } else {
                    result = super.dispatchKeyEvent(event);
                }

            }
        }
        return result;
    }

    public synchronized void toggleHeadersFragment(final boolean doOpen) {
        // Nothing happens when the drawer is already in the requested state; the state only flips
        // once the animation starts, so a second call in the same direction while it runs does
        // nothing.
        final boolean startAnimation = doOpen != isNavigationDrawerOpen();
        if (startAnimation) {

            // Both parents are assumed to carry MarginLayoutParams; the current margins are
            // subtracted below so the animated translation lands each container at an absolute
            // offset.
            final View headersContainer = (View) headersFragment.getView().getParent();
            final View rowsContainer = (View) currentFragment.getView().getParent();

            // For example, a 300-pixel headers container gives a delta of 261 pixels, so only 39
            // pixels of it stay visible when closed.
            final float delta = headersContainer.getWidth() * NAVIGATION_DRAWER_SCALE_FACTOR;
            final int headersCurrentMargin = ((ViewGroup.MarginLayoutParams) headersContainer.getLayoutParams()).leftMargin;
            final int rowsCurrentMargin = ((ViewGroup.MarginLayoutParams) rowsContainer.getLayoutParams()).leftMargin;

            if (doOpen) {
                pageTitle.animate().alpha(0).start();
                badge.animate().setDuration(350).alpha(1).start();
                // The live page is told to shrink while the drawer is open and to expand across
                // the freed space when it closes.
                if (currentFragment instanceof LiveFragment)
                    ((LiveFragment) currentFragment).setExpand(false);

            } else {
                badge.animate().alpha(0).start();
                pageTitle.animate().setDuration(350).alpha(1).start();
                if (currentFragment instanceof LiveFragment)
                    ((LiveFragment) currentFragment).setExpand(true);
            }

            // Continuing the example with both left margins at 0 and 225 dp converting to 450 px,
            // closing targets -261 for the headers and 189 for the rows; opening targets 0 and
            // 450.
            final int headersStartMargin = doOpen ? 0 : (int) (0 - delta);
            final int rowsStartMargin = doOpen ? SupportUtil.convertDpToPixel(this, 225) : (int) ((SupportUtil.convertDpToPixel(this, 225) - delta));

            final int headersAmount = headersStartMargin - headersCurrentMargin;
            final int rowsAmount = rowsStartMargin - rowsCurrentMargin;


            // A single value animates from the current translation, so an interrupted slide
            // continues from where it stopped.
            ObjectAnimator rowsAnimator = ObjectAnimator.ofFloat(rowsContainer, View.TRANSLATION_X, rowsAmount);
            ObjectAnimator headersAnimator = ObjectAnimator.ofFloat(headersContainer, View.TRANSLATION_X, headersAmount);

            final AnimatorSet animatorSet = new AnimatorSet();
            rowsAnimator.setDuration(300);
            headersAnimator.setDuration(300);

            animatorSet.play(rowsAnimator).with(headersAnimator);

            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationStart(final Animator animation) {
                    super.onAnimationStart(animation);
                    // Set at start rather than end so focus search and key handling already see
                    // the new state during the 300 ms slide.
                    navigationDrawerOpen = doOpen;
                }
            });
            animatorSet.start();
        }
    }

    private boolean isVerticalScrolling() {
        boolean result = false;
        // Any failure, including a null grid from getVerticalGridView, leaves the result at false,
        // so the drawer is then treated as not scrolling.
        try {
            result = getVerticalGridView(headersFragment).getScrollState() != HorizontalGridView.SCROLL_STATE_IDLE
                    || getVerticalGridView(liveFragment).getScrollState() != HorizontalGridView.SCROLL_STATE_IDLE
                    || getVerticalGridView(videoNewsFragment).getScrollState() != HorizontalGridView.SCROLL_STATE_IDLE
                    || getVerticalGridView(featuredFragment).getScrollState() != HorizontalGridView.SCROLL_STATE_IDLE;
        } catch (Exception e) {
            e.printStackTrace();
        }

        return result;
    }

    public VerticalGridView getVerticalGridView(final Fragment browseFragment) {

        try {
            // The grid accessor is not public on the leanback base row fragment, so it is looked
            // up and made accessible by reflection on every call.
            final Method method = getClassLoader().
                    loadClass("androidx.leanback.app.BaseRowFragment").
                    getDeclaredMethod("getVerticalGridView");

            method.setAccessible(true);
            return (VerticalGridView) method.invoke(browseFragment);
        } catch (NoSuchMethodException e) {
            e.printStackTrace();
        } catch (InvocationTargetException e) {
            e.printStackTrace();
        } catch (IllegalAccessException e) {
            e.printStackTrace();
        } catch (ClassNotFoundException e) {
            e.printStackTrace();
        }
        // Every reflection failure is logged and yields null, so callers must handle a null grid.
        return null;
    }

    public synchronized boolean isNavigationDrawerOpen() {
        return navigationDrawerOpen;
    }

    public void updateCurrentFragment(final Fragment fragment, final int position) {
        // Switching pages removes the spinner and drops any featured background before the new
        // page becomes current.
        onLoaded();
        onResetBackground();
        currentFragment = fragment;
        // Only the live and featured pages bring back an orb that a scroll hid; other pages leave
        // its visibility as it is.
        if (currentFragment instanceof LiveFragment || currentFragment instanceof FeaturedFragment) {
            if (orbView.getVisibility() == View.INVISIBLE)
                onSearchVisibility(true);
        }
        final String[] screens = getResources().getStringArray(R.array.screens);
        // The position indexes the screens string array, so it must be within that array's range.
        pageTitle.setText(screens[position]);
    }

    @Override
    public boolean onSearchRequested() {
        startActivity(new Intent(this, SearchActivity.class));
        return true;
    }

    @Override
    public void onSearchVisibility(final boolean isVisible) {
        animationVisibility(layoutTitleView, isVisible);
        animationVisibility(orbView, isVisible);
    }

    private void animationVisibility(final View view, final boolean isVisible) {
        ObjectAnimator hideAnimator, showAnimator;
        // Hiding slides the view up by the title view height in 300 ms; showing returns it to 0 in
        // 200 ms.
        hideAnimator = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y,
                -view.getContext().getResources().getDimensionPixelSize(R.dimen.title_view_height));
        showAnimator = ObjectAnimator.ofFloat(view,
                View.TRANSLATION_Y,
                0);
        hideAnimator.setDuration(300);
        showAnimator.setDuration(200);
        final AnimatorSet animatorSet = new AnimatorSet();
        if (!isVisible) {
            animatorSet.play(hideAnimator);
            animatorSet.addListener(new AnimatorListenerAdapter() {
                @Override
                public void onAnimationEnd(final Animator animation) {
                    super.onAnimationEnd(animation);
                    // Visibility changes here and below apply to the orb only; the title layout is
                    // just moved on and off screen.
                    orbView.setVisibility(View.INVISIBLE);
                }
            });
        } else {
            orbView.setVisibility(View.VISIBLE);
            animatorSet.play(showAnimator);
        }
        animatorSet.start();
    }

    @Override
    public void onBackgroundChanged(final String backgroundURI) {
        // The URI is stored in a field and read when the timer task runs, so the latest call wins.
        mBackgroundURI = backgroundURI;
        startBackgroundTimer();
    }

    @Override
    public void onLoading() {
        // The spinner is added over the rows container, and onLoaded removes the same instance.
        if (!isFinishing())
            getFragmentManager().beginTransaction().add(R.id.rows_container, spinnerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onLoaded() {
        if (!isFinishing())
            getFragmentManager().beginTransaction().remove(spinnerFragment).commitAllowingStateLoss();
    }

    @Override
    public void onError() {
        // The flag is set even when the error fragment is already showing. The tag check only
        // prevents a second add; the add runs at once, unless the activity is destroyed, so that
        // a second error straight after finds it.
        isErrorPageOpen = true;
        if (getFragmentManager().findFragmentByTag("ErrorFragment") == null) {
            customFrameLayout.setVisibility(View.GONE);
            getFragmentManager().beginTransaction()
                    .add(R.id.error_container, errorFragment, "ErrorFragment").commitAllowingStateLoss();
            if (!isDestroyed())
                getFragmentManager().executePendingTransactions();
        }
    }

    @Override
    public void onClicked() {
        isErrorPageOpen = false;
        // The retry is forwarded to the current page, which must implement the error page listener
        // or the cast fails.
        getFragmentManager().beginTransaction().remove(errorFragment).commitAllowingStateLoss();
        customFrameLayout.setVisibility(View.VISIBLE);
        ((ErrorFragment.OnErrorPageListener) currentFragment).onClicked();
    }

    @Override
    public void onOpenAnimationStarted() {
        isAnimationEnded = false;
        Log.i("AnimationLive", "onOpenAnimationStarted: " + isAnimationEnded);
    }

    @Override
    public void onOpenAnimationEnded() {
        isAnimationEnded = true;
        Log.i("AnimationLive", "onOpenAnimationEnded: " + isAnimationEnded);
    }

    @Override
    public void onCloseAnimationStarted() {
        isAnimationEnded = false;
        Log.i("AnimationLive", "onCloseAnimationStarted: " + isAnimationEnded);
    }

    @Override
    public void onCloseAnimationEnded() {
        isAnimationEnded = true;
        Log.i("AnimationLive", "onCloseAnimationEnded: " + isAnimationEnded);
    }

    @Override
    public void onVideoOpened() {
        // Headers, orb and title are hidden so the full-screen live view and its EPG take the
        // whole screen; the orb's GONE state is what dispatchKeyEvent checks for this mode.
        headersFragment.getView().setVisibility(View.GONE);
        orbView.setVisibility(View.GONE);
        layoutTitleView.setVisibility(View.GONE);
        final FullScreenLiveFragment fragment = new FullScreenLiveFragment();
        fm = getFragmentManager();
        transaction = fm.beginTransaction();
        transaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out);
        transaction.add(R.id.container, fragment, "FullScreenLiveFragment").commitAllowingStateLoss();
        isAttached = true;
        // The EPG starts visible and hides itself after five seconds unless a key restarts the
        // timer.
        setTimer();
    }

    @Override
    public void onVideoClosed() {
        // Only the visibility is restored here; the EPG fragment is left as it is.
        headersFragment.getView().setVisibility(View.VISIBLE);
        orbView.setVisibility(View.VISIBLE);
        layoutTitleView.setVisibility(View.VISIBLE);
    }

    @Override
    public void onItemSelected(final int position) {
        selectedEPGPosition = position;
    }

    @Override
    public void onEPGAnimationEnded() {
        // Called when the EPG slide-in ends, so focus lands in the strip once it is in place.
        epgContainer.requestFocus();
        isEPGFocused = true;
    }

    protected void updateBackground(final String uri) {
        final int width = mMetrics.widthPixels;
        final int height = mMetrics.heightPixels;

        backgroundTarget = new SimpleTarget<Drawable>() {
            @Override
            public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
                final Drawable drawable = ContextCompat.getDrawable(MainActivity.this, R.drawable.featured_bg_mask);
                final LayerDrawable layerDrawable = new LayerDrawable(new Drawable[]{resource, drawable});
                mBackgroundManager.setDrawable(layerDrawable);
            }
        };
        Glide.with(this)
                .load(uri)
                .apply(new RequestOptions().centerCrop().error(mDefaultBackground).override(width, height))
                .into(backgroundTarget);
        // The timer is single-shot, so once its task has started the load it is cancelled to end
        // its thread.
        mBackgroundTimer.cancel();
    }

    private void startBackgroundTimer() {
        // Cancelling first leaves at most one pending background task.
        if (null != mBackgroundTimer) {
            mBackgroundTimer.cancel();
        }
        mBackgroundTimer = new Timer();
        // With a delay of 0 the task runs at once on the timer thread and posts the load back to
        // the UI thread.
        mBackgroundTimer.schedule(new UpdateBackgroundTask(), BACKGROUND_UPDATE_DELAY);
    }

    @Override
    public void onResetBackground() {
        mBackgroundURI = null;
        // Clearing the target cancels a featured load in progress so it cannot overwrite the
        // default background afterwards.
        Glide.with(this).clear(backgroundTarget);
        Glide.with(this)
                .load(R.drawable.ic_app_bg)
                .apply(new RequestOptions().centerCrop().error(mDefaultBackground))
                .into(new SimpleTarget<Drawable>() {
                    @Override
                    public void onResourceReady(final Drawable resource, final Transition<? super Drawable> transition) {
                        mBackgroundManager.setDrawable(resource);
                    }
                });
    }

    private void setTimer() {
        // Each call cancels the previous countdown, so the five seconds always run from the latest
        // key press.
        cancelTimer();
        timer = new Timer();
        timer.schedule(new TimerTask() {
            @Override
            public void run() {
                // This runs on the timer thread, so the detach is posted to the UI thread.
                runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        detachEPGList();
                    }
                });
            }
        }, 5000);
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        // A pending auto-hide would otherwise outlive the activity.
        cancelTimer();
    }

    private void cancelTimer() {
        if (timer != null)
            timer.cancel();
    }

    private void attachEPGList() {
        // Looks the EPG fragment up by the tag that onVideoOpened added it under; if it is
        // missing, nothing changes and no timer starts.
        final FullScreenLiveFragment fullScreenLiveFragment = (FullScreenLiveFragment) fm.findFragmentByTag("FullScreenLiveFragment");
        if (fullScreenLiveFragment != null) {
            transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out);
            transaction.attach(fullScreenLiveFragment);
            transaction.commitAllowingStateLoss();
            isAttached = true;
            epgContainer.requestFocus();
            setTimer();
        }
    }

    private void detachEPGList() {
        // The flag is cleared before the lookup, so the EPG loses key focus handling even when the
        // fragment is not found.
        isEPGFocused = false;
        // Called on the UI thread, this runs the focus request immediately; from the timer it is
        // queued.
        runOnUiThread(new Runnable() {
            @Override
            public void run() {
                currentFragment.getView().requestFocus();
            }
        });
        final FullScreenLiveFragment fullScreenLiveFragment = (FullScreenLiveFragment) fm.findFragmentByTag("FullScreenLiveFragment");
        if (fullScreenLiveFragment != null) {
            transaction = fm.beginTransaction();
            transaction.setCustomAnimations(R.animator.slide_in, R.animator.slide_out);
            // Detaching keeps the fragment in the manager so attachEPGList can bring it back with
            // the same animations.
            transaction.detach(fullScreenLiveFragment);
            transaction.commitAllowingStateLoss();
            isAttached = false;
            cancelTimer();
        }
    }

    private class UpdateBackgroundTask extends TimerTask {
        @Override
        public void run() {
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    // The URI is read when the runnable runs, so a reset that nulls it in between
                    // skips the load.
                    if (null != mBackgroundURI) {
                        updateBackground(mBackgroundURI);
                    }
                }
            });
        }
    }
}
