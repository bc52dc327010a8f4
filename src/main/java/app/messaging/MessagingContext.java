/*
 * Wraps an Android base context and adds an onMessageReceived hook for a Firebase message and its
 * topic, which does nothing here.
 */
package app.messaging;

import android.content.Context;
import android.content.ContextWrapper;

import com.google.firebase.messaging.RemoteMessage;

public class MessagingContext extends ContextWrapper {

    public MessagingContext(Context baseContext) {
        super(baseContext);
    }

    public void onMessageReceived(Context context, String topic, RemoteMessage remoteMessage) {
    }
}
