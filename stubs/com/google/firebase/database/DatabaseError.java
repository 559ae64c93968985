// Stand-in for Firebase Realtime Database's DatabaseError. The in-memory tree never fails, so none
// is ever made.
package com.google.firebase.database;

/**
 * Empty; Firebase's DatabaseError has a code and a message.
 */
public class DatabaseError {
}
