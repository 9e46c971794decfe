// Stand-in for Firebase's remote message: the data of one push; its notification part is the extra "body".
package com.google.firebase.messaging;

import android.os.Bundle;

public class B_2 {
    private final Bundle data;

    public B_2(Bundle data) {
        this.data = data == null ? new Bundle() : data;
    }

    // The notification part, or null when the push has none.
    public a_2 e() {
        String body = data.getString("body");
        return body == null ? null : new a_2(body);
    }

    public static class a_2 {
        private final String body;

        a_2(String body) {
            this.body = body;
        }

        public String a() {
            return body;
        }
    }
}
