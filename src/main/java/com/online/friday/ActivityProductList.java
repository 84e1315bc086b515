/*
 * Lists the products of the category named by the categoryId and categoryName extras in a
 * ProductGridAdapter, and opens the detail screen for a tapped product. One runnable sets the
 * title and makes the request; it runs once on create and again from the retry button.
 */
package com.online.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.online.friday.adapter.ProductGridAdapter;
import com.online.friday.common.APIs;
import com.online.friday.common.Utils;
import com.online.friday.model.Product;

public class ActivityProductList extends ActionBarActivity {
    private RecyclerView mRecyclerView;
    private Button mNotificationButton;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_list);

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProductList.this.onBackPressed();
            }
        });

        mNotificationButton = (Button) findViewById(R.id.notificationButton);

        mRecyclerView = (RecyclerView)findViewById(R.id.recyclerView);
        mRecyclerView.setHasFixedSize(true);

        // Final so the callbacks below can reach it; each successful result is handed over through
        // loadProducts.
        final ProductGridAdapter adapter = new ProductGridAdapter(this, 2, mRecyclerView);
        adapter.setProductClickListener(new ProductGridAdapter.ProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                Intent intent = new Intent(ActivityProductList.this, ActivityProductDetail.class);
                // The detail screen reads this productId extra to load its product.
                intent.putExtra("productId", product.productId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            }
        });

        final Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    // getExtras returns null when no extras were sent. The resulting exception is
                    // caught below and printed, and the progress view stays up.
                    String categoryId = getIntent().getExtras().getString("categoryId");
                    final String categoryName = getIntent().getExtras().getString("categoryName");

                    TextView title = (TextView)findViewById(R.id.title);
                    title.setText(categoryName);

                    // A null array is the error case and shows the retry button; any non-null
                    // array, even an empty one, is loaded into the grid.
                    APIs.requestGetProductsByCategoryIdAsync(ActivityProductList.this, categoryId, new APIs.RequestCallBack<Product[]>() {
                        @Override
                        public void onResponse(Product[] data, String message) {
                            // no error
                            if (data != null) {
                                Utils.sendToGA(categoryName);
                                mNotificationButton.setVisibility(View.GONE);
                                adapter.loadProducts(data);
                            }
                            // error
                            else {
                                mNotificationButton.setVisibility(View.VISIBLE);
                            }

                            // Hidden after both outcomes so the grid or the retry button can be
                            // seen.
                            findViewById(R.id.progressContainer).setVisibility(View.GONE);
                        }
                    });
                }
                catch(Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // retry loading
        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress while the request runs again.
                findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
                action.run();
            }
        });

        action.run();
    }

    /**
     * Reverses the slide-in used when this screen was opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }
}
