/*
 * Callback through which a loader reports its outcome to the screen that started it, as a result
 * code plus a message.
 */
package api;

/**
 * Receives a loader's outcome: a result code ("SUCCESS", "ERROR", "BANK", ...) and its message.
 */
public interface ResponseListener {
    void onResult(String code, String message);
}
