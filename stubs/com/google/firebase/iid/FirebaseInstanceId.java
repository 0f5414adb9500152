/*
 * Stand-in for Firebase Instance ID (push tokens), which no package registry here serves: this
 * install gets one random token of its own.
 */
package com.google.firebase.iid;

import java.util.UUID;

public class FirebaseInstanceId {

    private static final FirebaseInstanceId INSTANCE = new FirebaseInstanceId();

    private final String token = UUID.randomUUID().toString();

    public static FirebaseInstanceId getInstance() {
        return INSTANCE;
    }

    /**
     * Never null, unlike Firebase, which can return null before registration.
     */
    public String getToken() {
        return token;
    }

}
