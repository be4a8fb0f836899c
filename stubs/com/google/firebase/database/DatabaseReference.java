/*
 * Stand-in for the Firebase Realtime Database client: a path in the JSON tree of FirebaseDatabase.
 * A single-value read answers once, on the main looper, like the real client.
 */
package com.google.firebase.database;

import android.os.Handler;
import android.os.Looper;

import org.json.JSONException;
import org.json.JSONTokener;

import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Paths;

public class DatabaseReference {

    // Keys joined by "/"; null for the root.
    private final String path;

    DatabaseReference(String path) {
        this.path = path;
    }

    public DatabaseReference child(String pathString) {
        return new DatabaseReference(path == null ? pathString : path + "/" + pathString);
    }

    public void addListenerForSingleValueEvent(ValueEventListener listener) {
        Handler main = new Handler(Looper.getMainLooper());
        try {
            String file = System.getProperty("firebase.database", "stubs/firebase-database.json");
            String json = new String(Files.readAllBytes(Paths.get(file)), StandardCharsets.UTF_8);
            DataSnapshot snapshot = new DataSnapshot(new JSONTokener(json).nextValue());
            DataSnapshot atPath = path == null ? snapshot : snapshot.child(path);
            main.post(() -> listener.onDataChange(atPath));
        } catch (IOException | JSONException e) {
            main.post(() -> listener.onCancelled(new DatabaseError()));
        }
    }
}
