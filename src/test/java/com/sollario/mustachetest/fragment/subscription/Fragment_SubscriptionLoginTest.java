package com.sollario.mustachetest.fragment.subscription;

import android.app.Activity;
import android.content.Context;
import android.content.DialogInterface;
import android.content.SharedPreferences;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;
import android.widget.Button;
import android.widget.EditText;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.Fragment;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.fragment.Fragment_WebView;
import com.sollario.mustachetest.fragment.reader.Fragment_Mixed_ReaderPro;
import com.sollario.mustachetest.fragment.subscription.thirdparty.Fragment_WebViewLogin_MG2;
import com.sollario.mustachetest.fragment.subscription.thirdparty.oauth.Fragment_Oauth_Piano;
import com.sollario.readersdk.components.objects.EditionStub;
import com.sollario.readersdk.components.statics.ReaderManager;
import com.sollario.readersdkv3.V3_Run;
import com.sollario.subscriptionservice.subscription.component.helper.SubscriptionsHelper;
import com.sollario.subscriptionservice.subscription.service.SubscriptionService;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowAlertDialog;
import org.robolectric.shadows.ShadowDialog;
import org.robolectric.shadows.ShadowToast;

import java.io.IOException;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.net.URLEncoder;
import java.nio.charset.StandardCharsets;

import contentserver.ContentServer;

import static com.sollario.mustachetest.Mustache_Run.menu;
import static com.sollario.mustachetest.Mustache_Run.screen;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_SubscriptionLoginTest {
    static final String FREE = "0b7d2f94-3c18-4a6e-b5d2-7e91c4a0f581";
    static final String SOLD = "1c8e3fa5-4d29-4b7f-86e3-8fa2d5b1a692";

    @After
    public void configsOwnLogin() {
        ContentServer.setMustacheLogin(null);
    }

    /** The main screen, with the subscriptions of the config's variant (null: its own). */
    static MixedMainActivity main(String variant) {
        ContentServer.setMustacheLogin(variant);
        return Mustache_Run.main();
    }

    static void type(Activity holder, int field, String text) {
        ((EditText) holder.findViewById(field)).setText(text);
    }

    static void click(Activity holder, int button) {
        holder.findViewById(button).performClick();
        shadowOf(Looper.getMainLooper()).idle();
    }

    static boolean toasted(int text) {
        return AsyncWait.until(() -> MustacheApplication.getInstance().getString(text).equals(ShadowToast.getTextOfLatestToast()));
    }

    /** Logs in with the username and password; true when the screen ends with RESULT_OK. */
    static boolean logIn(Activity holder, String username, String password) {
        type(holder, R.id.subscriptionsLogin_username, username);
        type(holder, R.id.subscriptionsLogin_password, password);
        click(holder, R.id.subscriptionsLogin_loginButton);
        return AsyncWait.until(holder::isFinishing) && shadowOf(holder).getResultCode() == Activity.RESULT_OK;
    }

    /** The plain login (the config's merged service): a bad password, a login, then the button logs out. */
    @Test
    public void logsInThroughTheConfigsServiceAndOutAgain() {
        MixedMainActivity main = main(null);
        Activity_Mixed_FragmentHolderPro login = menu(main, "subscriptions");
        assertEquals(Fragment_SubscriptionLogin.class, screen(login).getClass());

        type(login, R.id.subscriptionsLogin_username, "reader@harbourgazette.example");
        type(login, R.id.subscriptionsLogin_password, "low-tide");
        click(login, R.id.subscriptionsLogin_loginButton);
        assertTrue(toasted(R.string.subscriptions_badUserPass));
        assertTrue(logIn(login, "reader@harbourgazette.example", "high-tide-42"));
        SubscriptionsHelper subscriptions = MustacheApplication.getInstance().mSubscriptionsHelper;
        assertEquals("MergedFinns", subscriptions.hasLogin());

        Activity_Mixed_FragmentHolderPro logout = menu(main, "subscriptions");
        Button button = logout.findViewById(R.id.subscriptionsLogin_loginButton);
        assertEquals("Log out", button.getText().toString());
        assertEquals("reader@harbourgazette.example", ((EditText) logout.findViewById(R.id.subscriptionsLogin_username)).getText().toString());
        click(logout, R.id.subscriptionsLogin_loginButton);
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(SubscriptionsHelper.NO_LOGIN, subscriptions.hasLogin());
        assertEquals("Log in", button.getText().toString());
    }

    /** The edition of The Harbour Gazette, whose list an edition screen has loaded. */
    static EditionStub edition(String guid) {
        ReaderManager.downloadEditions("6a1f3c2e-8b4d-4e71-9c05-2d7e4b1a9f30");
        AsyncWait.until(() -> ReaderManager.findEdition(guid) != null);
        return ReaderManager.findEdition(guid);
    }

    /** The edition that the reader, which from opened, shows. */
    static String read(Activity from) {
        Intent reader = shadowOf(from).getNextStartedActivity();
        assertEquals(Fragment_Mixed_ReaderPro.class.getName(), reader.getStringExtra("loadThisFragment"));
        return ((EditionStub) reader.getParcelableExtra("edition")).mEditionGuid;
    }

    /** The login with the subscribe part: subscribe opens the config's purchase page, the free-edition button the first free edition. */
    @Test
    public void theSubscribePartOpensThePurchasePageAndTheFreeEdition() {
        MixedMainActivity main = main("withsubscribe");
        edition(FREE);
        Activity_Mixed_FragmentHolderPro login = menu(main, "subscriptions");
        assertEquals(Fragment_SubscriptionsLogin_WithSubscribe.class, screen(login).getClass());

        click(login, R.id.subscriptionsLogin_subscribeButton);
        Intent page = shadowOf(login).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, page.getAction());
        assertEquals("https://www.mustachenews.example/subscribe?publication={{PBID}}", page.getDataString());

        click(login, R.id.subscriptionsLogin_freeEditionButton);
        assertEquals(FREE, read(login));
        assertTrue(login.isFinishing());
    }

    /** The editions follow the login: an edition that a product sells asks for the login, and once logged in it is read. */
    @Test
    public void aSoldEditionAsksForTheLoginThenOpens() {
        MixedMainActivity main = main("withsubscribe");
        EditionStub sold = edition(SOLD);
        MustacheApplication application = MustacheApplication.getInstance();
        application.loadEdition(main, sold);
        assertEquals(1008, shadowOf(main).peekNextStartedActivityForResult().requestCode);
        Activity_Mixed_FragmentHolderPro login = V3_Run.next(main);
        assertEquals(SOLD, ((EditionStub) screen(login).getArguments().getParcelable("singleedition")).mEditionGuid);

        assertTrue(logIn(login, "reader@harbourgazette.example", "high-tide-42"));
        application.loadEdition(main, sold);
        assertEquals(SOLD, read(main));
    }

    /** Without a login service: subscribe offers the app's subscription, which the unpaid store refuses. */
    @Test
    public void withoutALoginSubscribingIsRefusedByTheStore() {
        MixedMainActivity main = main("nologin");
        Activity_Mixed_FragmentHolderPro subscribe = menu(main, "subscriptions");
        assertEquals(Fragment_Subscription_NoLogin.class, screen(subscribe).getClass());

        click(subscribe, R.id.subscriptionsLogin_subscribeButton);
        android.app.AlertDialog offer = ShadowAlertDialog.getLatestAlertDialog();
        assertEquals("The Mustache Daily, monthly\n£5.99", shadowOf(offer).getMessage().toString());
        offer.getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        assertTrue(toasted(R.string.payments_purchaseFailed));
    }

    /** The publisher's own service: no subscription to the app's publications, a bad password, then a login. */
    @Test
    public void theCustomServiceTellsWhatIsWrongThenLogsIn() {
        Activity_Mixed_FragmentHolderPro login = menu(main("sollariocustom"), "subscriptions");
        assertEquals(Fragment_SubScriptionLogin_SollaRioCustom.class, screen(login).getClass());

        type(login, R.id.subscriptionsLogin_username, "lapsed@mustachenews.example");
        type(login, R.id.subscriptionsLogin_password, "cold-tea");
        click(login, R.id.subscriptionsLogin_loginButton);
        assertTrue(toasted(R.string.subscriptions_noSubscription));
        type(login, R.id.subscriptionsLogin_username, "reader@mustachenews.example");
        type(login, R.id.subscriptionsLogin_password, "weak-tea");
        click(login, R.id.subscriptionsLogin_loginButton);
        assertTrue(toasted(R.string.subscriptions_badUserPass));
        assertTrue(logIn(login, "reader@mustachenews.example", "morning-brew-7"));
        assertTrue(MustacheApplication.getInstance().mSubscriptionsHelper.canAccessArticles());
    }

    /** The custom service's password pages: mail it, restore it with the security key, change it, and log in with it. */
    @Test
    public void theCustomServiceMailsRestoresAndChangesThePassword() {
        Activity_Mixed_FragmentHolderPro login = menu(main("sollariocustom"), "subscriptions");
        click(login, R.id.subscriptionsLogin_forgottenPassword);
        type(login, R.id.subscriptionsLogin_forgotten_username, "nobody@mustachenews.example");
        click(login, R.id.subscriptionsLogin_forgotten_sendButton);
        assertTrue(toasted(R.string.subscriptions_password_emailinvalid));
        type(login, R.id.subscriptionsLogin_forgotten_username, "forgetful@mustachenews.example");
        click(login, R.id.subscriptionsLogin_forgotten_sendButton);
        assertTrue(toasted(R.string.subscriptions_password_emailsent));
        type(login, R.id.subscriptionsLogin_forgotten_securitykey, "MOUSTACHE-3141");
        type(login, R.id.subscriptionsLogin_forgotten_password, "second-cup");
        type(login, R.id.subscriptionsLogin_forgotten_confirmp, "second-cup");
        click(login, R.id.subscriptionsLogin_forgotten_restoreButton);
        assertTrue(toasted(R.string.subscriptions_password_passwordreset));

        click(login, R.id.subscriptionsLogin_forgotten_changePassword);
        type(login, R.id.subscriptionsLogin_change_username, "forgetful@mustachenews.example");
        type(login, R.id.subscriptionsLogin_change_oldpassword, "first-cup");
        type(login, R.id.subscriptionsLogin_change_password, "third-cup");
        type(login, R.id.subscriptionsLogin_change_confirmp, "third-cup");
        click(login, R.id.subscriptionsLogin_change_changePButton);
        assertTrue(toasted(R.string.subscriptions_password_badpasswordreset));
        type(login, R.id.subscriptionsLogin_change_oldpassword, "second-cup");
        click(login, R.id.subscriptionsLogin_change_changePButton);
        assertTrue(toasted(R.string.subscriptions_password_passwordreset));

        click(login, R.id.subscriptionsLogin_change_getIn);
        assertTrue(logIn(login, "forgetful@mustachenews.example", "third-cup"));
    }

    /** What the sign-in page's form answers the user's username and password with: where it sends the browser, or null. */
    static String signIn(String page, String username, String password) throws IOException {
        HttpURLConnection connection = (HttpURLConnection) new URL(page).openConnection();
        connection.setInstanceFollowRedirects(false);
        connection.setDoOutput(true);
        connection.setRequestProperty("Content-Type", "application/x-www-form-urlencoded");
        try (OutputStream out = connection.getOutputStream()) {
            out.write(("username=" + URLEncoder.encode(username, "UTF-8") + "&password=" + URLEncoder.encode(password, "UTF-8")).getBytes(StandardCharsets.UTF_8));
        }
        return connection.getResponseCode() == 302 ? connection.getHeaderField("Location") : null;
    }

    /** Has the login page's web view go to url, as the page would. */
    static void go(Activity holder, String url) {
        WebView page = ((Fragment_WebView) screen(holder)).mWebView;
        shadowOf(page).getWebViewClient().shouldOverrideUrlLoading(page, url);
    }

    /**
     * The login screen of the variant's web sign-in, which loads its sign-in page; the page
     * refuses a bad password, and where it sends the user leads to the login; true when the screen
     * ends with RESULT_OK.
     */
    static boolean signInOnThePage(Activity_Mixed_FragmentHolderPro login) throws IOException {
        String page = shadowOf(((Fragment_WebView) screen(login)).mWebView).getLastLoadedUrl();
        assertNull(signIn(page, "reader@mustachenews.example", "weak-tea"));
        go(login, signIn(page, "reader@mustachenews.example", "morning-brew-7"));
        return AsyncWait.until(login::isFinishing) && shadowOf(login).getResultCode() == Activity.RESULT_OK;
    }

    /** MG2: its sign-in page's token logs in. */
    @Test
    public void mg2SignsInOnItsPage() throws IOException {
        Activity_Mixed_FragmentHolderPro login = menu(main("mg2"), "subscriptions");
        assertEquals(Fragment_WebViewLogin_MG2.class, screen(login).getClass());
        assertTrue(signInOnThePage(login));
        assertEquals("MG2", MustacheApplication.getInstance().mSubscriptionsHelper.hasLogin());
    }

    /** Piano: the sign-in page's code is traded for a token, which logs the Oauth service in. */
    @Test
    public void pianoSignsInOnItsPage() throws IOException {
        Activity_Mixed_FragmentHolderPro login = menu(main("piano"), "subscriptions");
        assertEquals(Fragment_Oauth_Piano.class, screen(login).getClass());
        assertTrue(signInOnThePage(login));
        assertEquals("Oauth", MustacheApplication.getInstance().mSubscriptionsHelper.hasLogin());
    }

    /** GDPR: the consent comes before the login; a refusal is saved and shows no login, an agreement is saved and does. */
    @Test
    public void theGdprConsentIsSavedAndTheLoginFollowsIt() {
        MixedMainActivity main = main("gdpr");
        assertNull(menu(main, "subscriptions"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_NEGATIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        SharedPreferences preferences = main.getSharedPreferences("userPreferences", Context.MODE_PRIVATE);
        assertFalse(preferences.getBoolean("GDPR_dialog_response", true));
        assertNull(V3_Run.next(main));

        assertNull(menu(main, "subscriptions"));
        ((AlertDialog) ShadowDialog.getLatestDialog()).getButton(DialogInterface.BUTTON_POSITIVE).performClick();
        shadowOf(Looper.getMainLooper()).idle();
        assertTrue(preferences.getBoolean("GDPR_dialog_response", false));
        assertEquals(Fragment_SubscriptionLogin.class, screen(V3_Run.next(main)).getClass());
    }

    /** The plain login screen in the fragment holder, as showLogin opens it, before any config is in. */
    static Fragment_SubscriptionLogin bare() {
        Intent intent = new Intent().putExtra("loadThisFragment", Fragment_SubscriptionLogin.class.getName()).putExtra("requestCode", 1010);
        Activity_Mixed_FragmentHolderPro holder = Robolectric.buildActivity(Activity_Mixed_FragmentHolderPro.class, intent).setup().get();
        return (Fragment_SubscriptionLogin) screen(holder);
    }

    /** The login result handling: each failure shows its message (a custom one its own text), and the screen stays. */
    @Test
    public void eachLoginFailureShowsItsMessage() {
        Fragment_SubscriptionLogin login = bare();
        Object[][] failures = {
                {SubscriptionService.LOGIN_FAILURE.FAILED_BAD_USERPASS, null, R.string.subscriptions_badUserPass},
                {SubscriptionService.LOGIN_FAILURE.FAILED_NO_SUBSCRIPTION, null, R.string.subscriptions_noSubscription},
                {SubscriptionService.LOGIN_FAILURE.FAILED_BAD_RESPONSE, null, R.string.subscriptions_badResponse},
                {SubscriptionService.LOGIN_FAILURE.FAILED_NO_PASSWORD, null, R.string.subscriptions_noPass},
                {SubscriptionService.LOGIN_FAILURE.FAILED_NO_USERNAME, null, R.string.subscriptions_noUser},
                {SubscriptionService.LOGIN_FAILURE.FAILED_CUSTOM, "", R.string.str_login_unsusccessful},
                {SubscriptionService.LOGIN_FAILURE.FAILED_LIMIT_EXCEEDED, null, R.string.str_login_unsusccessful},
                {null, null, R.string.str_login_unsusccessful}};
        for (Object[] failure : failures) {
            ShadowToast.reset();
            login.mLoginListener.failed((SubscriptionService.LOGIN_FAILURE) failure[0], (String) failure[1]);
            assertTrue(String.valueOf(failure[0]), toasted((Integer) failure[2]));
        }
        login.mLoginListener.failed(SubscriptionService.LOGIN_FAILURE.FAILED_CUSTOM, "Too many devices");
        assertTrue(AsyncWait.until(() -> "Too many devices".equals(ShadowToast.getTextOfLatestToast())));
        assertFalse(login.getActivity().isFinishing());
    }

    /** The login result handling: a tap checks the fields first; with no service to ask the login fails. */
    @Test
    public void theFieldsAreCheckedBeforeTheServicesAreAsked() {
        Fragment_SubscriptionLogin login = bare();
        Activity holder = login.getActivity();
        click(holder, R.id.subscriptionsLogin_loginButton);
        assertTrue(toasted(R.string.subscriptions_noUser));
        type(holder, R.id.subscriptionsLogin_username, "reader@mustachenews.example");
        click(holder, R.id.subscriptionsLogin_loginButton);
        assertTrue(toasted(R.string.str_login_unsusccessful));
        assertFalse(holder.isFinishing());
    }

    /** The login result handling: a success tells so and ends the screen with RESULT_OK. */
    @Test
    public void aSuccessEndsTheScreenWithOk() {
        Fragment_SubscriptionLogin login = bare();
        login.mLoginListener.successful();
        assertTrue(toasted(R.string.translations_login_successful));
        assertTrue(login.getActivity().isFinishing());
        assertEquals(Activity.RESULT_OK, shadowOf(login.getActivity()).getResultCode());
    }

    /** The login result handling in the holder: a reader's login (1008) runs what waits for it when OK, and drops it otherwise; a closing login screen is no longer showing. */
    @Test
    public void theReadersLoginResultRunsWhatWaitsForIt() {
        Activity holder = bare().getActivity();
        MustacheApplication application = MustacheApplication.getInstance();
        int[] ran = {0};
        Intent login = new Intent("login");
        application.mAfterLoginRunner = () -> ran[0]++;
        holder.startActivityForResult(login, 1008);
        shadowOf(holder).receiveResult(login, Activity.RESULT_CANCELED, null);
        assertNull(application.mAfterLoginRunner);
        application.mAfterLoginRunner = () -> ran[0]++;
        holder.startActivityForResult(login, 1008);
        shadowOf(holder).receiveResult(login, Activity.RESULT_OK, null);
        assertEquals(1, ran[0]);

        application.mIsShowingLogin = true;
        holder.finish();
        assertFalse(application.mIsShowingLogin);
    }
}
