package co.evrinia.lanuevaprovincia;

import android.content.Context;
import android.content.Intent;

/**
 * Helper class used to communicate data between activities.
 */
public final class CommonUtilities {
 
  
    // give your server registration url here
    static final String SERVER_URL = "http://10.0.2.2/gcm_server_php/register.php"; 
 
    // Google project id
    static final String SENDER_ID = ""; 
 
    /**
     * Tag used on log messages.
     */
    static final String TAG = "GCM";
 
    /**
     * Action string of the broadcast sent by displayMessage. Receivers must register an
     * IntentFilter with this exact value to get it.
     */
    static final String DISPLAY_MESSAGE_ACTION =
            "LaNueva";
 
    /**
     * Key under which displayMessage stores the message text in the intent.
     */
    static final String EXTRA_MESSAGE = "message";
 
    /**
     * Notifies UI to display a message.
     *
     * @param context application's context.
     * @param message message to be displayed.
     */
    static void displayMessage(Context context, String message) {
        Intent intent = new Intent(DISPLAY_MESSAGE_ACTION);
        intent.putExtra(EXTRA_MESSAGE, message);
        context.sendBroadcast(intent); 
    }
 
}
