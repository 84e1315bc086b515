/*
 * Robolectric tests of the main screen, run against the in-process stub.Backend server. Each test
 * starts ActivityMain, waits for the splash container to be GONE, then drives one of these: the
 * tabs, the promotion page, the update prompt, the side drawer, the event web view or the ad web
 * view. Fragments are found by type through the support fragment manager. Every wait goes through
 * until, which idles the main looper in steps so that server answers and posted UI work land
 * between checks.
 */
package com.online.friday;

import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.support.v4.app.Fragment;
import android.support.v4.view.ViewPager;
import android.support.v4.widget.DrawerLayout;
import android.support.v7.widget.RecyclerView;
import android.view.Gravity;
import android.view.View;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.CheckBox;
import android.widget.ListAdapter;
import android.widget.TabWidget;
import android.widget.TextView;

import com.online.friday.adapter.ProductAdapter;
import com.online.friday.common.Constants;
import com.online.friday.fragment.FragmentEvent;
import com.online.friday.fragment.FragmentPromotion;
import com.online.friday.model.HeaderListView;

import org.junit.Test;
import org.robolectric.shadows.ShadowToast;

import stub.Backend;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class MainTest extends ScreenTestBase {

    /**
     * If the splash never reaches GONE, the test fails inside until; later checks assume the main
     * screen is in place.
     */
    private static ActivityMain started() throws InterruptedException {
        final ActivityMain main = open(ActivityMain.class, null);
        until(() -> main.findViewById(R.id.splashContainer).getVisibility() == View.GONE);
        return main;
    }

    /**
     * Returns the view of the first attached fragment of the given type, or fails with an
     * AssertionError naming that type.
     */
    private static View page(ActivityMain main, Class<? extends Fragment> type) {
        for (Fragment fragment : main.getSupportFragmentManager().getFragments()) {
            if (type.isInstance(fragment)) return fragment.getView();
        }
        throw new AssertionError(type + " not shown");
    }

    /** Robolectric draws no frames: computeScroll is what each frame would run to move the drawer. */
    private static boolean drawerSettled(DrawerLayout drawer, boolean open) {
        // Called from until, so each poll moves the drawer one step until it reaches the wanted
        // state.
        drawer.computeScroll();
        return drawer.isDrawerOpen(Gravity.START) == open;
    }

    @Test
    public void startShowsTabsAndTopPromotionProducts() throws Exception {
        final ActivityMain main = started();
        TabWidget tabs = (TabWidget) main.findViewById(android.R.id.tabs);
        assertEquals(Constants.MAIN_TAB_ITEMS.length, tabs.getTabCount());
        assertEquals("Khuyến mãi", ((TextView) tabs.getChildTabViewAt(0)).getText().toString());
        assertEquals(0, ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem());
        assertTrue(shown(root(main), R.id.mainContainer));
        // With the default data the served version is 1.0, the installed one, so no update prompt
        // shows.
        assertFalse(shown(root(main), R.id.updateContainer));

        final View promotions = page(main, FragmentPromotion.class);
        until(() -> !shown(promotions, R.id.progressView));
        RecyclerView strip = (RecyclerView) promotions.findViewById(R.id.recyclerView);
        ProductAdapter adapter = (ProductAdapter) strip.getAdapter();
        // Four cards, because the server's /products/top keeps only products whose
        // referer_promotion_id names an existing promotion.
        assertEquals(4, adapter.getItemCount());
        assertEquals("Áo khoác gió", adapter.getData()[0].productName);
        assertFalse(shown(promotions, R.id.notificationButton));

        strip.getChildAt(0).performClick();
        Intent intent = next(main);
        assertEquals(ActivityProductDetail.class.getName(), intent.getComponent().getClassName());
        assertEquals("1001", intent.getStringExtra("productId"));
    }

    @Test
    public void promotionTabRetriesWhenTheServerFails() throws Exception {
        // Stopped before the activity starts, so its first requests fail and a toast mentioning
        // Connect is shown.
        Backend.stop();
        final ActivityMain main = started();
        assertTrue(ShadowToast.getTextOfLatestToast().contains("Connect"));
        final View promotions = page(main, FragmentPromotion.class);
        until(() -> shown(promotions, R.id.notificationButton));
        assertFalse(shown(promotions, R.id.firstContainer));

        // Restarted before the click so the retried request is answered; each test's setup would
        // only restart it for the next test.
        Backend.start();
        promotions.findViewById(R.id.notificationButton).performClick();
        until(() -> shown(promotions, R.id.recyclerView) && !shown(promotions, R.id.progressView));
        assertEquals(4, ((RecyclerView) promotions.findViewById(R.id.recyclerView)).getAdapter().getItemCount());
        assertTrue(shown(promotions, R.id.firstContainer));
    }

    @Test
    public void updatePromptFollowsTheServerOption() throws Exception {
        // Each pass serves version 1.1 with option 0, 1 or 2 and starts a new activity. Option 0
        // shows the message alone and fills the drawer. Option 1 adds the update button and leaves
        // the drawer list without an adapter. Option 2 adds update and cancel, and cancel hides
        // the prompt and fills the drawer with six rows.
        for (int option = 0; option <= 2; option++) {
            serveData("\"version\": \"1.0\", \"option\": 0", "\"version\": \"1.1\", \"option\": " + option);
            ActivityMain main = started();
            View root = root(main);
            HeaderListView list = (HeaderListView) main.findViewById(R.id.listView);
            assertTrue(shown(root, R.id.updateContainer));
            assertEquals("Đã có phiên bản mới của ứng dụng.", text(root, R.id.message));
            assertEquals(option > 0, shown(root, R.id.buttonUpdate));
            assertEquals(option == 2, shown(root, R.id.buttonCancel));
            assertEquals(option == 0, list.getAdapter() != null);
            if (option == 2) {
                main.findViewById(R.id.buttonCancel).performClick();
                assertFalse(shown(root, R.id.updateContainer));
                assertEquals(6, list.getAdapter().getCount());
            }
            if (option == 1) {
                main.findViewById(R.id.buttonUpdate).performClick();
                assertEquals(Uri.parse("market://details?id=com.online.friday"), next(main).getData());

                // with no store app the web store page opens
                shadowOf(main.getApplication()).checkActivities(true);
                Intent web = new Intent(Intent.ACTION_VIEW, Uri.parse("https://play.google.com/store/apps/details?id=com.online.friday"));
                shadowOf(main.getPackageManager()).addResolveInfoForIntent(web, new android.content.pm.ResolveInfo());
                main.findViewById(R.id.buttonUpdate).performClick();
                assertEquals(web.getData(), next(main).getData());
            }
        }
        // 0.9.9 is older than the installed 1.0, though its digits alone make a larger number
        serveData("\"version\": \"1.0\", \"option\": 0", "\"version\": \"0.9.9\", \"option\": 1");
        // Option 1 would show the prompt for any newer version, so a hidden prompt shows that
        // 0.9.9 was judged not newer.
        assertFalse(shown(root(started()), R.id.updateContainer));
    }

    @Test
    public void drawerListsCategorySectionsAndOpensRows() throws Exception {
        ActivityMain main = started();
        DrawerLayout drawer = (DrawerLayout) main.findViewById(R.id.drawerLayout);
        main.findViewById(R.id.menu).performClick();
        until(() -> drawerSettled(drawer, true));

        HeaderListView list = (HeaderListView) main.findViewById(R.id.listView);
        ListAdapter rows = list.getAdapter();
        // Six rows: a section, three categories, a second section and the account row; only the
        // two sections, rows 0 and 4, are disabled.
        String[] titles = {"Ngành hàng", "Thời trang", "Điện tử", "Gia dụng", "Thông tin", "Tài khoản"};
        assertEquals(titles.length, rows.getCount());
        for (int i = 0; i < titles.length; i++) {
            assertEquals(titles[i], text(rows.getView(i, null, list), R.id.title));
            assertEquals(i != 0 && i != 4, rows.isEnabled(i));
        }

        // a section header takes no click
        list.performItemClick(null, 4, 4);
        // Read directly because next would throw on the null that is left when nothing starts.
        assertNull(shadowOf(main).getNextStartedActivity());

        list.performItemClick(null, 2, 2);
        Intent products = next(main);
        assertEquals(ActivityProductList.class.getName(), products.getComponent().getClassName());
        // Row 2 is the second category, so the product list gets its id and title, both as
        // strings.
        assertEquals("2", products.getStringExtra("categoryId"));
        assertEquals("Điện tử", products.getStringExtra("categoryName"));

        list.performItemClick(null, 5, 5);
        assertEquals(ActivityAccount.class.getName(), next(main).getComponent().getClassName());

        // Back closes the open drawer rather than the activity, and the menu checkbox is unchecked
        // to match.
        main.onBackPressed();
        until(() -> drawerSettled(drawer, false) && !((CheckBox) main.findViewById(R.id.menu)).isChecked());
        assertFalse(main.isFinishing());
    }

    @Test
    public void eventTabShowsEventsAndBackStepsInsideThem() throws Exception {
        ActivityMain main = started();
        ((TabWidget) main.findViewById(android.R.id.tabs)).getChildTabViewAt(1).performClick();
        until(() -> ((ViewPager) main.findViewById(R.id.pager)).getCurrentItem() == 1);

        WebView events = (WebView) page(main, FragmentEvent.class).findViewById(R.id.webView);
        String eventsUrl = main.getString(R.string.backend_url) + "events";
        assertEquals(eventsUrl, shadowOf(events).getLastLoadedUrl());

        // Two history entries are pushed so the first back steps back inside the web view; the
        // second, with no history left, finishes the activity.
        shadowOf(events).pushEntryToHistory(eventsUrl);
        shadowOf(events).pushEntryToHistory(eventsUrl + "/1");
        main.onBackPressed();
        assertFalse(main.isFinishing());
        assertEquals(eventsUrl, events.getUrl());

        main.onBackPressed();
        assertTrue(main.isFinishing());
    }

    @Test
    public void adLinksOpenTheBrowserOrTheNextAdAndErrorsHideIt() throws Exception {
        ActivityMain main = started();
        WebView ads = (WebView) page(main, FragmentPromotion.class).findViewById(R.id.webView);
        String adsUrl = shadowOf(ads).getLastLoadedUrl();
        // The ads come from the bundled asset, given the package, a device id, the OS release and
        // the device model as query parameters.
        assertTrue(adsUrl.startsWith("file:///android_asset/ads.html?app_id=com.online.friday&device_id="));
        assertTrue(adsUrl.contains("&os_version=" + Build.VERSION.RELEASE + "&device_model="));
        assertNotNull(main.getAssets().open("ads.html"));

        WebViewClient client = shadowOf(ads).getWebViewClient();
        // True means the web view does not follow the link itself; the app opens it in the browser
        // screen instead.
        assertTrue(client.shouldOverrideUrlLoading(ads, "http://localhost:8089/events"));
        Intent browser = next(main);
        assertEquals(ActivityBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://localhost:8089/events", browser.getStringExtra("url"));

        // Moves the last loaded URL away, so the check below proves that next_ads reloads the ad
        // page.
        ads.loadUrl("about:blank");
        client.shouldOverrideUrlLoading(ads, "eclick://next_ads");
        assertEquals(adsUrl, shadowOf(ads).getLastLoadedUrl());

        client.onReceivedError(ads, WebViewClient.ERROR_CONNECT, "down", adsUrl);
        assertEquals(View.GONE, ads.getVisibility());
    }
}
