/*
 * Wraps each backend call as an HTTP request run on a shared thread pool, parses the JSON answer
 * into a typed ResponseData through Gson, and posts the outcome back to the main thread. The
 * public methods only build a path or form and pick the data type. request does the network work,
 * and requestData or the per-call callbacks reduce the answer to its data, which dataOf gives only
 * for an OK answer. The product and login calls also read other fields of the answer, and the
 * categories call also passes on the app detail.
 */
package com.online.friday.common;

import android.app.Activity;
import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;
import com.online.friday.R;
import com.online.friday.model.AppDetail;
import com.online.friday.model.Business;
import com.online.friday.model.Category;
import com.online.friday.model.Product;
import com.online.friday.model.Promotion;
import com.online.friday.model.ResponseData;
import com.online.friday.model.User;

import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Type;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * Requests to the backend, whose address is the backend_url setting. Each answer is a JSON
 * ResponseData; callbacks run on the main thread with null data on any failure (network, or an
 * error code other than 0) and the server's or the network's message.
 */
public class APIs {
    public interface RequestCallBack<T> {
        void onResponse(T data, String message);
    }

    public interface RequestWithAppDetailCallBack<T> {
        void onResponse(T data, AppDetail appDetail, String message);
    }

    private static final Gson GSON = new Gson();
    /**
     * A cached pool starts threads as requests need them and reuses idle ones, so simultaneous
     * requests do not wait on each other.
     */
    private static final ExecutorService EXECUTOR = Executors.newCachedThreadPool();

    /**
     * Registers this device for notifications, then runs the runnable on the main thread
     * whatever came back.
     */
    public static void prepareForNotification(Activity activity, final Runnable runnable) {
        String form = "device_id=" + encode(Utils.getDeviceId(activity)) + "&model=" + encode(Utils.getDeviceName())
                + "&version=" + encode(Utils.getAppVersion(activity));
        request(activity, "device", form, Object.class, new RequestCallBack<ResponseData<Object>>() {
            @Override
            public void onResponse(ResponseData<Object> response, String message) {
                // The answer is ignored, so the runnable runs on the main thread even when
                // registration failed.
                runnable.run();
            }
        });
    }

    public static void requestGetCategoriesAsync(Context context, final RequestWithAppDetailCallBack<Category[]> callBack) {
        request(context, "categories", null, Category[].class, new RequestCallBack<ResponseData<Category[]>>() {
            @Override
            public void onResponse(ResponseData<Category[]> response, String message) {
                // The app detail is passed whenever an answer was parsed, even when its code is
                // not OK and the categories come back null.
                callBack.onResponse(dataOf(response), response == null ? null : response.appDetail, message);
            }
        });
    }

    public static void requestGetTopProductsHavePromotionAsync(Context context, RequestCallBack<Product[]> callBack) {
        requestData(context, "products/top", Product[].class, callBack);
    }

    public static void requestGetProductsByCategoryIdAsync(Context context, String categoryId, RequestCallBack<Product[]> callBack) {
        // A null id is encoded as an empty value, giving the path products?category_id= with
        // nothing after it.
        requestData(context, "products?category_id=" + encode(categoryId), Product[].class, callBack);
    }

    public static void requestGetProductsByBusinessIdAsync(Context context, String businessId, RequestCallBack<Product[]> callBack) {
        requestData(context, "products?business_id=" + encode(businessId), Product[].class, callBack);
    }

    public static void requestGetProductsByPromotionIdAsync(Context context, String promotionId, RequestCallBack<Product[]> callBack) {
        requestData(context, "products?promotion_id=" + encode(promotionId), Product[].class, callBack);
    }

    public static void requestGetBusinessByIdAsync(Context context, String businessId, RequestCallBack<Business> callBack) {
        requestData(context, "business?business_id=" + encode(businessId), Business.class, callBack);
    }

    public static void requestGetPromotionsByBusinessIdAsync(Context context, String businessId, RequestCallBack<Promotion[]> callBack) {
        requestData(context, "promotions?business_id=" + encode(businessId), Promotion[].class, callBack);
    }

    /**
     * The answer carries the product's business under "bussiness" and its promotion under
     * "promotion"; both are joined onto the product.
     */
    public static void requestGetProductByIdAsync(Context context, String productId, final RequestCallBack<Product> callBack) {
        request(context, "product?product_id=" + encode(productId), null, Product.class, new RequestCallBack<ResponseData<Product>>() {
            @Override
            public void onResponse(ResponseData<Product> response, String message) {
                Product product = dataOf(response);
                // A non-null product means dataOf found an OK answer, so response is non-null
                // here. The business and promotion are attached before the callback sees the
                // product.
                if (product != null) {
                    product.business = response.business;
                    product.promotion = response.promotion;
                }
                callBack.onResponse(product, message);
            }
        });
    }

    /**
     * A successful login answers the user under "profile".
     */
    public static void requestLoginAsync(Context context, String email, String password, final RequestCallBack<User> callBack) {
        String form = "email=" + encode(email) + "&password=" + encode(password);
        // The form makes this a POST. Object.class is the data type because the user is read from
        // the answer's user field, not its data.
        request(context, "login", form, Object.class, new RequestCallBack<ResponseData<Object>>() {
            @Override
            public void onResponse(ResponseData<Object> response, String message) {
                callBack.onResponse(response != null && response.isOK() ? response.user : null, message);
            }
        });
    }

    private static <T> T dataOf(ResponseData<T> response) {
        return response != null && response.isOK() ? response.data : null;
    }

    private static <T> void requestData(Context context, String path, Type dataType, final RequestCallBack<T> callBack) {
        request(context, path, null, dataType, new RequestCallBack<ResponseData<T>>() {
            @Override
            public void onResponse(ResponseData<T> response, String message) {
                callBack.onResponse(dataOf(response), message);
            }
        });
    }

    /**
     * GETs the path, or POSTs the form when there is one, on a worker thread and hands the parsed
     * answer (null when the request failed) to the callback on the main thread.
     */
    private static <T> void request(Context context, String path, final String form, final Type dataType,
                                    final RequestCallBack<ResponseData<T>> callBack) {
        final String url = context.getString(R.string.backend_url) + path;
        // The Handler is bound to the main looper whichever thread calls request, so every
        // callback runs on the main thread.
        final Handler handler = new Handler(Looper.getMainLooper());
        EXECUTOR.execute(new Runnable() {
            @Override
            public void run() {
                ResponseData<T> response = null;
                String message;
                try {
                    HttpURLConnection connection = (HttpURLConnection) new URL(url).openConnection();
                    // Connecting and reading each give up after 15 seconds, which throws and ends
                    // in the catch below.
                    connection.setConnectTimeout(15000);
                    connection.setReadTimeout(15000);
                    if (form != null) {
                        // Enabling output switches HttpURLConnection from GET to POST. The body is
                        // the form in UTF-8, written before the answer is read.
                        connection.setDoOutput(true);
                        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
                        OutputStream out = connection.getOutputStream();
                        out.write(form.getBytes("UTF-8"));
                        out.close();
                    }
                    // HttpURLConnection throws here for an HTTP error status, so such an answer is
                    // never parsed.
                    InputStreamReader reader = new InputStreamReader(connection.getInputStream(), "UTF-8");
                    // The type token builds ResponseData of dataType, such as
                    // ResponseData<Product[]>, so Gson fills the data field with that type rather
                    // than with generic maps.
                    response = GSON.fromJson(reader, TypeToken.getParameterized(ResponseData.class, dataType).getType());
                    reader.close();
                    message = response.message;
                } catch (Exception e) {
                    Utils.logDebug(url + ": " + e);
                    // Cleared again because an exception after parsing, such as one while reading
                    // the message, would otherwise hand the caller a half-handled answer.
                    response = null;
                    message = e.toString();
                }

                // These are final copies, because the anonymous Runnable can only capture final
                // locals.
                final ResponseData<T> answer = response;
                final String answerMessage = message;
                handler.post(new Runnable() {
                    @Override
                    public void run() {
                        callBack.onResponse(answer, answerMessage);
                    }
                });
            }
        });
    }

    private static String encode(String value) {
        try {
            // Values are percent-encoded in UTF-8 with spaces as plus, so "a b&c" becomes
            // "a+b%26c"; null gives an empty value.
            return value == null ? "" : URLEncoder.encode(value, "UTF-8");
        } catch (Exception e) {
            return "";
        }
    }
}
