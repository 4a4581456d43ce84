package update;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;

import java.io.BufferedReader;
import java.io.IOException;
import java.io.InputStreamReader;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import utils.SettingsPrefs;
import utils.ThreadManager;

/**
 * Checks the update server for the offline number database's version.
 */
public class UpdateManager {
    /**
     * Calls onStart, asks the server off the main thread, stores the version it answers and marks
     * protection active, then calls onFinish on the main thread whether or not it answered.
     */
    public static void checkUpdate(Context context, boolean silent, UpdateListener listener) {
        listener.onStart();
        ThreadManager.getInstance().executor.execute(() -> {
            try {
                HttpURLConnection connection = (HttpURLConnection) new URL(SettingsPrefs.getUpdateUrl(context)).openConnection();
                connection.setConnectTimeout(5000);
                connection.setReadTimeout(5000);
                try (BufferedReader reader = new BufferedReader(new InputStreamReader(connection.getInputStream(), StandardCharsets.UTF_8))) {
                    String version = reader.readLine();
                    if (version != null) {
                        SettingsPrefs.setDatabaseVersion(context, version.trim());
                        SettingsPrefs.setProtectionActive(context, true);
                    }
                }
            } catch (IOException e) {
                e.printStackTrace();
            }
            new Handler(Looper.getMainLooper()).post(listener::onFinish);
        });
    }
}
