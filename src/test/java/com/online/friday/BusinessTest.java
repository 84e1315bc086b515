/*
 * Checks the business detail, promotion detail, promotion list and browser screens against backend
 * answers. The helpers reach a screen the way the app does: by opening a product detail and taking
 * the Intent its promotion or business button sends, or by fetching a business through APIs and
 * passing it as the "business" extra. Because every request answers on the main thread later, each
 * test waits on until for the progress view to hide before reading the screen.
 */
package com.online.friday;

import android.content.Intent;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.webkit.WebView;
import android.widget.ListAdapter;
import android.widget.RatingBar;

import com.online.friday.adapter.ProductAdapter;
import com.online.friday.common.APIs;
import com.online.friday.model.Business;
import com.online.friday.model.HeaderListView;
import com.online.friday.model.Promotion;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

public class BusinessTest extends ScreenTestBase {

    /** The Intent that a product's promotion or business button sends. */
    private static Intent fromProduct(String productId, int button) throws Exception {
        // The product detail loads asynchronously, so its buttons are only pressed once the
        // progress container has gone.
        final ActivityProductDetail detail = open(ActivityProductDetail.class, new Intent().putExtra("productId", productId));
        until(() -> !shown(root(detail), R.id.progressContainer));
        detail.findViewById(button).performClick();
        return next(detail);
    }

    private static Business business(String id) throws Exception {
        // A one-element array lets the anonymous callback store its result through a final local.
        final Business[] found = new Business[1];
        APIs.requestGetBusinessByIdAsync(RuntimeEnvironment.getApplication(), id, new APIs.RequestCallBack<Business>() {
            @Override
            public void onResponse(Business data, String message) {
                found[0] = data;
            }
        });
        // Waits for a non-null business, which arrives only when the request succeeded and its
        // answer was OK.
        until(() -> found[0] != null);
        return found[0];
    }

    private static Intent withBusiness(String id) throws Exception {
        return new Intent().putExtra("business", business(id));
    }

    @Test
    public void businessDetailShowsTheBusinessAndItsProducts() throws Exception {
        final ActivityBusinessDetail detail = open(ActivityBusinessDetail.class, fromProduct("2001", R.id.business));
        final View view = root(detail);
        until(() -> !shown(view, R.id.progressContainer));
        assertEquals("Điện Máy Xanh Lá", text(view, R.id.title));
        assertEquals("Điện thoại, máy tính và phụ kiện.", text(view, R.id.description));
        assertEquals("3 sản phẩm", text(view, R.id.amountProduct));
        assertEquals("183 lượt truy cập", text(view, R.id.totalClick));
        RecyclerView products = (RecyclerView) view.findViewById(R.id.recyclerView);
        assertEquals("2001", ((ProductAdapter) products.getAdapter()).getData()[0].productId);
        // The product list holds all three products, the first being the one the detail was opened
        // from, and the empty-state button stays hidden.
        assertEquals(3, products.getAdapter().getItemCount());
        assertFalse(shown(view, R.id.notificationButton));

        // Buy opens the browser on the business's link, titled with the business name rather than
        // a product name.
        view.findViewById(R.id.buy).performClick();
        Intent browser = next(detail);
        assertEquals(ActivityBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com/dien-may", browser.getStringExtra("url"));
        assertEquals("Điện Máy Xanh Lá", browser.getStringExtra("productName"));
    }

    @Test
    public void businessWithoutProductsOffersRetry() throws Exception {
        final ActivityBusinessDetail detail = open(ActivityBusinessDetail.class, withBusiness("30"));
        until(() -> !shown(root(detail), R.id.progressContainer));
        // Business 30 has no products, so the count reads zero and the retry button replaces the
        // list.
        assertEquals("0 sản phẩm", text(root(detail), R.id.amountProduct));
        assertTrue(shown(root(detail), R.id.notificationButton));
        assertFalse(shown(root(detail), R.id.recyclerView));
    }

    @Test
    public void promotionDetailShowsThePromotionItsBusinessAndProducts() throws Exception {
        final ActivityPromotionDetail detail = open(ActivityPromotionDetail.class, fromProduct("2002", R.id.description));
        final View view = root(detail);
        until(() -> !shown(view, R.id.progressContainer));
        assertEquals("Black Friday điện thoại", text(view, R.id.title));
        // The rating is compared with no tolerance, so it must be exactly 4.5.
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("Điện Máy Xanh Lá", text(view, R.id.business));
        ProductAdapter products = (ProductAdapter) ((RecyclerView) view.findViewById(R.id.recyclerView)).getAdapter();
        assertEquals(2, products.getItemCount());
        assertEquals("Tai nghe không dây", products.getData()[1].productName);

        // The business name on a promotion is clickable and leads to that promotion's business, id
        // 20.
        view.findViewById(R.id.business).performClick();
        Intent business = next(detail);
        assertEquals(ActivityBusinessDetail.class.getName(), business.getComponent().getClassName());
        assertEquals("20", ((Business) business.getParcelableExtra("business")).businessId);
    }

    @Test
    public void promotionListShowsTheRowsAndOpensOne() throws Exception {
        final ActivityPromotionList list = open(ActivityPromotionList.class, withBusiness("20"));
        final View view = root(list);
        until(() -> !shown(view, R.id.progressContainer));
        assertEquals("Điện Máy Xanh Lá", text(view, R.id.title));
        assertEquals("Theo dõi khuyến mãi", text(view, R.id.description));
        HeaderListView rows = (HeaderListView) view.findViewById(R.id.listView);
        ListAdapter adapter = rows.getAdapter();
        // The list holds three positions, so position 2 is the last one.
        assertEquals(3, adapter.getCount());
        View row = adapter.getView(2, null, rows);
        assertEquals("Nồi cơm giá sốc", text(row, R.id.title));
        assertEquals("95", text(row, R.id.view));
        assertEquals("12", text(row, R.id.buy));

        // Position 0 must start no screen, as a header row takes no clicks. The row at position 2
        // opens its promotion together with the business it belongs to.
        rows.performItemClick(null, 0, 0);
        assertNull(shadowOf(list).getNextStartedActivity());
        rows.performItemClick(null, 2, 2);
        Intent promotion = next(list);
        assertEquals(ActivityPromotionDetail.class.getName(), promotion.getComponent().getClassName());
        assertEquals("201", ((Promotion) promotion.getParcelableExtra("promotion")).promotionId);
        assertEquals("20", ((Business) promotion.getParcelableExtra("business")).businessId);
    }

    @Test
    public void promotionListOffersRetryWhenTheRequestFails() throws Exception {
        Intent intent = withBusiness("20");
        // The served data has business id 20 replaced by 21, so the promotion request for business
        // 20 is expected to fail and the retry button to appear in place of the progress view.
        serveData("\"business_id\": \"20\", \"business_name\"", "\"business_id\": \"21\", \"business_name\"");
        final ActivityPromotionList list = open(ActivityPromotionList.class, intent);
        until(() -> shown(root(list), R.id.notificationButton));
        assertFalse(shown(root(list), R.id.progressContainer));

        // Clearing this property before pressing retry lets the next request get the normal
        // answer. The list then fills with three positions, and both the retry button and the
        // progress view hide.
        System.clearProperty("backend.data");
        list.findViewById(R.id.notificationButton).performClick();
        until(() -> !shown(root(list), R.id.notificationButton) && !shown(root(list), R.id.progressContainer));
        assertEquals(3, ((HeaderListView) list.findViewById(R.id.listView)).getAdapter().getCount());
    }

    @Test
    public void browserShowsTheUrlUnderItsTitleAndBackCloses() {
        ActivityBrowser browser = open(ActivityBrowser.class,
                new Intent().putExtra("url", "http://www.example.com/p/1001").putExtra("productName", "Áo khoác gió"));
        // The WebView shadow records the last URL loaded, showing the url extra was passed
        // straight to loadUrl.
        assertEquals("http://www.example.com/p/1001", shadowOf((WebView) browser.findViewById(R.id.webView)).getLastLoadedUrl());
        assertEquals("Áo khoác gió", text(root(browser), R.id.title));
        browser.findViewById(R.id.back).performClick();
        // The back button goes through onBackPressed, which finishes the activity.
        assertTrue(browser.isFinishing());
    }
}
