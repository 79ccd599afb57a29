// Stand-in for the Merlin library (com.novoda.merlin), written for this project.
// Network queries via ConnectivityManager; internet access via an HTTP GET to the
// endpoint named by the manifest meta-data "com.novoda.merlin.endpoint".
package com.novoda.merlin;

import android.content.Context;
import android.content.pm.PackageManager;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;

import java.io.IOException;
import java.net.HttpURLConnection;
import java.net.URL;

/**
 * Answers network-type questions from ConnectivityManager and checks internet access with a GET to
 * the endpoint named in the manifest meta-data, where any HTTP response counts as access; unlike
 * the Merlin library, which uses its own default endpoint, this stub always reports no access when
 * that meta-data is missing.
 */
public class MerlinsBeard {
    private static final String ENDPOINT_META_DATA = "com.novoda.merlin.endpoint";
    private static final int TIMEOUT_MS = 3000;

    public interface InternetAccessCallback {
        void onResult(boolean hasAccess);
    }

    private final Context context;

    MerlinsBeard(Context context) {
        this.context = context;
    }

    public boolean isConnectedToWifi() {
        return isConnectedTo(ConnectivityManager.TYPE_WIFI);
    }

    public boolean isConnectedToMobileNetwork() {
        return isConnectedTo(ConnectivityManager.TYPE_MOBILE);
    }

    public void hasInternetAccess(final InternetAccessCallback callback) {
        final String endpoint = endpoint();
        final Handler mainHandler = new Handler(Looper.getMainLooper());
        new Thread(new Runnable() {
            @Override
            public void run() {
                final boolean access = endpoint != null && ping(endpoint);
                mainHandler.post(new Runnable() {
                    @Override
                    public void run() {
                        callback.onResult(access);
                    }
                });
            }
        }, "MerlinsBeard-ping").start();
    }

    private boolean isConnectedTo(int type) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo info = cm == null ? null : cm.getActiveNetworkInfo();
        return info != null && info.isConnected() && info.getType() == type;
    }

    private String endpoint() {
        try {
            Bundle metaData = context.getPackageManager()
                    .getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA).metaData;
            Object value = metaData == null ? null : metaData.get(ENDPOINT_META_DATA);
            if (value instanceof Integer) {
                return context.getString((Integer) value);
            }
            if (value instanceof String) {
                return (String) value;
            }
        } catch (PackageManager.NameNotFoundException | RuntimeException e) {
            // no usable endpoint: treated as no internet access
        }
        return null;
    }

    private static boolean ping(String endpoint) {
        HttpURLConnection connection = null;
        try {
            connection = (HttpURLConnection) new URL(endpoint).openConnection();
            connection.setRequestMethod("GET");
            connection.setConnectTimeout(TIMEOUT_MS);
            connection.setReadTimeout(TIMEOUT_MS);
            connection.setUseCaches(false);
            connection.getResponseCode();
            return true;
        } catch (IOException | RuntimeException e) {
            return false;
        } finally {
            if (connection != null) {
                connection.disconnect();
            }
        }
    }

    public static class Builder {
        public MerlinsBeard build(Context context) {
            return new MerlinsBeard(context);
        }
    }
}
