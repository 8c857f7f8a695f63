package alrorix.musicartistwallpapers;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.SharedPreferences;

import java.io.BufferedReader;
import java.io.Closeable;
import java.io.IOException;
import java.io.InputStreamReader;

/**
 * Displays a changelog dialog that the user has to accept. If the user
 * accepts, it will never be shown again. If the user refuses,
 * {@link Activity#finish()} is invoked on the activity.
 */
class Changelog {
    /**
     * Callback for when the user accepts the dialog.
     */
    interface OnEulaAgreedTo {
        /**
         * Called when the user has accepted the dialog.
         */
        void onEulaAgreedTo();
    }

    /**
     * Acceptance is looked up only under these names, so changing either one shows the dialog
     * again to every user.
     */
    private static final String PREFERENCE_EULA_ACCEPTED = "changelog3.accepted";
    private static final String PREFERENCES_EULA = "changelog3";

    /**
     * The filename of the changelog in the assets directory.
     */
    private static final String ASSET_EULA = "CHANGELOG";

    /**
     * Displays the changelog if necessary.
     *
     * @param activity The Activity to finish if the user declines.
     * @return Whether the user has agreed already.
     */
    static boolean show(final Activity activity) {
        final SharedPreferences preferences = activity.getSharedPreferences(
                PREFERENCES_EULA,
                Activity.MODE_PRIVATE);
        // Only a missing or false flag builds the dialog; once accepted, this returns true without
        // any UI.
        if (!preferences.getBoolean(PREFERENCE_EULA_ACCEPTED, false)) {
            final AlertDialog.Builder builder = new AlertDialog.Builder(activity);
            builder.setTitle("NEW!! Game Wallpapers");
            // Cancelable, so dismissing with Back goes to the cancel listener below, which counts
            // as refusing.
            builder.setCancelable(true);
            builder.setPositiveButton(R.string.eula_accept,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            accept(preferences);
                            // The callback fires only when the activity itself implements the
                            // interface; otherwise acceptance is just stored.
                            if (activity instanceof OnEulaAgreedTo) {
                                ((OnEulaAgreedTo)activity).onEulaAgreedTo();
                            }
                        }
                    });
            builder.setNegativeButton(R.string.eula_refuse,
                    new DialogInterface.OnClickListener() {
                        public void onClick(DialogInterface dialog, int which) {
                            refuse(activity);
                        }
                    });
            builder.setOnCancelListener(
                    new DialogInterface.OnCancelListener() {
                        public void onCancel(DialogInterface dialog) {
                            refuse(activity);
                        }
                    });
            builder.setMessage(readEula(activity));
            builder.create().show();
            // False means the dialog is still pending; the caller hears of acceptance only through
            // the callback.
            return false;
        }
        return true;
    }

    private static void accept(SharedPreferences preferences) {
        // commit() writes synchronously, so the flag is stored before the callback runs.
        preferences.edit().putBoolean(PREFERENCE_EULA_ACCEPTED, true).commit();
    }

    private static void refuse(Activity activity) {
        activity.finish();
    }

    private static CharSequence readEula(Activity activity) {
        BufferedReader in = null;
        try {
            in = new BufferedReader(new InputStreamReader(
                    activity.getAssets().open(ASSET_EULA)));
            String line;
            StringBuilder buffer = new StringBuilder();
            while ((line = in.readLine()) != null) buffer.append(line).append('\n');
            return buffer;
        } catch (IOException e) {
            // A missing or unreadable asset gives an empty message; the dialog still shows.
            return "";
        } finally {
            closeStream(in);
        }
    }

    /**
     * Closes the specified stream.
     *
     * @param stream The stream to close.
     */
    private static void closeStream(Closeable stream) {
        // Null when the asset failed to open, so there is nothing to close.
        if (stream != null) {
            try {
                stream.close();
            } catch (IOException e) {
                // Ignore
            }
        }
    }
}
