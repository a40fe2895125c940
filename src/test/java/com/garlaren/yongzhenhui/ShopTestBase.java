/*
 * Gives each Robolectric test a freshly started shop server and a set of helpers that drive the
 * app's activities as a user would. The server is started when the class loads, which fixes its
 * port. Before every test it is restarted on that port, and app singletons are cleared so nothing
 * from the last test survives. Screens are opened with start, chained through the intents they
 * launch with follow or started, and fed results with deliverResult. Network replies are pumped
 * with waitFor, which idles the main looper until a condition holds.
 */
package com.garlaren.yongzhenhui;

import static org.robolectric.Shadows.shadowOf;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentActivity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AdapterView;
import android.widget.EditText;
import android.widget.GridView;
import android.widget.TextView;

import com.garlaren.yongzhenhui.account.LoginActivity;
import com.garlaren.yongzhenhui.main.MainActivity;
import com.garlaren.yongzhenhui.utils.SharedPreferencesUtil;
import com.garlaren.yongzhenhui.utils.bitmap.ImageLoader;
import com.garlaren.yongzhenhui.utils.db.DBHelper;

import org.junit.Before;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import java.io.OutputStream;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Callable;

import shopserver.ShopServer;

/** Runs the shop server from stubs/ on one port, points the app at it, and drives the app's screens. */
@RunWith(RobolectricTestRunner.class)
public abstract class ShopTestBase {
    protected static ShopServer server;

    static {
        try {
            // The server is started with 0 here, and the port it then reports through base() is
            // reused by every later restart.
            server = ShopServer.start(0);
        } catch (java.io.IOException e) {
            throw new IllegalStateException(e);
        }
        // This property is set only once, here, which is why every restart must keep the same
        // port.
        System.setProperty("yzh.server", server.base());
        // Each test gets a new server on the same port: no kept-alive connection to the last one.
        System.setProperty("http.keepAlive", "false");
    }

    /** Each test starts from the seed data and a new application: drop what still holds the last ones. */
    @Before
    public void startFromSeed() throws Exception {
        // The regex takes the port back out of base(): for an address ending in ":54321/app" it
        // keeps 54321.
        int port = Integer.parseInt(server.base().replaceAll(".*:(\\d+)/app", "$1"));
        server.stop();
        server = ShopServer.start(port);
        // Each class must have a static field named sInstance, or setup fails with
        // NoSuchFieldException. Nulling it stops the next use from reaching the object made for
        // the last test's application.
        for (Class<?> cls : new Class<?>[] { SharedPreferencesUtil.class, DBHelper.class, ImageLoader.class }) {
            Field instance = cls.getDeclaredField("sInstance");
            instance.setAccessible(true);
            instance.set(null, null);
        }
    }

    protected static <T extends Activity> T start(Class<T> cls, Intent intent) {
        // setup() takes the activity through create, start, resume and visible, and idle then runs
        // what those steps posted to the main looper.
        ActivityController<T> controller = Robolectric.buildActivity(cls, intent).setup();
        idle();
        return controller.get();
    }

    /** The screen that the given one started last, launched with the intent it was given. */
    protected static <T extends Activity> T follow(Activity from, Class<T> cls) {
        return start(cls, started(from, cls));
    }

    /** The intent of the screen that the given one started last, asserting its class. */
    protected static Intent started(Activity from, Class<?> cls) {
        // The intent is taken out of the shadow's record of started activities, so each one is
        // returned only once.
        Intent intent = shadowOf(from).getNextStartedActivity();
        assertNotNull("nothing started", intent);
        // Only the class name is compared; checking extras and action is left to the caller.
        assertEquals(cls.getName(), intent.getComponent().getClassName());
        return intent;
    }

    /** The screen that a row of the mine tab opens. */
    protected static <T extends Activity> T fromMineTab(int row, Class<T> cls) {
        MainActivity main = start(MainActivity.class, new Intent());
        click(main, R.id.main_mine);
        // row is the id of a view in the mine tab, and it is clicked after the tab is shown.
        click(main, row);
        return follow(main, cls);
    }

    /** The screen that a cell of the first page's shortcut grid opens. */
    protected static <T extends Activity> T fromHomeCell(int cell, Class<T> cls) {
        // The grid item is clicked with a null view and the cell index as both position and id, so
        // the app's item listener must work from the position alone.
        MainActivity main = start(MainActivity.class, new Intent());
        ((GridView) main.findViewById(R.id.user_select)).performItemClick(null, cell, cell);
        return follow(main, cls);
    }

    /** Hands what the finished screen set as its result to the screen that started it for a result. */
    protected static void deliverResult(Activity caller, Activity finished) {
        // The finished screen's launch intent is passed as the request, and the caller's shadow
        // uses it to find the request code it recorded when starting that screen.
        shadowOf(caller).receiveResult(finished.getIntent(), shadowOf(finished).getResultCode(),
                shadowOf(finished).getResultIntent());
        idle();
    }

    /** The view of the fragment that the activity shows now (MainActivity's current tab). */
    protected static View shownFragmentView(FragmentActivity activity) {
        // The first visible fragment in the manager's list wins, and hidden tabs are skipped.
        for (Fragment fragment : activity.getSupportFragmentManager().getFragments()) {
            if (fragment.isVisible()) {
                return fragment.getView();
            }
        }
        throw new AssertionError("no fragment shown");
    }

    /**
     * This sets the text only. Unlike click it does not idle, so text watchers run at once but
     * nothing they post does.
     */
    protected static void type(Activity activity, int id, String text) {
        ((EditText) activity.findViewById(id)).setText(text);
    }

    protected static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        // Idling after the click makes sure work the click posted has run before the next step.
        idle();
    }

    protected static String text(Activity activity, int id) {
        return ((TextView) activity.findViewById(id)).getText().toString();
    }

    /** Logs the seed member (13800138000 / 123456) in through LoginActivity, as a user does. */
    protected static void login() throws Exception {
        logIn(start(LoginActivity.class, new Intent()), "13800138000", "123456");
    }

    protected static void logIn(LoginActivity login, String phone, String pwd) throws Exception {
        type(login, R.id.phone_value, phone);
        type(login, R.id.phone_password_value, pwd);
        click(login, R.id.btn_login);
        // Success is taken as the login screen finishing itself, so a refused login ends in
        // waitFor's timeout.
        waitFor(login::isFinishing);
    }

    /** A phone number that no member has yet. */
    protected static String newPhone() {
        // The result is 13 followed by nine zero-padded digits of nanoTime, always eleven digits:
        // a nanoTime ending in ...000004321 gives 13000004321.
        return String.format("13%09d", System.nanoTime() % 1000000000L);
    }

    /** Registers the phone (password 123456) on the server, logs it in through LoginActivity; returns its id. */
    protected static long loginNewMember(String phone) throws Exception {
        registerOnServer(phone);
        LoginActivity login = start(LoginActivity.class, new Intent());
        logIn(login, phone, "123456");
        // This is 0 if the login stored no memberId.
        return SharedPreferencesUtil.getInstance(login).getLong("memberId", 0);
    }

    protected static void registerOnServer(String phone) throws Exception {
        // This asks the server for a code, then registers with the code the server recorded for
        // that phone, without going through any screen.
        post("member.do?method=sendcode", "login_account=" + phone + "&flag=1");
        post("member.do?method=register", "login_account=" + phone + "&login_password=123456&code=" + server.code(phone));
    }

    /** Fills a register or reset screen with the code the server sent (as a user reads the SMS) and submits it. */
    protected static void submitWithCode(final Activity form, final String phone, String pwd, int submit) throws Exception {
        type(form, R.id.phone_value, phone);
        click(form, R.id.phone_captcha_status);
        // The code is read from the server's record rather than the screen, once the request sent
        // by the click has reached the server.
        waitFor(() -> server.code(phone) != null);
        type(form, R.id.phone_captcha_value, server.code(phone));
        type(form, R.id.phone_password_value, pwd);
        click(form, submit);
        // Success is taken as the form finishing itself.
        waitFor(form::isFinishing);
    }

    /** Posts the form straight to the server (test setup and checks); returns its reply. */
    protected static String post(String path, String form) throws Exception {
        // Every path is relative to base() followed by /api/.
        HttpURLConnection http = (HttpURLConnection) new URL(server.base() + "/api/" + path).openConnection();
        // Writing to the output stream makes HttpURLConnection send a POST with the form as its
        // body.
        http.setDoOutput(true);
        try (OutputStream out = http.getOutputStream()) {
            out.write(form.getBytes("UTF-8"));
        }
        // getInputStream throws for an error status, so a refused request fails the caller instead
        // of returning a body.
        return new String(http.getInputStream().readAllBytes(), "UTF-8");
    }

    protected static void idle() {
        // This runs the tasks queued for the main looper now. It does not wait for replies still
        // being produced on other threads; waitFor handles that.
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Lets Volley's replies arrive on the main looper until the condition holds. */
    protected static void waitFor(Callable<Boolean> condition) throws Exception {
        // 2000 rounds of idling plus a 10 ms sleep give at least 20 s. The sleep leaves background
        // threads time to post their replies, and a null from the condition counts as false.
        for (int i = 0; i < 2000; i++) {
            idle();
            if (Boolean.TRUE.equals(condition.call())) {
                return;
            }
            Thread.sleep(10);
        }
        throw new AssertionError("timed out");
    }

    /** Every text the view tree shows, in order. */
    protected static List<String> texts(View view) {
        List<String> out = new ArrayList<String>();
        collect(view, out);
        return out;
    }

    /** Every text of every row the list's adapter holds, in order. */
    protected static List<String> rows(AdapterView<?> list) {
        List<String> out = new ArrayList<String>();
        // Each row is built fresh with no recycled view, whether or not it is on screen, and a
        // list with no adapter gives an empty list.
        for (int i = 0; list.getAdapter() != null && i < list.getAdapter().getCount(); i++) {
            out.addAll(texts(list.getAdapter().getView(i, null, list)));
        }
        return out;
    }

    private static void collect(View view, List<String> out) {
        // An invisible or gone view hides its whole subtree, so nothing below it is collected.
        if (view.getVisibility() != View.VISIBLE) {
            return;
        }
        // Buttons and EditTexts are TextViews too, so their labels and contents are included;
        // empty texts are dropped.
        if (view instanceof TextView && ((TextView) view).getText().length() > 0) {
            out.add(((TextView) view).getText().toString());
        }
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
