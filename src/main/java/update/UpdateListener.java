/*
 * Callbacks around an update check; UpdateManager calls onStart before its request and onFinish on
 * the main thread after it.
 */
package update;

public interface UpdateListener {
    void onStart();

    void onProgress();

    void onFinish();
}
