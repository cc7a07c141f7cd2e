/*
 * Robolectric tests that drive the screens by clicking their views, then check texts, dialogs,
 * started intents and what the local ApiServer has recorded. Before any test, the server starts on
 * a free port and costs.server is pointed at it, so Common.serverUrl reaches it. Each test makes
 * AsyncTasks run inline, and every click drains the main looper, so fetches and their callbacks
 * have finished before the asserts run. Paytm requests stay on the server for the whole class, so
 * each test uses its own mobile numbers to keep the lists apart.
 */
package com.daltadex.costs;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.os.Looper;
import android.support.v4.app.Fragment;
import android.support.v4.app.FragmentManager;
import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.ListView;
import android.widget.TextView;

import apistub.ApiServer;
import cn.pedant.SweetAlert.SweetAlertDialog;
import com.google.android.gms.ads.AdView;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.nio.file.Paths;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.BeforeClass;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.fakes.RoboMenuItem;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowPausedAsyncTask;
import org.robolectric.shadows.ShadowToast;

// One test a job of the app, each through its real screens against the API stand-in in stubs/.
@RunWith(RobolectricTestRunner.class)
public class JobsTest {

    private static ApiServer server;

    @BeforeClass
    public static void startServer() throws Exception {
        // Port 0 lets the system choose a free port, which server.port() then reports. The path is
        // relative, so the tests must run from the project root.
        server = new ApiServer(0, Paths.get("stubs/apistub/api-data.txt"));
        // This must be set before any screen is created, because LoginActivity reads the address
        // in onCreate.
        System.setProperty("costs.server", "http://127.0.0.1:" + server.port());
    }

    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Before
    public void runTasksInline() {
        // With this executor, doInBackground runs inside execute() on the test thread, while
        // onPostExecute still waits in the main looper until idle() drains it.
        ShadowPausedAsyncTask.overrideExecutor(Runnable::run);
    }

    @Test
    public void loginFromLauncherKeepsNumberFetchesAdIdsAndOpensHome() {
        Context app = RuntimeEnvironment.getApplication();
        // Taking the launch intent from the package manager also checks that the manifest makes
        // LoginActivity the entry screen.
        Intent launch = app.getPackageManager().getLaunchIntentForPackage(app.getPackageName());
        assertEquals(LoginActivity.class.getName(), launch.getComponent().getClassName());
        LoginActivity login = Robolectric.buildActivity(LoginActivity.class, launch).setup().get();
        ((EditText) login.findViewById(R.id.txtmobile)).setText("9000000001");
        // Because click idles, GetAdIds has already stored the ids and started home before the
        // asserts.
        click(login, R.id.btnlogin);
        assertEquals("9000000001", new SessionManagerLogin(app).getSavedUserName());
        assertEquals("interstitial-unit-1", LoginActivity.AdId);
        assertEquals("banner-unit-1", LoginActivity.BannerAdId);
        assertStarted(login, Main2Activity.class);
    }

    @Test
    public void homeOpensTaskAndPaytmAndHostsBothFragments() {
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        click(home, R.id.btntask);
        assertStarted(home, TaskActivity.class);
        click(home, R.id.btnpaytm);
        assertStarted(home, PaytmActivity.class);
        click(home, R.id.btntransfer);
        // The fragment transaction has already run here, because click drained the looper after
        // the button's commit.
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TransferCoin);
        click(home, R.id.btnhistory);
        assertTrue(home.getSupportFragmentManager().findFragmentById(R.id.container) instanceof TransferHistory);
    }

    @Test
    public void taskShowsTheUsersCountsMatchAndBanners() {
        // BannerAdId is static and the tests run in no fixed order, so it is set here instead of
        // relying on the login test.
        LoginActivity.BannerAdId = "banner-unit-1";
        TaskActivity task = openTask("9000000001");
        // For this user the screen is expected to show 20 views in total, 5 successful and 3
        // rejected. That gives 20 − 5 − 3 = 12 remaining and a match of 5 + 3 = 8.
        assertEquals("20", text(task, R.id.txttotalview));
        assertEquals("12", text(task, R.id.txtremain));
        assertEquals("5", text(task, R.id.txtsuceview));
        assertEquals("3", text(task, R.id.txtrejectview));
        assertEquals("8", text(task, R.id.txtmatch));
        // The same handled-views figure, 8, is expected in the shared static field as well as on
        // the screen.
        assertEquals("8", Common.sumationview);
        assertEquals("5", text(task, R.id.txtclickremain));
        assertEquals("3", text(task, R.id.txtinstallremain));
        assertEquals(View.VISIBLE, task.findViewById(R.id.linearclick).getVisibility());
        assertEquals("banner-unit-1", bannerIn(task, R.id.adViewContainer));
        assertEquals("banner-unit-1", bannerIn(task, R.id.adViewContainer1));
    }

    @Test
    public void earnOpensOnlyWhileViewsRemain() {
        // This user's data is expected to leave no views, so the earn row is hidden and the Earn
        // button only shows a toast.
        TaskActivity over = openTask("9000000002");
        assertEquals(View.GONE, over.findViewById(R.id.linearclick).getVisibility());
        click(over, R.id.txtearn);
        assertEquals("Sorry,View count is over", ShadowToast.getTextOfLatestToast());
        // getNextStartedActivity gives null when no intent was recorded, which proves that Earn
        // started nothing.
        assertEquals(null, shadowOf(over).getNextStartedActivity());
        TaskActivity task = openTask("9000000001");
        click(task, R.id.txtearn);
        assertStarted(task, EarnActivity.class);
    }

    @Test
    public void paytmRequestShowsTheServersMessageAndBanners() throws Exception {
        PaytmActivity paytm = Robolectric.setupActivity(PaytmActivity.class);
        // Drains whatever the screen queued at start, so the banners are in place before they are
        // read.
        idle();
        assertEquals("banner-unit-1", bannerIn(paytm, R.id.adViewContainer));
        assertEquals("banner-unit-1", bannerIn(paytm, R.id.adViewContainer1));
        // The decor view is passed as root, so the same helper finds the form whether it lives in
        // an activity or in a fragment.
        assertRequestAnswered(paytm.getWindow().getDecorView(), "9111111111");
    }

    @Test
    public void transferCoinInHomeShowsTheServersMessage() throws Exception {
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        click(home, R.id.btntransfer);
        assertRequestAnswered(home.getWindow().getDecorView(), "9444444444");
        // the screen is destroyed before the answer comes: nothing is shown on it, the progress is released
        ActivityController<Main2Activity> left = Robolectric.buildActivity(Main2Activity.class).setup();
        click(left.get(), R.id.btntransfer);
        fill(left.get().getWindow().getDecorView(), "9777777777", "20", true);
        left.pause().stop().destroy();
        // The request's answer runs only now, after the screen was destroyed.
        idle();
        // The latest dialog is still the progress dialog, because no answer dialog was opened on
        // the destroyed screen.
        assertFalse(ShadowDialog.getLatestDialog().isShowing());
    }

    @Test
    public void transferHistoryListsTheUsersRequests() throws Exception {
        new SessionManagerLogin(RuntimeEnvironment.getApplication()).saveUserName("9222222222");
        get("/api/APIRecharge/PaytmRequest?Mobile=9222222222&Amount=120");
        // The server's own date fields are kept, so the row checks below do not depend on the
        // clock.
        JSONObject kept = new JSONObject(get("/api/APIRecharge/UserPaytmRchList?Mobile=9222222222"))
                .getJSONArray("PaytmRecharge").getJSONObject(0);
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        click(home, R.id.btnhistory);
        ListView list = (ListView) home.findViewById(R.id.listrecharge);
        assertEquals(1, list.getAdapter().getCount());
        View row = list.getAdapter().getView(0, null, list);
        assertEquals("120", text(row, R.id.t4));
        // Pending is the only status the server's list reports.
        assertEquals("Your Reacharge is: Pending", text(row, R.id.t3));
        assertEquals("9222222222", text(row, R.id.t1));
        assertEquals(kept.getString("day"), text(row, R.id.txtday));
        assertEquals(kept.getString("month"), text(row, R.id.txtmonth));
        assertEquals(kept.getString("time"), text(row, R.id.txttime));
        assertEquals(kept.getString("dn"), text(row, R.id.txtdn));
        // its view made again lists each request once; leaving while the list loads is no crash
        FragmentManager fragments = home.getSupportFragmentManager();
        Fragment history = fragments.findFragmentById(R.id.container);
        // Detaching and then attaching destroys and rebuilds the fragment's view on the same
        // fragment; commitNow runs each step at once.
        fragments.beginTransaction().detach(history).commitNow();
        fragments.beginTransaction().attach(history).commitNow();
        idle();
        // Still one row after the rebuild, so a reload replaces the list instead of adding to it.
        assertEquals(1, ((ListView) home.findViewById(R.id.listrecharge)).getAdapter().getCount());
        // No idle here: this history's load is still queued when the transfer button replaces the
        // fragment, so the load finishes for a fragment that is gone.
        home.findViewById(R.id.btnhistory).performClick();
        click(home, R.id.btntransfer);
        assertTrue(fragments.findFragmentById(R.id.container) instanceof TransferCoin);
    }

    @Test
    public void installOpensTheStorePage() {
        PaytmActivity paytm = Robolectric.setupActivity(PaytmActivity.class);
        click(paytm, R.id.btnistall);
        assertStorePage(shadowOf(paytm).getNextStartedActivity());
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        click(home, R.id.btntransfer);
        click(home, R.id.btnistall);
        assertStorePage(shadowOf(home).getNextStartedActivity());
    }

    @Test
    public void backAndUpGoHome() {
        // Both screens are expected to start home on Back and on the Up item, and to report Up as
        // handled by returning true.
        for (Class<? extends Activity> screen : new Class[] {PaytmActivity.class, TaskActivity.class}) {
            Activity activity = Robolectric.setupActivity(screen);
            activity.onBackPressed();
            // getNextStartedActivity removes the intent it returns, so the second check sees only
            // the intent started by Up.
            assertStarted(activity, Main2Activity.class);
            assertTrue(activity.onOptionsItemSelected(new RoboMenuItem(android.R.id.home)));
            assertStarted(activity, Main2Activity.class);
        }
    }

    // wrong number, empty amount, terms not ticked: an error each, and no request reaches the server
    @Test
    public void requestInputErrorsSendNothing() throws Exception {
        // Each form gets its own number, so an empty server list proves nothing was sent from that
        // form.
        checkInputErrors(Robolectric.setupActivity(PaytmActivity.class).getWindow().getDecorView(), "9333333333");
        Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
        click(home, R.id.btntransfer);
        checkInputErrors(home.getWindow().getDecorView(), "9555555555");
    }

    @Test
    public void taskWithoutNetworkSaysSo() {
        ConnectivityManager cm = (ConnectivityManager) RuntimeEnvironment.getApplication()
                .getSystemService(Context.CONNECTIVITY_SERVICE);
        // With no active network info, the device looks offline to the app.
        shadowOf(cm).setActiveNetworkInfo(null);
        TaskActivity task = openTask("9000000001");
        assertEquals("No internet connection", ShadowToast.getTextOfLatestToast());
        // The total stays empty, showing that no fetch result was put on the screen.
        assertEquals("", text(task, R.id.txttotalview));
    }

    // the API can't be reached: no screen crashes, and a request says that no message came
    @Test
    public void unreachableServerCrashesNoScreen() {
        // Points every later fetch at a local port expected to refuse connections, so JSONParser
        // returns empty objects.
        System.setProperty("costs.server", "http://127.0.0.1:1");
        try {
            Robolectric.setupActivity(PaytmActivity.class);
            idle();
            Main2Activity home = Robolectric.setupActivity(Main2Activity.class);
            click(home, R.id.btnhistory);
            // A failed history fetch is expected to leave the list with no adapter at all.
            assertEquals(null, ((ListView) home.findViewById(R.id.listrecharge)).getAdapter());
            click(home, R.id.btntransfer);
            fill(home.getWindow().getDecorView(), "9888888888", "30", true);
            idle();
            SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
            // With an empty answer, the request dialog is expected to say that no message came.
            assertEquals("No message from server",
                    text(answer.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text));
        } finally {
            // The property is shared by the whole class, so it is restored even when an assert
            // above fails.
            System.setProperty("costs.server", "http://127.0.0.1:" + server.port());
        }
    }

    /**
     * Tries three bad inputs in turn. First, "12345" has only 5 digits, which is expected to be
     * refused as a number. Second, an empty amount. Third, the terms box left unticked, which is
     * expected to be refused with a toast. Each is expected to be stopped on the device.
     */
    private static void checkInputErrors(View root, String mobile) throws Exception {
        fill(root, "12345", "10", true);
        assertEquals("Enter Valid number", ((EditText) root.findViewById(R.id.txtpaynumber)).getError().toString());
        fill(root, mobile, "", true);
        assertEquals("Enter Amount", ((EditText) root.findViewById(R.id.etAmount)).getError().toString());
        fill(root, mobile, "10", false);
        assertEquals("Please Accept tearms and condition", ShadowToast.getTextOfLatestToast());
        // The server holds no request for this number, so none of the three clicks sent anything.
        assertEquals("{\"PaytmRecharge\":[]}", get("/api/APIRecharge/UserPaytmRchList?Mobile=" + mobile).trim());
    }

    private static void assertRequestAnswered(View root, String mobile) throws Exception {
        fill(root, mobile, "75", true);
        // fill does not idle, so the latest dialog is still the progress dialog; after idle, the
        // answer dialog becomes the latest.
        SweetAlertDialog progress = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertEquals("Loading", progress.getTitleText());
        // Running the looper lets the request's callback open the answer dialog.
        idle();
        SweetAlertDialog answer = (SweetAlertDialog) ShadowDialog.getLatestDialog();
        assertTrue(answer.isShowing());
        String message = text(answer.getWindow().getDecorView(), cn.pedant.SweetAlert.R.id.content_text);
        // Only the prefix is compared, because the TxnId at the end grows with the number of
        // requests the server has seen.
        assertTrue(message, message.startsWith("Request of Rs 75 to " + mobile + " is pending"));
        assertTrue(get("/api/APIRecharge/UserPaytmRchList?Mobile=" + mobile).contains("\"WithDrawAmt\":\"75\""));
        // Moves the main looper's clock on by one second, so anything the screen delayed has run
        // before the progress dialog is checked.
        shadowOf(Looper.getMainLooper()).idleFor(java.time.Duration.ofSeconds(1));
        assertFalse(progress.isShowing());
    }

    /**
     * Sets the number, amount and terms box, then presses Request without draining the looper, so
     * callers choose when the answer runs.
     */
    private static void fill(View root, String mobile, String amount, boolean terms) {
        ((EditText) root.findViewById(R.id.txtpaynumber)).setText(mobile);
        ((EditText) root.findViewById(R.id.etAmount)).setText(amount);
        ((CheckBox) root.findViewById(R.id.chkterms)).setChecked(terms);
        // The request button is looked up in the same root as the fields, so it must belong to
        // that form.
        root.findViewById(R.id.btnRequest).performClick();
    }

    /**
     * Saves the user before the screen starts, since TaskActivity is expected to read the stored
     * number when it starts, and then drains its fetch.
     */
    private static TaskActivity openTask(String user) {
        new SessionManagerLogin(RuntimeEnvironment.getApplication()).saveUserName(user);
        TaskActivity task = Robolectric.setupActivity(TaskActivity.class);
        idle();
        return task;
    }

    /**
     * Every click drains the main looper, so any fragment commits and task callbacks the click
     * caused have run.
     */
    private static void click(Activity activity, int id) {
        activity.findViewById(id).performClick();
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static String text(Activity activity, int id) {
        return text(activity.getWindow().getDecorView(), id);
    }

    private static String text(View root, int id) {
        return ((TextView) root.findViewById(id)).getText().toString();
    }

    /**
     * Expects the AdView to be the first child of its container and reports the unit id it was
     * given.
     */
    private static String bannerIn(Activity activity, int container) {
        return ((AdView) ((LinearLayout) activity.findViewById(container)).getChildAt(0)).getAdUnitId();
    }

    /**
     * This removes the intent it checks, so consecutive calls check consecutive starts.
     */
    private static void assertStarted(Activity from, Class<?> screen) {
        assertEquals(screen.getName(), shadowOf(from).getNextStartedActivity().getComponent().getClassName());
    }

    private static void assertStorePage(Intent intent) {
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("https://play.google.com/store/apps/details?id=net.one97.paytm", intent.getDataString());
    }

    /**
     * Reads the server directly, bypassing the app, to add requests or check what the server has
     * recorded.
     */
    private static String get(String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + server.port() + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
