/*
 * Shows one product, fetched by the id in the productId extra, with a loading view, an error view
 * and a retry button around the request. A single runnable reads the extra, sizes the header and
 * makes the request; it runs once in onCreate and again on each retry. The response fills
 * mProduct, which the click handlers read later to open the promotion, business and browser
 * screens. Those handlers do nothing while mProduct is null.
 */
package com.online.friday;

import android.content.Intent;
import android.os.Bundle;
import android.support.v7.app.ActionBarActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RatingBar;
import android.widget.TextView;

import com.online.friday.common.APIs;
import com.online.friday.common.Utils;
import com.online.friday.model.DeprecateTextView;
import com.online.friday.model.Product;
import com.squareup.picasso.Picasso;

public class ActivityProductDetail extends ActionBarActivity {
    private TextView mTitleView;
    private DeprecateTextView mOriginalPriceView;
    private TextView mNewPriceView;
    private Button mDescriptionView;
    private Button mBusinessView;
    private Button mDiscountView;
    private Button mBuyView;
    private ImageView mThumbnail;
    private RatingBar mRatingBar;
    private Button mNotificationButton;

    /**
     * Null until a response arrives, and null again after a response with no product.
     */
    private Product mProduct;

    @Override
    protected void onCreate(final Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_product_detail);

        // find view
        mTitleView = (TextView)findViewById(R.id.title);
        mThumbnail = (ImageView)findViewById(R.id.thumbnail);
        mOriginalPriceView = (DeprecateTextView)findViewById(R.id.originalPrice);
        mNewPriceView = (TextView)findViewById(R.id.newPrice);
        mDescriptionView = (Button)findViewById(R.id.description);
        mBusinessView = (Button)findViewById(R.id.business);
        mDiscountView = (Button)findViewById(R.id.discount);
        mBuyView = (Button)findViewById(R.id.buy);
        mNotificationButton = (Button) findViewById(R.id.notificationButton);

        // find view
        mRatingBar = (RatingBar)findViewById(R.id.rating);


        // set behavior
        mDescriptionView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Opens only when a promotion exists; the business is passed along too and may be
                // null.
                if (mProduct != null && mProduct.promotion != null) {
                    Intent intent = new Intent(ActivityProductDetail.this, ActivityPromotionDetail.class);
                    intent.putExtra("promotion", mProduct.promotion);
                    intent.putExtra("business", mProduct.business);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }
        });
        mBusinessView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProduct != null && mProduct.business != null) {
                    Intent intent = new Intent(ActivityProductDetail.this, ActivityBusinessDetail.class);
                    intent.putExtra("business", mProduct.business);

                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }
        });
        mBuyView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mProduct != null) {
                    Intent intent = new Intent(ActivityProductDetail.this, ActivityBrowser.class);
                    intent.putExtra("productName", mProduct.productName);
                    intent.putExtra("url", mProduct.url);
                    startActivity(intent);
                    overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }
        });

        findViewById(R.id.back).setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ActivityProductDetail.this.onBackPressed();
            }
        });

        // Any exception while starting the request, such as missing extras, is printed. The
        // progress view then stays up, because only the response hides it.
        final Runnable action = new Runnable() {
            @Override
            public void run() {
                try {
                    String productId = getIntent().getExtras().getString("productId");

                    // set size of header
                    View container = findViewById(R.id.container);
                    ViewGroup.LayoutParams containerParams = container.getLayoutParams();
                    containerParams.height = Utils.getScreenWidth() - (int) Utils.length(40);

                    APIs.requestGetProductByIdAsync(ActivityProductDetail.this, productId, new APIs.RequestCallBack<Product>() {
                        @Override
                        public void onResponse(Product data, String message) {
                            mProduct = data;

                            if (mProduct != null) {
                                Utils.sendToGA(mProduct.url);

                                // The point value is halved for the stars, so a point of 7 shows
                                // 3.5.
                                mRatingBar.setRating((mProduct.point * 1.0f / 2));
                                mTitleView.setText(mProduct.productName);
                                mOriginalPriceView.setText(Utils.getPrice(mProduct.originalPrice));
                                mNewPriceView.setText(Utils.getPrice(mProduct.salePrice));

                                // The reason sets the description first, but the promotion check
                                // below overwrites both its text and its visibility. What finally
                                // shows is the promotion name, or a hidden button.
                                if (mProduct.reason.length() > 0)
                                    mDescriptionView.setText(mProduct.reason);
                                else
                                    mDescriptionView.setVisibility(View.GONE);

                                // A discount of 30 shows as 30%.
                                mDiscountView.setText(mProduct.discount + "%");

                                Picasso.with(ActivityProductDetail.this).load(mProduct.imageUrl).into(mThumbnail);

                                if (mProduct.business != null) {
                                    mBusinessView.setVisibility(View.VISIBLE);
                                    mBusinessView.setText(mProduct.business.businessName);
                                } else
                                    mBusinessView.setVisibility(View.GONE);

                                if (mProduct.promotion != null) {
                                    mDescriptionView.setVisibility(View.VISIBLE);
                                    mDescriptionView.setText(mProduct.promotion.promotionName);
                                } else
                                    mDescriptionView.setVisibility(View.GONE);

                                // The error view is hidden when a product arrives and shown when
                                // it is null; the progress view is hidden in both cases.
                                findViewById(R.id.errorContainer).setVisibility(View.GONE);
                            } else {
                                findViewById(R.id.errorContainer).setVisibility(View.VISIBLE);
                            }

                            findViewById(R.id.progressContainer).setVisibility(View.GONE);
                        }
                    });
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
        };

        // retry loading
        mNotificationButton.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shows progress again and reruns the same request; the response then decides
                // which views stay visible.
                findViewById(R.id.progressContainer).setVisibility(View.VISIBLE);
                action.run();
            }
        });

        action.run();
    }

    /**
     * Plays the reverse of the slide-in used when product screens are opened.
     */
    @Override
    public void onBackPressed() {
        super.onBackPressed();

        overridePendingTransition(R.anim.fade_in, R.anim.slide_out_right);
    }
}
