// Stand-in for the device's push messaging service (the GCM / NPush client that the app registers with
// its sender id): it issues a registration token, keeps it until unregister, and hands incoming push
// messages to the app's receiver (com.linecorp.LGSTAGE.NPushIntentService) as broadcasts.
package standin.push;

import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;

import java.util.UUID;

public final class PushService {

    /** Registration answers: extra EXTRA_REGISTRATION_ID, or EXTRA_ERROR, or EXTRA_UNREGISTERED. */
    public static final String ACTION_REGISTRATION = "standin.push.action.REGISTRATION";
    /** An incoming push message in EXTRA_MESSAGE. */
    public static final String ACTION_RECEIVE = "standin.push.action.RECEIVE";

    public static final String EXTRA_REGISTRATION_ID = "registration_id";
    public static final String EXTRA_ERROR = "error";
    public static final String EXTRA_UNREGISTERED = "unregistered";
    public static final String EXTRA_MESSAGE = "message";

    public static final String ERROR_INVALID_SENDER = "INVALID_SENDER";

    private static final String PREFS = "standin.push.service";
    private static final String KEY_TOKEN = "token";
    private static final String KEY_SENDER = "sender";

    private PushService() {
    }

    /**
     * Registers the app under senderId. The answer is broadcast to the app: the token it already holds for
     * that sender, or a new one (kept across starts until unregister); a blank sender id is an error.
     */
    public static void register(Context context, String senderId) {
        Intent answer = new Intent(ACTION_REGISTRATION);
        // Only a blank sender id is refused here, and any other string gets a token made on the
        // device from its hash and a random UUID; GCM instead gets registration ids from Google's
        // servers and answers INVALID_SENDER for a sender id it does not know.
        if (senderId == null || senderId.trim().length() == 0) {
            answer.putExtra(EXTRA_ERROR, ERROR_INVALID_SENDER);
        } else {
            SharedPreferences prefs = prefs(context);
            String token = prefs.getString(KEY_TOKEN, null);
            if (token == null || !senderId.equals(prefs.getString(KEY_SENDER, null))) {
                token = "APA91-" + Integer.toHexString(senderId.hashCode()) + "-"
                        + UUID.randomUUID().toString().replace("-", "");
                prefs.edit().putString(KEY_TOKEN, token).putString(KEY_SENDER, senderId).commit();
            }
            answer.putExtra(EXTRA_REGISTRATION_ID, token);
        }
        send(context, answer);
    }

    /** Drops the token; the app is told which token it lost. Nothing happens when it holds none. */
    public static void unregister(Context context) {
        SharedPreferences prefs = prefs(context);
        String token = prefs.getString(KEY_TOKEN, null);
        if (token == null) {
            return;
        }
        prefs.edit().remove(KEY_TOKEN).remove(KEY_SENDER).commit();
        send(context, new Intent(ACTION_REGISTRATION).putExtra(EXTRA_UNREGISTERED, token));
    }

    /** Delivers an incoming push message to the app. */
    public static void deliver(Context context, String message) {
        send(context, new Intent(ACTION_RECEIVE).putExtra(EXTRA_MESSAGE, message));
    }

    private static SharedPreferences prefs(Context context) {
        return context.getApplicationContext().getSharedPreferences(PREFS, Context.MODE_PRIVATE);
    }

    private static void send(Context context, Intent intent) {
        intent.setPackage(context.getPackageName());
        context.sendBroadcast(intent);
    }
}
