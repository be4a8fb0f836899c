package com.meltabex.guessthesongyear;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;

import com.pierfrancescosoffritti.androidyoutubeplayer.core.player.YouTubePlayerBridge;

import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;

/** Test helpers: a database file for the Realtime Database replacement, and YouTube's part in the player. */
final class Songs {

    private Songs() {
    }

    /** Writes the JSON tree to a file in dir and points the database at it. */
    static void database(File dir, String json) throws IOException {
        File file = new File(dir, "database.json");
        Files.write(file.toPath(), json.getBytes(StandardCharsets.UTF_8));
        System.setProperty("firebase.database", file.getPath());
    }

    /** A node "videoN": {...} entry. */
    static String song(int n, String titulo, String artista, String url, int year) {
        return "\"video" + n + "\": {\"titulo\": \"" + titulo + "\", \"artista\": \"" + artista
                + "\", \"url\": \"" + url + "\", \"year\": " + year + "}";
    }

    /**
     * Plays the part of YouTube's iframe page for the WebView inside a player view: the network
     * comes up, the page reports ready, then the given player states. Returns that WebView.
     */
    static WebView playerReports(View playerView, String... states) {
        RuntimeEnvironment.getApplication().sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
        WebView webView = webView(playerView);
        YouTubePlayerBridge bridge = (YouTubePlayerBridge) shadowOf(webView).getJavascriptInterface("YouTubePlayerBridge");
        bridge.sendYouTubeIFrameAPIReady();
        shadowOf(Looper.getMainLooper()).idle();
        bridge.sendReady();
        shadowOf(Looper.getMainLooper()).idle();
        for (String state : states) {
            bridge.sendStateChange(state);
            shadowOf(Looper.getMainLooper()).idle();
        }
        return webView;
    }

    private static WebView webView(View view) {
        if (view instanceof WebView) return (WebView) view;
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                WebView found = webView(((ViewGroup) view).getChildAt(i));
                if (found != null) return found;
            }
        }
        return null;
    }
}
