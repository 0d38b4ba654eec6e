/*
 * Drives Audio236529's context menu to set a shipped track as the default ringtone, notification
 * or alarm sound under Robolectric. In the menu item, the group picks the sound type (1 ringtone,
 * 2 notification, 3 alarm) and the item id picks the track index. The tests walk the permission
 * order: first the write-settings screen with request code 50, then the storage permission. On
 * success they check the RINGTONE_SET broadcast, the MediaStore row behind the new default URI,
 * and that its bytes equal the asset's. The refusal paths expect a toast or an ERROR broadcast and
 * no default being set.
 */
package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static android.Manifest.permission.WRITE_EXTERNAL_STORAGE;
import static android.media.RingtoneManager.*;
import static org.junit.Assert.*;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.AlertDialog;
import android.app.AppOpsManager;
import android.app.Application;
import android.content.ContentResolver;
import android.content.DialogInterface;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.database.Cursor;
import android.net.Uri;
import android.os.Environment;
import android.os.Process;
import android.provider.MediaStore;
import android.provider.Settings;

import java.io.IOException;
import java.io.InputStream;
import java.util.List;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowActivity;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowEnvironment;
import org.robolectric.shadows.ShadowToast;

// Set a track as ringtone, notification or alarm sound, from Audio236529's context menu.
@RunWith(RobolectricTestRunner.class)
public class SetRingtoneTest {
    /**
     * Prefix for the actions that SetRingtoneService broadcasts, such as RINGTONE_SET and ERROR.
     */
    private static final String SERVICE = "com.bririvex.kumpulan.suara.hantu.seram.terbaru.SetRingtoneService.";
    private Application app;
    private Audio236529 activity;

    @Before
    public void setUp() {
        app = RuntimeEnvironment.getApplication();
        // Marks external storage as mounted, so every test passes the storage check unless it
        // removes the storage itself.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_MOUNTED);
        // TestHost.open binds the real AudioService and runs the services the screen starts, so
        // the default playlist is loaded before any menu pick.
        activity = TestHost.open().get();
    }

    private void canWriteSettings(boolean allowed) {
        // MODE_ERRORED makes the WRITE_SETTINGS app-op count as refused for this uid and package;
        // MODE_ALLOWED grants it.
        shadowOf(app.getSystemService(AppOpsManager.class)).setMode(AppOpsManager.OPSTR_WRITE_SETTINGS,
                Process.myUid(), app.getOpPackageName(), allowed ? AppOpsManager.MODE_ALLOWED : AppOpsManager.MODE_ERRORED);
    }

    // The confirm dialog that shows now, checked for its message.
    private AlertDialog confirm(int message) {
        AlertDialog dialog = ShadowAlertDialog.getLatestAlertDialog();
        assertTrue(dialog.isShowing());
        assertEquals(activity.getString(message), shadowOf(dialog).getMessage());
        return dialog;
    }

    // The shipped track `name` became the default sound of `type`: copied through MediaStore into `folder`.
    private void assertDefault(int type, String folder, String name, String flag) throws IOException {
        // Runs the queued SetRingtoneService intent first; without this, no broadcast or default
        // URI would exist yet.
        TestHost.run();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        assertEquals(SERVICE + "RINGTONE_SET", sent.get(sent.size() - 1).getAction());
        Uri uri = getActualDefaultRingtoneUri(app, type);
        ContentResolver resolver = app.getContentResolver();
        try (Cursor row = resolver.query(uri, new String[] {MediaStore.MediaColumns.RELATIVE_PATH, flag}, null, null, null)) {
            assertTrue(row.moveToFirst());
            // Uses startsWith because the relative path may carry a trailing separator after the
            // standard folder name.
            assertTrue(row.getString(0).startsWith(folder));
            assertEquals(1, row.getInt(1));
        }
        try (InputStream copy = resolver.openInputStream(uri);
                InputStream track = app.getAssets().open(TrackInfoTest.FOLDER + "/" + name)) {
            // A byte-for-byte match shows that the whole asset was copied, not cut short.
            assertArrayEquals(track.readAllBytes(), copy.readAllBytes());
        }
    }

    @Test
    public void writeSettingsAskedFirst_thenStorage_cancelClearsTheRequest() {
        canWriteSettings(false);
        TrackInfoTest.select(activity, 1, 0);
        // The positive button opens the system write-settings screen; the result has to come back
        // with request code 50.
        confirm(R.string.write_settings_permission_request).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        ShadowActivity.IntentForResult screen = shadowOf(activity).getNextStartedActivityForResult();
        assertEquals(Settings.ACTION_MANAGE_WRITE_SETTINGS, screen.intent.getAction());
        assertEquals(50, screen.requestCode);
        canWriteSettings(true);
        // Once the setting is granted and the screen returns, storage is asked next with request
        // code 1, after a ringtone pick.
        shadowOf(activity).receiveResult(screen.intent, Activity.RESULT_OK, null);
        ShadowActivity.PermissionsRequest request = shadowOf(activity).getLastRequestedPermission();
        assertEquals(1, request.requestCode);
        assertArrayEquals(new String[] {WRITE_EXTERNAL_STORAGE}, request.requestedPermissions);

        canWriteSettings(false);
        TrackInfoTest.select(activity, 2, 0);
        // Cancelling the dialog has to drop the pending pick, so a late result for code 50 is
        // ignored.
        confirm(R.string.write_settings_permission_request).cancel();
        TestHost.idle();
        canWriteSettings(true);
        activity.onActivityResult(50, Activity.RESULT_OK, null);
        // The same request object shows that no new permission request was made after the cancel.
        assertSame(request, shadowOf(activity).getLastRequestedPermission());
    }

    @Test
    public void storageRationale_thenGrantSetsNotificationSound() throws IOException {
        // With a rationale due, a file-save confirm dialog comes before the system permission
        // request.
        shadowOf(app.getPackageManager()).setShouldShowRequestPermissionRationale(WRITE_EXTERNAL_STORAGE, true);
        TrackInfoTest.select(activity, 2, 1);
        confirm(R.string.file_save_permission_request).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        TestHost.idle();
        // Request code 2 here follows a notification pick, group 2.
        assertEquals(2, shadowOf(activity).getLastRequestedPermission().requestCode);
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // The grant is delivered by hand, as the system would deliver it, which resumes the pick
        // for track 1, whisper.wav.
        activity.onRequestPermissionsResult(2, new String[] {WRITE_EXTERNAL_STORAGE},
                new int[] {PackageManager.PERMISSION_GRANTED});
        assertDefault(TYPE_NOTIFICATION, Environment.DIRECTORY_NOTIFICATIONS, "whisper.wav",
                MediaStore.Audio.AudioColumns.IS_NOTIFICATION);
    }

    @Test
    public void withBothGrants_ringtoneAndAlarmAreSet() throws IOException {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // No confirm dialog is expected, so each pick goes straight to the service that
        // assertDefault runs.
        TrackInfoTest.select(activity, 1, 0);
        assertDefault(TYPE_RINGTONE, Environment.DIRECTORY_RINGTONES, "low_moan.wav",
                MediaStore.Audio.AudioColumns.IS_RINGTONE);
        TrackInfoTest.select(activity, 3, 2);
        assertDefault(TYPE_ALARM, Environment.DIRECTORY_ALARMS, "shriek.wav", MediaStore.Audio.AudioColumns.IS_ALARM);
    }

    @Test
    public void refusalsAndErrors() {
        shadowOf(app).grantPermissions(WRITE_EXTERNAL_STORAGE);
        // Replaces the playlist with one live stream and one file path, so both refusal paths can
        // be hit.
        TrackInfoTest.load(new String[] {"http://127.0.0.1:9/", "/sdcard/gone.mp3"}, "LIVE_STREAM", "FILE");
        TrackInfoTest.select(activity, 2, 0);
        // A live stream is refused on the screen with a toast that names the sound type, and no
        // service is run for it.
        assertEquals(activity.getString(R.string.unable_to_set_live_stream, activity.getString(R.string.notification_sound)),
                ShadowToast.getTextOfLatestToast());

        // A missing file gets as far as the service, which reports an ERROR that names the file.
        TrackInfoTest.select(activity, 1, 1);
        TestHost.run();
        List<Intent> sent = shadowOf(app).getBroadcastIntents();
        Intent error = sent.get(sent.size() - 1);
        assertEquals(SERVICE + "ERROR", error.getAction());
        assertTrue(error.getStringExtra("com.bririvex.kumpulan.suara.hantu.seram.terbaru.extra.ERROR_MESSAGE").contains("gone.mp3"));
        // After the failure, no default ringtone has been set.
        assertNull(getActualDefaultRingtoneUri(app, TYPE_RINGTONE));

        // With external storage removed, the pick is refused before any service starts, so nothing
        // is queued.
        ShadowEnvironment.setExternalStorageState(Environment.MEDIA_REMOVED);
        TrackInfoTest.select(activity, 3, 1);
        assertEquals(activity.getString(R.string.unable_to_set_no_external_storage, activity.getString(R.string.alarm_sound)),
                ShadowToast.getTextOfLatestToast());
        assertNull(shadowOf(app).peekNextStartedService());
    }
}
