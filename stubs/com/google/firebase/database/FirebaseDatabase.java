/*
 * Stand-in for the Firebase Realtime Database client, which no registry here serves. It reads the
 * tree from a JSON file: stubs/firebase-database.json, or the file that the system property
 * "firebase.database" names.
 */
package com.google.firebase.database;

public class FirebaseDatabase {

    private static final FirebaseDatabase instance = new FirebaseDatabase();

    public static FirebaseDatabase getInstance() {
        return instance;
    }

    public DatabaseReference getReference() {
        return new DatabaseReference(null);
    }
}
