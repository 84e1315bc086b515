/*
 * Builds a screen with a list of top products that have a promotion and an embedded ad web view.
 * onCreateView finds the views and sets up an adapter whose item clicks open the product detail
 * screen. It wraps the product request in a Runnable that runs once at creation and again from the
 * retry button. The ad request opens clicked links in the browser screen and hides the web view if
 * loading fails. Each product response hides the progress view, whatever its outcome.
 */
package com.online.friday.fragment;

import android.content.Intent;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v7.widget.RecyclerView;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.TextView;

import com.github.rahatarmanahmed.cpv.CircularProgressView;
import com.online.friday.ActivityBrowser;
import com.online.friday.ActivityProductDetail;
import com.online.friday.R;
import com.online.friday.adapter.ProductAdapter;
import com.online.friday.common.APIs;
import com.online.friday.eclick.Ads;
import com.online.friday.model.Product;

public class FragmentPromotion extends Fragment {
    /**
     * Creates the fragment with its section number stored in the arguments under the key
     * "position".
     */
    public static FragmentPromotion newInstance(int sectionNumber) {
        FragmentPromotion fragment = new FragmentPromotion();
        Bundle args = new Bundle();
        args.putInt("position", sectionNumber);
        fragment.setArguments(args);
        return fragment;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        final View rootView = inflater.inflate(R.layout.fragment_promotion, container, false);
        TextView firstTitle = (TextView) rootView.findViewById(R.id.firstTitle);
        TextView secondTitle = (TextView) rootView.findViewById(R.id.secondTitle);
        final RecyclerView recyclerView = (RecyclerView) rootView.findViewById(R.id.recyclerView);
        final Button notificationButton = (Button) rootView.findViewById(R.id.notificationButton);
        final CircularProgressView progressView = (CircularProgressView) rootView.findViewById(R.id.progressView);
        final WebView adsView = (WebView) rootView.findViewById(R.id.webView);

        firstTitle.setText("Sản phẩm Top");
        secondTitle.setText("Nổi bật nhất");
        // The adapter is bound to the recycler view here, and each successful response refills it
        // through loadProducts.
        final ProductAdapter productAdapter = new ProductAdapter(getActivity(), recyclerView);
        productAdapter.setProductClickListener(new ProductAdapter.ProductClickListener() {

            @Override
            public void onProductClick(Product product) {
                Intent intent = new Intent(getActivity(), ActivityProductDetail.class);
                // The detail screen receives only the product id, under "productId".
                intent.putExtra("productId", product.productId);
                getActivity().startActivity(intent);
                // Called right after startActivity so the slide-in animation applies to this
                // transition.
                getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
            }
        });

        // One Runnable serves both the first load and every retry, so both paths update the same
        // views the same way.
        final Runnable action = new Runnable() {

            @Override
            public void run() {
                APIs.requestGetTopProductsHavePromotionAsync(getActivity(), new APIs.RequestCallBack<Product[]>() {
                    @Override
                    public void onResponse(Product[] data, String message) {
                        // Null or empty data hides the first section and the list, and shows the
                        // button so the user can retry; a later success shows both again.
                        if (data != null && data.length > 0) {
                            rootView.findViewById(R.id.firstContainer).setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.VISIBLE);
                            productAdapter.loadProducts(data);
                        } else {
                            rootView.findViewById(R.id.firstContainer).setVisibility(View.GONE);
                            notificationButton.setVisibility(View.VISIBLE);
                            recyclerView.setVisibility(View.GONE);
                        }
                        // The spinner is hidden on both branches. On success the retry button is
                        // not touched here, because a retry click has already hidden it before
                        // requesting.
                        progressView.setVisibility(View.GONE);
                    }
                });
            }
        };

        notificationButton.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                // Swaps the button for the spinner before the request starts, so only the spinner
                // shows while it runs.
                notificationButton.setVisibility(View.GONE);
                progressView.setVisibility(View.VISIBLE);
                action.run();
            }
        });

        // request eclick ads api
        Ads.requestAdsView(adsView, new Ads.AdsRequestListener() {

            @Override
            public void onAdsResponse(String url) {
                // The http URL clicked in the ad page is opened in the browser screen.
                if (url != null) {
                    Intent intent = new Intent(getActivity(), ActivityBrowser.class);
                    intent.putExtra("url", url);
                    getActivity().startActivity(intent);
                    getActivity().overridePendingTransition(R.anim.slide_in_right, R.anim.fade_out);
                }
            }

            @Override
            public void onResponseError() {
                // GONE rather than INVISIBLE, so a failed ad takes no room in the layout.
                adsView.setVisibility(View.GONE);
            }
        });

        // load products
        action.run();

        return rootView;
    }
}
