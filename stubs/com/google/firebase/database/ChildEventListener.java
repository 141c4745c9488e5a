package com.google.firebase.database;

/**
 * Stand-in for the Firebase Realtime Database child listener (see FirebaseDatabase). The second
 * argument is the key of the child before this one in key order, or null for the first.
 */
public interface ChildEventListener {
    void onChildAdded(DataSnapshot dataSnapshot, String previousChildName);

    void onChildChanged(DataSnapshot dataSnapshot, String previousChildName);

    void onChildRemoved(DataSnapshot dataSnapshot);

    void onChildMoved(DataSnapshot dataSnapshot, String previousChildName);

    void onCancelled(DatabaseError databaseError);
}
