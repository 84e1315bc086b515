/*
 * Robolectric tests of the product list and product detail screens, run against the in-process
 * stub.Backend server, plus parcel round trips of the Business, Promotion and Product models. Each
 * screen test opens an activity with the extras another screen would send and waits through the
 * main looper for the progress container to hide. It then checks the shown text, the retry path
 * after a failed request and the intents that clicks start. serveData swaps one piece of the data
 * file so that a failing id becomes a known one.
 */
package com.online.friday;

import android.content.Intent;
import android.os.Parcel;
import android.os.Parcelable;
import android.support.v7.widget.GridLayoutManager;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.ImageView;
import android.widget.RatingBar;

import com.google.gson.Gson;
import com.online.friday.common.APIs;
import com.online.friday.model.Business;
import com.online.friday.model.Product;
import com.online.friday.model.Promotion;

import org.junit.Test;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

public class ProductTest extends ScreenTestBase {

    /**
     * Builds the extras the product list reads: the category id and name, both strings.
     */
    private static Intent category(String id, String name) {
        return new Intent().putExtra("categoryId", id).putExtra("categoryName", name);
    }

    @Test
    public void productListShowsTheCategoryInTwoColumns() throws Exception {
        final ActivityProductList list = open(ActivityProductList.class, category("1", "Thời trang"));
        final RecyclerView grid = (RecyclerView) list.findViewById(R.id.recyclerView);
        // Waits for the progress to hide and for two cells, the products the server lists for
        // category 1.
        until(() -> !shown(root(list), R.id.progressContainer) && grid.getChildCount() == 2);
        assertEquals("Thời trang", text(root(list), R.id.title));
        assertEquals(2, ((GridLayoutManager) grid.getLayoutManager()).getSpanCount());
        View cell = grid.getChildAt(0);
        assertEquals("Áo khoác gió", text(cell, R.id.title));
        assertEquals("600.000 đ", text(cell, R.id.originalPrice));
        assertEquals("300.000 đ", text(cell, R.id.newPrice));
        assertEquals("50%", text(cell, R.id.discount));
        assertEquals("Áo sơ mi trắng", text(grid.getChildAt(1), R.id.title));
        assertFalse(shown(root(list), R.id.notificationButton));

        cell.performClick();
        assertEquals("1001", next(list).getStringExtra("productId"));
    }

    @Test
    public void productListOffersRetryWhenTheRequestFails() throws Exception {
        // No category has id 9 in the served data, so the server's /products answers an error and
        // the list shows retry instead of cells.
        final ActivityProductList list = open(ActivityProductList.class, category("9", "Sách"));
        until(() -> shown(root(list), R.id.notificationButton));
        assertFalse(shown(root(list), R.id.progressContainer));

        // Renames category 3 to 9 in the served data, so the retried request finds it.
        serveData("\"category_id\": \"3\", \"catename\"", "\"category_id\": \"9\", \"catename\"");
        list.findViewById(R.id.notificationButton).performClick();
        // Checked before any looper step, so the progress must show as soon as retry is clicked.
        assertTrue(shown(root(list), R.id.progressContainer));
        until(() -> !shown(root(list), R.id.progressContainer));
        assertFalse(shown(root(list), R.id.notificationButton));
    }

    @Test
    public void productDetailShowsTheProductAndOpensItsPromotionBusinessAndShop() throws Exception {
        final ActivityProductDetail detail = open(ActivityProductDetail.class, new Intent().putExtra("productId", "2001"));
        final View view = root(detail);
        until(() -> !shown(view, R.id.progressContainer));
        assertEquals("Điện thoại X", text(view, R.id.title));
        assertEquals("9.990.000 đ", text(view, R.id.originalPrice));
        assertEquals("7.990.000 đ", text(view, R.id.newPrice));
        assertEquals("20%", text(view, R.id.discount));
        // A delta of 0 means the rating must be exactly 4.5.
        assertEquals(4.5f, ((RatingBar) view.findViewById(R.id.rating)).getRating(), 0);
        assertEquals("Black Friday điện thoại", text(view, R.id.description));
        assertEquals("Điện Máy Xanh Lá", text(view, R.id.business));
        assertFalse(shown(view, R.id.errorContainer));
        // The image loads asynchronously, so it is awaited on its own after the text checks.
        until(() -> ((ImageView) view.findViewById(R.id.thumbnail)).getDrawable() != null);

        view.findViewById(R.id.description).performClick();
        Intent promotion = next(detail);
        // The description click opens the promotion detail with the promotion and its business as
        // Parcelable extras; next has already sent them through a parcel, so their CREATORs run
        // too.
        assertEquals(ActivityPromotionDetail.class.getName(), promotion.getComponent().getClassName());
        assertEquals("200", ((Promotion) promotion.getParcelableExtra("promotion")).promotionId);
        assertEquals("Điện Máy Xanh Lá", ((Business) promotion.getParcelableExtra("business")).businessName);

        view.findViewById(R.id.business).performClick();
        Intent business = next(detail);
        assertEquals(ActivityBusinessDetail.class.getName(), business.getComponent().getClassName());
        assertEquals("20", ((Business) business.getParcelableExtra("business")).businessId);

        // Buy opens the in-app browser on the product's link, with the product name added.
        view.findViewById(R.id.buy).performClick();
        Intent browser = next(detail);
        assertEquals(ActivityBrowser.class.getName(), browser.getComponent().getClassName());
        assertEquals("http://www.example.com/p/2001", browser.getStringExtra("url"));
        assertEquals("Điện thoại X", browser.getStringExtra("productName"));
    }

    @Test
    public void productDetailShowsTheErrorViewAndRetries() throws Exception {
        final ActivityProductDetail detail = open(ActivityProductDetail.class, new Intent().putExtra("productId", "1002"));
        final View view = root(detail);
        until(() -> !shown(view, R.id.progressContainer));
        // no promotion: the promotion button is hidden, even with a reason
        assertFalse(shown(view, R.id.description));

        // Slots filled by the callback: the product id, or "no data" when data is null, then the
        // message.
        final String[] answer = new String[2];
        // Calls the API directly to pin down what the screen gets for an unknown id: null data and
        // the server's not-found message.
        APIs.requestGetProductByIdAsync(detail, "404", new APIs.RequestCallBack<Product>() {
            @Override
            public void onResponse(Product data, String message) {
                answer[0] = data == null ? "no data" : data.productId;
                answer[1] = message;
            }
        });
        // The request is asynchronous, so until idles the looper until the callback fills the
        // first slot.
        until(() -> answer[0] != null);
        assertArrayEquals(new String[]{"no data", "Không tìm thấy sản phẩm."}, answer);

        final ActivityProductDetail missing = open(ActivityProductDetail.class, new Intent().putExtra("productId", "404"));
        until(() -> !shown(root(missing), R.id.progressContainer));
        assertTrue(shown(root(missing), R.id.errorContainer));

        // Renames product 1002 to 404, so the retry finds a product, which then shows 1002's
        // title.
        serveData("\"product_id\": \"1002\"", "\"product_id\": \"404\"");
        missing.findViewById(R.id.notificationButton).performClick();
        until(() -> !shown(root(missing), R.id.progressContainer));
        assertFalse(shown(root(missing), R.id.errorContainer));
        assertEquals("Áo sơ mi trắng", text(root(missing), R.id.title));
    }

    /**
     * Writes the value into a fresh parcel, rewinds to position 0 and rebuilds it with the given
     * CREATOR, as delivery to another screen would. Without the rewind, reading would start past
     * the written data.
     */
    @SuppressWarnings("unchecked")
    private static <T> T roundTrip(Parcelable value, Parcelable.Creator<?> creator) {
        Parcel parcel = Parcel.obtain();
        value.writeToParcel(parcel, 0);
        parcel.setDataPosition(0);
        return (T) creator.createFromParcel(parcel);
    }

    @Test
    public void modelsSurviveAParcelRoundTrip() {
        Gson gson = new Gson();
        // Gson builds each model from the server's field names, so this also checks that names
        // like business_id reach their fields.
        Business business = roundTrip(gson.fromJson("{\"email\":\"e\",\"business_id\":\"10\",\"website\":\"w\","
                + "\"category_id\":[\"1\",\"2\"],\"total_click\":\"5\"}", Business.class), Business.CREATOR);
        assertEquals("e", business.email);
        assertEquals("10", business.businessId);
        assertEquals("w", business.website);
        assertArrayEquals(new String[]{"1", "2"}, business.categoryIds);
        assertEquals("5", business.totalClick);
        Business bare = roundTrip(gson.fromJson("{\"business_id\":\"10\"}", Business.class), Business.CREATOR);
        // Absent fields come back null through the parcel, arrays included.
        assertNull(bare.categoryIds);
        assertNull(bare.website);

        Promotion promotion = roundTrip(gson.fromJson("{\"promotion_id\":\"7\",\"type_id\":[],\"promotion_name\":\"n\","
                + "\"view\":\"12\",\"click\":\"3\",\"category_id\":[\"4\"],\"point\":9}", Promotion.class), Promotion.CREATOR);
        assertEquals("7", promotion.promotionId);
        // An empty array stays empty rather than becoming null, while an absent one stays null
        // below.
        assertArrayEquals(new String[0], promotion.typeIds);
        assertEquals("n", promotion.promotionName);
        assertEquals("12", promotion.view);
        assertEquals("3", promotion.click);
        assertArrayEquals(new String[]{"4"}, promotion.categoryIds);
        assertEquals(9, promotion.point);
        assertNull(((Promotion) roundTrip(gson.fromJson("{}", Promotion.class), Promotion.CREATOR)).typeIds);

        Product product = roundTrip(gson.fromJson("{\"status\":\"1\",\"product_id\":\"5\",\"reason\":\"r\",\"point\":7,"
                + "\"click\":20,\"view\":150}", Product.class), Product.CREATOR);
        assertEquals("1", product.status);
        assertEquals("5", product.productId);
        assertEquals("r", product.reason);
        assertEquals(7, product.point);
        assertEquals(20, product.click);
        assertEquals(150, product.view);
    }
}
