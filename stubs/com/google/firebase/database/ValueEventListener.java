/*
 * Stand-in for the Firebase Realtime Database client: receives the answer of a read.
 */
package com.google.firebase.database;

public interface ValueEventListener {

    void onDataChange(DataSnapshot snapshot);

    void onCancelled(DatabaseError error);
}
