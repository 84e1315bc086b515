/*
 * Shows one business: it takes the Business parcel passed as "business", refetches it by id, fills
 * in the name, description and counters, then loads that business's products into a RecyclerView
 * through a ProductAdapter. The product load lives in a Runnable so that the first load and the
 * retry button share it, and it relies on mBusiness being set by the business callback. Tapping a
 * product opens its detail by id, and the buy button opens the business website in
 * ActivityBrowser.
 */
package com.online.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.support.v7.widget.RecyclerView;
import android.text.Html;
import android.text.method.ScrollingMovementMethod;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import com.online.friday.adapter.ProductAdapter;
import com.online.friday.common.APIs;
import com.online.friday.common.Utils;
import com.online.friday.model.Business;
import com.online.friday.model.Product;

public class ActivityBusinessDetail extends ActionBarActivity {

    /**
     * Starts as the parcel from the intent and is replaced by the server copy once the refetch
     * succeeds; the product request and the buy button read whichever copy is current.
     */
    private Business mBusiness;

    private TextView mTitleView;
    private TextView mDescriptionView;
    private TextView mAmountProduct;
    private TextView mTotalClick;
    private Button mNotificationButton;
    private RecyclerView mRecyclerView;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_business_detail);

        mTitleView = (TextView) findViewById(R.id.title);
        mDescriptionView = (TextView) findViewById(R.id.description);
        mAmountProduct = (TextView) findViewById(R.id.amountProduct);
        mTotalClick = (TextView) findViewById(R.id.totalClick);
        mRecyclerView = (RecyclerView) findViewById(R.id.recyclerView);
        mNotificationButton = (Button) findViewById(R.id.notificationButton);

        mDescriptionView.setMovementMethod(new ScrollingMovementMethod());

        // Declared final so the Runnable and callbacks below can reach the same adapter.
        final ProductAdapter adapter = new ProductAdapter(this, mRecyclerView);
        adapter.setProductClickListener(new ProductAdapter.ProductClickListener() {
            @Override
            public void onProductClick(Product product) {
                Intent intent = new Intent(ActivityBusinessDetail.this, ActivityProductDetail.class);
                intent.putExtra("productId", product.productId);
                startActivity(intent);
                overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            }
        });

        // Shared loader: with no business known it only hides the spinner; otherwise it fetches
        // products by business id and then shows either the list or the notification button.
        final Runnable requestDataRunnable = new Runnable() {
            @Override
            public void run() {
                if (mBusiness == null)
                    findViewById(R.id.progressContainer).setVisibility(View.GONE);
                else {
                    APIs.requestGetProductsByBusinessIdAsync(ActivityBusinessDetail.this, mBusiness.businessId, new APIs.RequestCallBack<Product[]>() {
                        @Override
                        public void onResponse(Product[] data, String message) {
                            if (message != null)
                                Toast.makeText(ActivityBusinessDetail.this, message, Toast.LENGTH_LONG).show();

                            adapter.loadProducts(data);
                            // Decided from the adapter's count after loading; for example, zero
                            // products hides the list and shows the button, which retries the load
                            // when tapped.
                            if (adapter.getItemCount() == 0) {
                                mRecyclerView.setVisibility(View.GONE);
                                mNotificationButton.setVisibility(View.VISIBLE);
                            } else {
                                mRecyclerView.setVisibility(View.VISIBLE);
                                mNotificationButton.setVisibility(View.GONE);
                            }

                            findViewById(R.id.progressContainer).setVisibility(View.GONE);
                        }
                    });
                }
            }
        };

        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // The spinner is shown again before the retry, because the loader hides it only
                // when its response arrives.
                findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
                requestDataRunnable.run();
            }
        });

        try {
            // If the extras or the parcel are missing, this block throws; the catch below prints
            // the exception, no request starts and mBusiness stays null.
            mBusiness = getIntent().getExtras().getParcelable("business");

            APIs.requestGetBusinessByIdAsync(ActivityBusinessDetail.this, mBusiness.businessId, new APIs.RequestCallBack<Business>() {
                @Override
                public void onResponse(Business data, String message) {
                    if (data != null) {
                        // Sends the website from the intent's copy, because mBusiness is replaced
                        // only on the next line.
                        Utils.sendToGA(mBusiness.website);
                        mBusiness = data;
                        mTitleView.setText(mBusiness.businessName);
                        mDescriptionView.setText(mBusiness.description);
                        // Html.fromHtml colors just the number; for example, an amountProduct of
                        // 12 renders "12" in orange followed by the plain label.
                        mAmountProduct.setText(Html.fromHtml("<font color=\"#FF9800\">" + mBusiness.amountProduct + "</font> sản phẩm"));
                        mTotalClick.setText(Html.fromHtml("<font color=\"#3CC58F\">" + mBusiness.totalClick + "</font> lượt truy cập"));
                        // Products load only after the business refetch succeeds; on a null result
                        // the spinner is hidden and no products are requested.
                        requestDataRunnable.run();
                    } else {
                        findViewById(R.id.progressContainer).setVisibility(View.GONE);
                    }
                }
            });
        } catch (Exception e) {
            e.printStackTrace();
        }


        findViewById(R.id.buy).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Does nothing until a business is known; the website and name are passed as "url"
                // and "productName".
                if (mBusiness != null) {
                    Intent intent = new Intent(ActivityBusinessDetail.this, ActivityBrowser.class);
                    intent.putExtra("productName", mBusiness.businessName);
                    intent.putExtra("url", mBusiness.website);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                onBackPressed();
            }
        });
    }

    @Override
    public void onBackPressed() {
        super.onBackPressed();
        // Reverses the slide_in_right and fade_out used when this screen was opened.
        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);

    }
}
