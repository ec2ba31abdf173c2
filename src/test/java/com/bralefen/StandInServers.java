package com.bralefen;

import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import com.bralefen.manager.PreferenceManagerLite;
import com.bralefen.network.HttpClientNative;
import java.lang.reflect.Method;
import java.util.List;
import java.util.function.BooleanSupplier;
import org.junit.runner.Description;
import org.junit.runner.notification.RunListener;

/**
 * Starts the servers' stand-ins (stubs/standin) once per test JVM, on a free loopback port, before
 * any test (Surefire runs this as a listener; AppStart calls start), and points the app's setting
 * bralefen.server at them, unless it is set already. They live in the system class loader, outside
 * Robolectric's sandboxes, so every sandbox talks to the same servers; tests reach them with call.
 */
public class StandInServers extends RunListener {

    @Override
    public void testRunStarted(Description description) {
        start();
    }

    public static synchronized String start() {
        String base = System.getProperty("bralefen.server");
        if (base == null) {
            base = (String) call("start", 0);
            System.setProperty("bralefen.server", base);
        }
        return base;
    }

    /** Calls a static method of standin.StandIns (the one outside the sandboxes, which share JUnit's classes). */
    public static Object call(String method, Object... args) {
        try {
            Class<?> c;
            try {
                c = ClassLoader.getSystemClassLoader().loadClass("standin.StandIns");
            } catch (ClassNotFoundException e) {
                // exec:java keeps the project's classes out of the system class loader: JUnit's loader holds them there
                c = RunListener.class.getClassLoader().loadClass("standin.StandIns");
            }
            for (Method m : c.getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(null, args);
                }
            }
            throw new IllegalArgumentException("standin.StandIns has no " + method);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** The last SMS code that the stand-in wrote to its log for a number, or null. */
    public static String smsCode(String mobile) {
        @SuppressWarnings("unchecked")
        List<String> log = (List<String>) call("log");
        String prefix = "SMS code for " + mobile + ": ";
        for (int i = log.size() - 1; i >= 0; i--) {
            if (log.get(i).startsWith(prefix)) {
                return log.get(i).substring(prefix.length());
            }
        }
        return null;
    }

    /** Runs the main looper until done holds (answers from the stand-ins arrive on other threads), or fails. */
    public static void await(BooleanSupplier done) {
        for (int i = 0; i < 3000 && !done.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                throw new AssertionError(e);
            }
        }
        assertTrue("timed out", done.getAsBoolean());
    }

    /**
     * Runs the main looper until the app has no request out and every answer is applied: what a
     * screen asked for (its loading, a reload that a change set off) no longer lands after the
     * test's next step.
     */
    public static void settle() {
        okhttp3.Dispatcher requests = HttpClientNative.getInstance().getClient().dispatcher();
        await(() -> {
            boolean answered = requests.runningCallsCount() + requests.queuedCallsCount() == 0;
            shadowOf(Looper.getMainLooper()).idle();
            return answered && requests.runningCallsCount() + requests.queuedCallsCount() == 0
                    && shadowOf(Looper.getMainLooper()).isIdle();
        });
    }

    /** Calls a method of the long connection's stand-in (standin.Link), such as connected or sendToUser. */
    public static Object link(String method, Object... args) {
        try {
            Object standIns = call("get");
            Object link = standIns.getClass().getField("link").get(standIns);
            for (Method m : link.getClass().getMethods()) {
                if (m.getName().equals(method) && m.getParameterCount() == args.length) {
                    return m.invoke(link, args);
                }
            }
            throw new IllegalArgumentException("standin.Link has no " + method);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a user on the stand-in without signing the app in as it (an anchor, another member); returns its uid. */
    public static String createUser(String nickname) {
        try {
            Object state = state();
            Object user = state.getClass().getMethod("createUser", String.class, String.class).invoke(state, null, nickname);
            return (String) user.getClass().getField("uid").get(user);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Makes a user on the stand-in and signs the app in as it (uid and token in the preferences); returns its uid. */
    public static String signIn(String nickname) {
        return signInAs(createUser(nickname));
    }

    /** Signs the app in as a user the stand-in already has (uid and token in the preferences); returns the uid. */
    public static String signInAs(String uid) {
        try {
            Object state = state();
            Object user = state.getClass().getMethod("user", String.class).invoke(state, uid);
            String token = (String) state.getClass().getMethod("signIn", user.getClass()).invoke(state, user);
            PreferenceManagerLite.putString("uid", uid);
            PreferenceManagerLite.putString("token", token);
            return uid;
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    /** Sets a user's coin balance on the stand-in. */
    public static void setBalance(String uid, long coins) {
        synchronized (state()) {
            balances().put(uid, coins);
        }
    }

    /** uid follows whom on the stand-in (as their app's follow would). */
    @SuppressWarnings("unchecked")
    public static void follow(String uid, String whom) {
        Object state = state();
        synchronized (state) {
            try {
                ((java.util.Set<String>) state.getClass().getMethod("following", String.class).invoke(state, uid)).add(whom);
            } catch (ReflectiveOperationException e) {
                throw new IllegalStateException(e);
            }
        }
    }

    /** A user's coin balance on the stand-in. */
    public static long balance(String uid) {
        synchronized (state()) {
            return balances().getOrDefault(uid, 0L);
        }
    }

    /** Offers a release with this version code on the stand-in's upgrade check (none for 0). */
    public static void offerRelease(long versionCode) {
        try {
            Object state = state();
            Object release = null;
            if (versionCode > 0) {
                release = state.getClass().getClassLoader().loadClass("standin.State$Release").getConstructor().newInstance();
                release.getClass().getField("versionCode").set(release, versionCode);
                release.getClass().getField("versionName").set(release, "v" + versionCode);
                release.getClass().getField("url").set(release, start() + "/app-" + versionCode + ".apk");
            }
            synchronized (state) {
                state.getClass().getField("release").set(state, release);
            }
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    static Object state() {
        try {
            Object standIns = call("get");
            return standIns.getClass().getField("state").get(standIns);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }

    @SuppressWarnings("unchecked")
    private static java.util.Map<String, Long> balances() {
        try {
            Object state = state();
            return (java.util.Map<String, Long>) state.getClass().getField("balances").get(state);
        } catch (ReflectiveOperationException e) {
            throw new IllegalStateException(e);
        }
    }
}
