package co.evrinia.lanuevaprovincia;

/**
 * Declares no members and extends only Object.
 */
public class GCMBroadcastReceiver {
}
