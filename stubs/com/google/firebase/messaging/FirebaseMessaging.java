// Stand-in for Firebase Cloud Messaging: hands back this install's push token (made once at random) through a Task.
package com.google.firebase.messaging;

import com.google.android.gms.tasks.Task;
import com.google.android.gms.tasks.Tasks;

import java.security.SecureRandom;

public class FirebaseMessaging {
    private static FirebaseMessaging instance;
    private String token;

    public static synchronized FirebaseMessaging getInstance() {
        if (instance == null) instance = new FirebaseMessaging();
        return instance;
    }

    /**
     * Kept only in memory: each new process makes a new token, while FCM's token persists.
     */
    public synchronized Task<String> getToken() {
        if (token == null) {
            String chars = "ABCDEFGHIJKLMNOPQRSTUVWXYZabcdefghijklmnopqrstuvwxyz0123456789-_";
            SecureRandom random = new SecureRandom();
            StringBuilder sb = new StringBuilder();
            for (int i = 0; i < 64; i++) sb.append(chars.charAt(random.nextInt(chars.length())));
            token = sb.toString();
        }
        return Tasks.forResult(token);
    }
}
