/*
 * Runs the app's home screen. A splash view covers it while a notification setup step and then a
 * category request run, and the response decides whether an update prompt is shown or the side
 * drawer's category list is filled. A TabHost and a non-swipeable ViewPager follow each other,
 * with each tab's id being its page index and an indicator view moved under the selected tab. The
 * drawer is locked closed by default and opens only through the menu checkbox; any close relocks
 * it and unchecks the box. Choosing a drawer row starts the account screen or the product list
 * screen.
 */
package com.online.friday;

import android.animation.AnimatorInflater;
import android.animation.AnimatorSet;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.support.v4.app.FragmentPagerAdapter;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.app.ActionBarDrawerToggle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.FrameLayout;
import android.widget.TabHost;
import android.widget.TabWidget;
import android.widget.TextView;
import android.widget.Toast;

import com.online.friday.adapter.SectionAdapter;
import com.online.friday.common.APIs;
import com.online.friday.common.Constants;
import com.online.friday.common.Utils;
import com.online.friday.fragment.FragmentEvent;
import com.online.friday.fragment.FragmentPromotion;
import com.online.friday.model.AnimatorDelegate;
import com.online.friday.model.AppDetail;
import com.online.friday.model.Category;
import com.online.friday.model.HeaderListView;
import com.online.friday.model.NonSwipeableViewPager;

import java.util.ArrayList;

public class ActivityMain extends ActionBarActivity {
    private DrawerLayout mDrawer;
    /**
     * Checked while the drawer is meant to be open; the drawer-closed callback unchecks it so the
     * box and the drawer stay matched.
     */
    private CheckBox mMenuToogle;

    private TabHost mTabHost;
    private TabWidget mTabWidget;
    private View mIndicator;
    private NonSwipeableViewPager mViewPager;

    private HeaderListView mCategoryView;
    private TextView mMessageView;

    /**
     * Set by the pager adapter when it builds the event page and null until then, so back handling
     * checks it before use.
     */
    private FragmentEvent mFragmentEvent;

    private LayoutInflater mInflater;
    private Handler mHandler;
    /**
     * Sections of the drawer list, read by CategoryAdapter on every call and rebuilt by
     * openMainView.
     */
    private ArrayList<HeaderView> mHeaderViews;
    private Button mUpdateButton;
    private Button mCancelButton;

    private ActionBarDrawerToggle mDrawerToggle;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_main);
        Utils.initialize(this);

        mInflater = LayoutInflater.from(this);
        // Main-thread handler used for the one-second splash delay and for the deferred drawer
        // close after a row click.
        mHandler = new Handler();
        mHeaderViews = new ArrayList<HeaderView>();

        // find views
        mUpdateButton = (Button)findViewById(R.id.buttonUpdate);
        mCancelButton  = (Button)findViewById(R.id.buttonCancel);
        mMessageView = (TextView)findViewById(R.id.message);
        mCategoryView = (HeaderListView)findViewById(R.id.listView);

        mTabWidget = (TabWidget) findViewById(android.R.id.tabs);
        mTabHost = (TabHost) findViewById(android.R.id.tabhost);
        mViewPager = (NonSwipeableViewPager)findViewById(R.id.pager);
        mIndicator = findViewById(R.id.indicator);

        // drawer
        mMenuToogle = (CheckBox)findViewById(R.id.menu);

        // The listener reads mDrawer only when clicked, which is after it is assigned below.
        // Checking locks the drawer open, which opens it, then unlocks it so it can also be swiped
        // shut; unchecking locks it closed.
        mMenuToogle.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mMenuToogle.isChecked()) {
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_OPEN);
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_UNLOCKED);
                }
                else {
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            }
        });

        mDrawer = (DrawerLayout)findViewById(R.id.drawerLayout);
        // Locked closed from the start so an edge swipe cannot open the drawer; only the menu
        // checkbox opens it.
        mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        mDrawerToggle = new ActionBarDrawerToggle(this, mDrawer, null, R.string.app_name, R.string.app_name) {
            @Override
            public void onDrawerOpened(View drawerView) {
                super.onDrawerOpened(drawerView);
            }

            @Override
            public void onDrawerStateChanged(int newState) {
                super.onDrawerStateChanged(newState);
            }

            @Override
            public void onDrawerClosed(View drawerView) {
                super.onDrawerClosed(drawerView);
                // Relock after every close, whether by swipe, back key or row click, and clear the
                // checkbox so the next tap opens the drawer again.
                mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);

                mMenuToogle.setChecked(false);
            }
        };
        mDrawer.setDrawerListener(mDrawerToggle);
        mDrawerToggle.syncState();

        mTabHost.setup();

        mTabHost.setOnTabChangedListener(new TabHost.OnTabChangeListener() {
            @Override
            public void onTabChanged(String tabId) {
                // tab ids are the page indexes
                mViewPager.setCurrentItem(Integer.valueOf(tabId));
            }
        });

        mTabWidget.setStripEnabled(false);
        mTabWidget.setShowDividers(TabWidget.SHOW_DIVIDER_NONE);

        // Page changes drive the tab selection and the indicator, and tab changes drive the page,
        // so each side follows the other.
        mViewPager.setOnPageChangeListener(new PageChangeListener());
        mViewPager.setAdapter(new Adapter(getSupportFragmentManager()));
        mViewPager.requestDisallowInterceptTouchEvent(true);

        // One tab per entry in MAIN_TAB_ITEMS, the same count the pager adapter reports. Each
        // tab's id is its index as a string, which onTabChanged parses back. All tabs share the
        // tabcontent placeholder because the real pages live in the ViewPager.
        for (int i = 0; i < Constants.MAIN_TAB_ITEMS.length; i++) {
            TextView tv = (TextView)mInflater.inflate(R.layout.tab_widget, mTabWidget, false);
            tv.setText(Constants.MAIN_TAB_ITEMS[i]);
            mTabHost.addTab(mTabHost.newTabSpec(String.valueOf(i)).setIndicator(tv).setContent(android.R.id.tabcontent));
        }

        // Called last, once the drawer, tabs and pager are ready for the response to use.
        start();
    }

    @Override
    public void finish() {
        super.finish();
    }

    /**
     * Chains two steps: notification setup first, then the category request inside its completion.
     * When a newer version exists, appDetail.option decides what happens. Above 0, the update
     * button is shown. At 2, a cancel button is also shown, which hides the prompt and builds the
     * drawer list. At 0 or below, the list is built at once. With option 1 the list is never
     * built, and the update button is the only action. Without a newer version the list is built
     * directly.
     */
    private void start() {
        APIs.prepareForNotification(this, new Runnable() {
            @Override
            public void run() {
                APIs.requestGetCategoriesAsync(ActivityMain.this, new APIs.RequestWithAppDetailCallBack<Category[]>() {
                    @Override
                    public void onResponse(final Category[] data, AppDetail appDetail, String message) {
                        // A non-null message is shown as a long toast whatever else the response
                        // holds.
                        if (message != null) {
                            Toast.makeText(ActivityMain.this, message, Toast.LENGTH_LONG).show();
                        }

                        if (appDetail != null && appDetail.hasNewVersion(ActivityMain.this)) {
                            findViewById(R.id.updateContainer).setVisibility(View.VISIBLE);

                            mMessageView.setText(appDetail.message);
                            if (appDetail.option > 0) {
                                mUpdateButton.setVisibility(View.VISIBLE);

                                if (appDetail.option == 2) {
                                    mCancelButton.setVisibility(View.VISIBLE);
                                    mCancelButton.setOnClickListener(new View.OnClickListener() {
                                        @Override
                                        public void onClick(View v) {
                                            findViewById(R.id.updateContainer).setVisibility(View.GONE);
                                            openMainView(data);
                                        }
                                    });
                                }

                                mUpdateButton.setOnClickListener(new View.OnClickListener() {
                                    @Override
                                    public void onClick(View v) {
                                        // The market URI needs an app store to handle it; if
                                        // starting it throws, the web store page is opened
                                        // instead.
                                        try {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("market://details?id=com.online.friday")));
                                        } catch (Exception e) {
                                            startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.online.friday")));
                                        }
                                    }
                                });
                            } else {
                                openMainView(data);
                            }
                        }
                        else {
                            openMainView(data);
                        }

                        // Runs after every response, one second later. The main container is shown
                        // beneath the splash and the splash fades out. When the animation ends,
                        // the splash is removed and the first tab selected.
                        mHandler.postDelayed(new Runnable() {
                            @Override
                            public void run() {
                                // animation
                                findViewById(R.id.mainContainer).setVisibility(View.VISIBLE);

                                AnimatorSet animator = (AnimatorSet)AnimatorInflater.loadAnimator(ActivityMain.this, R.animator.animator_fade_out);
                                animator.setTarget(findViewById(R.id.splashContainer));
                                animator.addListener(AnimatorDelegate.animatorWithFinishHandler(new Runnable() {
                                    @Override
                                    public void run() {
                                        findViewById(R.id.splashContainer).setVisibility(View.GONE);
                                        mTabHost.setCurrentTab(0);
                                    }
                                }));

                                animator.start();
                            }
                        }, 1000);
                    }
                });
            }
        });
    }

    /**
     * Clearing first stops repeated calls, such as one from the cancel button, from stacking
     * duplicate sections. The result is two sections: the server categories, then a section
     * holding only the account entry. A new adapter is set so the list rereads mHeaderViews.
     */
    private void openMainView(Category[] data) {
        Utils.sendToGA("Home: Promotion");

        mHeaderViews.clear();
        mHeaderViews.add(new HeaderView("Ng\u00e0nh h\u00e0ng", data));
        mHeaderViews.add(new HeaderView("Th\u00f4ng tin", new Category[] { Category.getAccount() }));
        mCategoryView.setAdapter(new CategoryAdapter());
    }

    /**
     * An open drawer is closed by locking it closed, which also unchecks the box through the close
     * callback. In the second case the key is consumed without leaving the activity: the event
     * page is showing and its fragment reports it can go back. Only otherwise does the default
     * back action run.
     */
    @Override
    public void onBackPressed() {
        // if menu is open, close it
        if (mMenuToogle.isChecked()) {
            mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
        }
        // if is event tab is opened and sub menu is opened, close it
        else if (mViewPager.getCurrentItem() == 1 && mFragmentEvent != null && mFragmentEvent.canGoBack()) {
        }
        else {
            super.onBackPressed();
        }
    }


    /*---------- local classes ---------*/

    private class HeaderView {
        public String title;
        /**
         * Rows of this section; may be null, which the adapter treats as a section with no rows.
         */
        public Category[] data;
        public HeaderView(String title, Category[] data) {
            this.title = title;
            this.data = data;
        }
    }

    /**
     * Maps SectionAdapter's section and row pairs onto mHeaderViews, one section per entry and one
     * row per category.
     */
    private class CategoryAdapter extends SectionAdapter {
        @Override
        public int numberOfSections() {
            return mHeaderViews.size();
        }

        @Override
        public int numberOfRows(int section) {
            // A negative section gets no rows rather than an index error.
            if (section < 0) return 0;
            HeaderView headerView = mHeaderViews.get(section);
            if (headerView.data == null) return 0;
            return headerView.data.length;
        }

        @Override
        public boolean hasSectionHeaderView(int section) {
            return true;
        }

        @Override
        public Object getRowItem(int section, int row) {
            // Negative positions or null data give null instead of throwing.
            if (section < 0 || row < 0) return null;
            HeaderView headerView = mHeaderViews.get(section);
            if (headerView.data == null) return null;
            return headerView.data[row];
        }

        @Override
        public View getRowView(int section, int row, View convertView, ViewGroup parent) {
            HeaderView headerView = mHeaderViews.get(section);
            Category data = headerView.data[row];

            // A new row view is inflated on every call and filled with the category name.
            View view = mInflater.inflate(R.layout.cell_category, null);
            TextView titleView = (TextView)view.findViewById(R.id.title);
            titleView.setText(data.catename);
            return view;
        }

        @Override
        public View getSectionHeaderView(int section, View convertView, ViewGroup parent) {
            HeaderView header = mHeaderViews.get(section);
            View view = mInflater.inflate(R.layout.header_category, null);
            TextView title = (TextView)view.findViewById(R.id.title);
            title.setText(header.title);

            // The first header's top line gets zero height so no divider sits above the list. The
            // params object is changed in place before the view is returned and laid out.
            if (section == 0) {
                View topLine = view.findViewById(R.id.topLine);
                ViewGroup.LayoutParams params = topLine.getLayoutParams();
                params.height = 0;
            }

            return view;
        }

        @Override
        public void onRowItemClick(AdapterView<?> parent, View v, int section, int row, long id) {
            super.onRowItemClick(parent, v, section, row, id);
            HeaderView headerView = mHeaderViews.get(section);
            final Category data = headerView.data[row];

            // ACCOUNT rows open the account screen. Every other type opens the product list, with
            // the category's id and name under the extra keys that screen reads.
            switch (data.cellType) {
                case ACCOUNT: {
                    startActivity(new Intent(ActivityMain.this, ActivityAccount.class));
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                    break;
                }

                default: {
                    Intent intent = new Intent(ActivityMain.this, ActivityProductList.class);
                    intent.putExtra("categoryId", data.categoryId);
                    intent.putExtra("categoryName", data.catename);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                    break;
                }
            }

            // Posted rather than run at once, so the drawer closes on a later main-thread pass,
            // after the click and the new activity start have been handled. The close callback
            // then unchecks the menu box.
            mHandler.post(new Runnable() {
                @Override
                public void run() {
                    mDrawer.setDrawerLockMode(DrawerLayout.LOCK_MODE_LOCKED_CLOSED);
                }
            });
        }
    }

    /**
     * Supplies the tab pages: position 0 is the promotion page and every other position an event
     * page.
     */
    private class Adapter extends FragmentPagerAdapter {

        public Adapter(FragmentManager fragmentManager) {
            super(fragmentManager);
        }

        @Override
        public int getCount() {
            return Constants.MAIN_TAB_ITEMS.length;
        }

        @Override
        public Fragment getItem(int position) {
            // The event fragment is kept in mFragmentEvent for onBackPressed. FragmentPagerAdapter
            // calls getItem only when it holds no fragment for that position yet.
            return (position == 0) ? FragmentPromotion.newInstance(position) : (mFragmentEvent = FragmentEvent.newInstance(position));
        }
    }

    private class PageChangeListener implements ViewPager.OnPageChangeListener {
        /**
         * Last scroll state reported by the pager, used to tell a settled selection from one made
         * mid-scroll.
         */
        private int scrollingState = ViewPager.SCROLL_STATE_IDLE;

        public PageChangeListener() {
        }

        @Override
        public void onPageSelected(int position) {
            // During a drag or settle, onPageScrolled already moves the indicator, so it is placed
            // here only when the pager is idle.
            if (scrollingState == ViewPager.SCROLL_STATE_IDLE)
                updateIndicatorPosition(position, 0);

            // Keeps the tab strip in step with the page. The analytics label is Promotion for page
            // 0 and Event for any other page.
            mTabWidget.setCurrentTab(position);
            Utils.sendToGA((position == 0) ? "Home: Promotion" : "Home: Event");
        }

        @Override
        public void onPageScrollStateChanged(int state) {
            scrollingState = state;
        }

        @Override
        public void onPageScrolled(int position, float positionOffset, int positionOffsetPixels) {
            updateIndicatorPosition(position, positionOffset);
        }

        /**
         * Places the indicator at the page position times the current tab's width, which lines it
         * up when all tabs share one width. Example: with tabs 180 px wide, position 0 and offset
         * 0.5 give a left margin of 90 and a width of 180, halfway to the second tab.
         */
        private void updateIndicatorPosition(int position, float positionOffset) {
            View v = mTabWidget.getChildTabViewAt(position);
            int width = v.getWidth();
            int left = (int) ((position + positionOffset) * width);

            FrameLayout.LayoutParams params = (FrameLayout.LayoutParams)mIndicator.getLayoutParams();
            params.width = width;
            params.setMargins(left, 0, 0, 0);
            mIndicator.setLayoutParams(params);
        }
    }

}
