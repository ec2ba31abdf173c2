/*
 * Runs one diagnosis per start call on a new background thread. It first checks that the active
 * network offers internet, then resolves the API host and opens a TCP connection to it, timing
 * each step, and hands one text report to the listener. Both listener callbacks run on that
 * background thread, not the main thread. The static helpers read the active network's
 * capabilities from ConnectivityManager and can also be used on their own.
 */
package com.bralefen.utils;

import android.content.Context;
import android.net.ConnectivityManager;
import android.net.Network;
import android.net.NetworkCapabilities;

import com.bralefen.network.HttpConstant;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.Socket;

/**
 * The network diagnosis the server can ask for: network type, the API host's name lookup and a
 * connection to it, each with its time. The report goes to the listener (onError when the device
 * has no network).
 */
public class NetworkDetector {

    public interface DetectorListener {
        void onResult(String result);

        void onError(String error);
    }

    private final Context context;
    private DetectorListener listener;

    public NetworkDetector(Context context) {
        // Keeps the application context when there is one, so the detector does not hold an
        // Activity alive during the background work.
        this.context = context.getApplicationContext() != null ? context.getApplicationContext() : context;
    }

    public void setListener(DetectorListener listener) {
        this.listener = listener;
    }

    public void start() {
        // The listener is read once here; a later setListener does not change where a running
        // diagnosis reports.
        final DetectorListener l = listener;
        new Thread(() -> {
            if (!isNetworkAvailable(context)) {
                if (l != null) {
                    l.onError("no network");
                }
                return;
            }
            StringBuilder report = new StringBuilder("network:").append(networkType(context));
            String host = HttpConstant.HOST;
            // The default port follows the scheme, and a host written with a port overrides it.
            // For example, "api.host:8080/v1" gives port 8080 and host "api.host", because
            // everything from the first slash is dropped before parsing.
            int port = HttpConstant.SCHEME.startsWith("https") ? 443 : 80;
            int colon = host.indexOf(':');
            if (colon > 0) {
                port = Integer.parseInt(host.substring(colon + 1).replaceAll("/.*", ""));
                host = host.substring(0, colon);
            }
            // Any failure in the lookup or the connect, such as an unknown host, a refusal or the
            // 5000 ms timeout, is written into the report instead of reaching onError, so onResult
            // is still called.
            try {
                long t = System.currentTimeMillis();
                InetAddress address = InetAddress.getByName(host);
                report.append(" dns:").append(host).append('=').append(address.getHostAddress())
                        .append(' ').append(System.currentTimeMillis() - t).append("ms");
                t = System.currentTimeMillis();
                try (Socket socket = new Socket()) {
                    socket.connect(new InetSocketAddress(address, port), 5000);
                }
                report.append(" connect:").append(System.currentTimeMillis() - t).append("ms");
            } catch (Exception e) {
                report.append(" failed:").append(e.getClass().getSimpleName()).append(' ').append(e.getMessage());
            }
            if (l != null) {
                l.onResult(report.toString());
            }
        }, "network-detector").start();
    }

    private static NetworkCapabilities capabilities(Context context) {
        ConnectivityManager cm = (ConnectivityManager) context.getSystemService(Context.CONNECTIVITY_SERVICE);
        if (cm == null) {
            return null;
        }
        Network network = cm.getActiveNetwork();
        return network == null ? null : cm.getNetworkCapabilities(network);
    }

    public static boolean isNetworkAvailable(Context context) {
        NetworkCapabilities caps = capabilities(context);
        return caps != null && caps.hasCapability(NetworkCapabilities.NET_CAPABILITY_INTERNET);
    }

    public static boolean isConnected(Context context) {
        return isNetworkAvailable(context);
    }

    private static String networkType(Context context) {
        NetworkCapabilities caps = capabilities(context);
        if (caps == null) {
            return "none";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_WIFI)) {
            return "wifi";
        }
        if (caps.hasTransport(NetworkCapabilities.TRANSPORT_CELLULAR)) {
            return "mobile";
        }
        return "other";
    }
}
