package com.alnora.vwords;

import android.app.Activity;
import android.app.Dialog;
import android.content.Intent;
import android.os.AsyncTask;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;

import com.google.firebase.FirebaseException;
import com.google.firebase.auth.FirebaseAuth;
import com.google.firebase.auth.PhoneAuthCredential;
import com.google.firebase.auth.PhoneAuthProvider;
import com.google.firebase.database.DataSnapshot;
import com.google.firebase.database.DatabaseError;
import com.google.firebase.database.DatabaseReference;
import com.google.firebase.database.FirebaseDatabase;
import com.google.firebase.database.ValueEventListener;
import com.instacart.library.truetime.TrueTime;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowMediaPlayer;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.util.DataSource;

import java.lang.reflect.Field;
import java.lang.reflect.Modifier;
import java.util.ArrayList;
import java.util.Collection;
import java.util.List;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicReference;

import static org.robolectric.Shadows.shadowOf;

/**
 * The host's part in tests: what the phone and the servers do around the app. It resets the
 * stand-ins' process-wide state between tests, runs AsyncTasks inline, lets the main looper run,
 * starts the activities the app asks for, and reads the screens and dialogs.
 */
public final class AppHost {

    private static final String[] STAND_INS = {
            "com.google.firebase.database.FirebaseDatabase", "com.google.firebase.auth.FirebaseAuth",
            "com.google.firebase.auth.PhoneAuthProvider", "com.google.firebase.storage.FirebaseStorage",
            "com.google.firebase.remoteconfig.FirebaseRemoteConfig",
            "com.google.firebase.messaging.FirebaseMessaging", "com.google.firebase.iid.FirebaseInstanceId",
            "com.sendbird.android.SendBird", "com.instacart.library.truetime.TrueTime",
            "io.branch.referral.Branch"};

    private AppHost() {
    }

    /** A fresh phone and fresh servers: call first in each test. */
    public static void reset() throws Exception {
        for (String name : STAND_INS) {
            for (Field f : Class.forName(name).getDeclaredFields()) {
                int m = f.getModifiers();
                if (Modifier.isStatic(m) && !Modifier.isFinal(m) && !f.getType().isPrimitive()) {
                    f.setAccessible(true);
                    f.set(null, null);
                }
            }
        }
        for (String list : new String[]{"sRequests", "sMails"}) {
            Field f = Class.forName("backend.BackendServer").getDeclaredField(list);
            f.setAccessible(true);
            ((Collection<?>) f.get(null)).clear();
        }
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
        // Sounds last an hour: a looping player in Robolectric doubles its scheduled work at each
        // loop, so a short one swamps a test that waits on the phone's clock.
        ShadowMediaPlayer.setMediaInfoProvider(new ShadowMediaPlayer.MediaInfoProvider() {
            @Override
            public ShadowMediaPlayer.MediaInfo get(DataSource source) {
                return new ShadowMediaPlayer.MediaInfo(3600000, 0);
            }
        });
    }

    /** The NTP sync that an earlier screen of the app made. */
    public static void syncTime() throws Exception {
        TrueTime.build().initialize();
    }

    /** A phone sign-in as the login makes it, with the code the Auth stand-in texted to the log; gives the uid. */
    public static String signIn(String phone) {
        final String[] id = new String[1];
        PhoneAuthProvider.getInstance().verifyPhoneNumber(phone, 60, TimeUnit.SECONDS, null,
                new PhoneAuthProvider.OnVerificationStateChangedCallbacks() {
                    public void onVerificationCompleted(PhoneAuthCredential credential) {
                    }

                    public void onVerificationFailed(FirebaseException e) {
                    }

                    public void onCodeSent(String verificationId, PhoneAuthProvider.ForceResendingToken token) {
                        id[0] = verificationId;
                    }
                });
        idle();
        List<ShadowLog.LogItem> sms = ShadowLog.getLogsForTag("FirebaseAuth");
        String text = sms.get(sms.size() - 1).msg;
        FirebaseAuth.getInstance().signInWithCredential(PhoneAuthProvider.getCredential(id[0], text.substring(text.length() - 6)));
        return FirebaseAuth.getInstance().getCurrentUser().getUid();
    }

    public static void idle() {
        for (int i = 0; i < 5; i++) {
            shadowOf(Looper.getMainLooper()).idle();
        }
    }

    /** Lets the main looper run until the condition holds (for work on other threads). */
    public static void await(java.util.concurrent.Callable<Boolean> condition) throws Exception {
        for (int i = 0; i < 500 && !condition.call(); i++) {
            idle();
            Thread.sleep(10);
        }
        idle();
        if (!condition.call()) {
            throw new AssertionError("condition not reached");
        }
    }

    public static <T extends Activity> T launch(Class<T> cls) {
        return launch(cls, new Intent(RuntimeEnvironment.getApplication(), cls));
    }

    public static <T extends Activity> T launch(Class<T> cls, Intent intent) {
        T activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle();
        return activity;
    }

    /** Starts the activity the app asked for last, as Android would; null when none. */
    @SuppressWarnings("unchecked")
    public static Activity follow(Activity from) throws Exception {
        Intent next = shadowOf(from).getNextStartedActivity();
        if (next == null) {
            next = shadowOf(RuntimeEnvironment.getApplication()).getNextStartedActivity();
        }
        if (next == null) {
            return null;
        }
        Class<? extends Activity> cls = (Class<? extends Activity>) Class.forName(next.getComponent().getClassName());
        return launch(cls, next);
    }

    public static Dialog dialog() {
        return ShadowDialog.getLatestDialog();
    }

    /** The texts of the views showing under root, in layout order. */
    public static List<String> texts(View root) {
        List<String> out = new ArrayList<>();
        collect(root, out);
        return out;
    }

    private static void collect(View v, List<String> out) {
        if (v.getVisibility() != View.VISIBLE) {
            return;
        }
        if (v instanceof TextView && ((TextView) v).getText().length() > 0) {
            out.add(((TextView) v).getText().toString());
        }
        if (v instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) v).getChildCount(); i++) {
                collect(((ViewGroup) v).getChildAt(i), out);
            }
        }
    }

    public static String dialogText() {
        Dialog d = dialog();
        return d == null || !d.isShowing() ? null : String.join(" | ", texts(d.getWindow().getDecorView()));
    }

    public static DatabaseReference db(String path) {
        DatabaseReference ref = FirebaseDatabase.getInstance().getReference();
        for (String key : path.split("/")) {
            ref = ref.child(key);
        }
        return ref;
    }

    /** What the database holds at path, as the app would read it once. */
    public static Object read(String path) {
        final AtomicReference<Object> value = new AtomicReference<>();
        db(path).addListenerForSingleValueEvent(new ValueEventListener() {
            @Override
            public void onDataChange(DataSnapshot snapshot) {
                value.set(snapshot.getValue());
            }

            @Override
            public void onCancelled(DatabaseError error) {
            }
        });
        idle();
        return value.get();
    }
}
