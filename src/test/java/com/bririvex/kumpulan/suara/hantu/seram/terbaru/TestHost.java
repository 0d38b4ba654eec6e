package com.bririvex.kumpulan.suara.hantu.seram.terbaru;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.IntentService;
import android.app.Service;
import android.content.ComponentName;
import android.content.Intent;
import android.os.Looper;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowMediaPlayer;

import java.lang.reflect.Method;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

/** Does the host's part for tests: opens Audio236529 with the real AudioService bound and runs the services it starts. */
public final class TestHost {
    /** Each track "plays" this long (ShadowMediaPlayer's stand-in for the media). */
    public static final int TRACK_MS = 3000;
    /** The AudioService the screen is bound to. */
    public static AudioService audio;
    /** Actions of the intents run since the last open(). */
    public static final List<String> ran = new ArrayList<>();
    private static final Map<String, Service> services = new HashMap<>();
    private static Application host;

    private TestHost() {
    }

    public static ActivityController<Audio236529> open() {
        Application app = RuntimeEnvironment.getApplication();
        // Set before the service is created, so every track it plays lasts TRACK_MS.
        ShadowMediaPlayer.setMediaInfoProvider(source -> new ShadowMediaPlayer.MediaInfo(TRACK_MS, 0));
        audio = Robolectric.buildService(AudioService.class).create().get();
        services().put(AudioService.class.getName(), audio);
        // Binding hands back this same instance, so the screen and the tests share one
        // AudioService.
        shadowOf(app).setComponentNameAndServiceForBindService(new ComponentName(app, AudioService.class), audio.onBind(null));
        ran.clear();
        ActivityController<Audio236529> controller = Robolectric.buildActivity(Audio236529.class).setup();
        run();
        return controller;
    }

    /** Runs every started service's intent (one instance per service: IntentServices through onHandleIntent), idling between. */
    public static void run() {
        Application app = RuntimeEnvironment.getApplication();
        idle();
        // Handling an intent may start more services. Idling after each one lets those be picked
        // up in the same loop until none remain.
        for (Intent intent; (intent = shadowOf(app).getNextStartedService()) != null; idle()) {
            if (String.valueOf(intent.getAction()).endsWith(".audio.action.START")) {
                continue; // the screen's bindService, which Robolectric also records as a start
            }
            ran.add(intent.getAction());
            try {
                String name = intent.getComponent().getClassName();
                Service service = services().get(name);
                if (service == null) {
                    // One instance per service per application is created and reused, so state
                    // such as a cancel carries across intents.
                    service = Robolectric.buildService(Class.forName(name).asSubclass(Service.class), intent).create().get();
                    services().put(name, service);
                }
                if (service instanceof IntentService) {
                    // onHandleIntent is protected, so it is called reflectively. getDeclaredMethod
                    // finds it only if the service's own class declares it.
                    Method handle = service.getClass().getDeclaredMethod("onHandleIntent", Intent.class);
                    handle.setAccessible(true);
                    handle.invoke(service, intent);
                } else {
                    service.onStartCommand(intent, 0, 1);
                }
            } catch (ReflectiveOperationException e) {
                throw new RuntimeException(e);
            }
        }
    }

    /** The running services of this test's application. */
    private static Map<String, Service> services() {
        // Robolectric gives each test a new application. Seeing a different one drops the previous
        // test's services.
        if (RuntimeEnvironment.getApplication() != host) {
            services.clear();
            host = RuntimeEnvironment.getApplication();
        }
        return services;
    }

    public static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }
}
