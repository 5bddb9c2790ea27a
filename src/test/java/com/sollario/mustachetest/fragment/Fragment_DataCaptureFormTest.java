/*
 * Checks the data capture form that appears over the main screen when ContentServer's form flag is
 * on. Each test starts ContentServer, turns the flag on, takes the form fragment from the main
 * activity, fills or selects its fields and presses Send through send(). The first test covers
 * refusal, then success and the saved flag that stops the form showing again. The second covers
 * the offline check, the outline on an empty required field and the JSON that gets posted. @After
 * turns the flag off again.
 */
package com.sollario.mustachetest.fragment;

import android.content.Context;
import android.graphics.drawable.ColorDrawable;
import android.graphics.drawable.GradientDrawable;
import android.net.ConnectivityManager;
import android.net.NetworkInfo;
import android.view.View;
import android.widget.EditText;
import android.widget.Spinner;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.component.Consts;
import com.sollario.mustachetest.widget.TranslatedButton;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

import contentserver.ContentServer;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_DataCaptureFormTest {

    /**
     * The single application instance, used here for translated strings, the connectivity service
     * and the shared preferences.
     */
    private final MustacheApplication app = MustacheApplication.getInstance();

    @After
    public void formOff() {
        // Turns the form off, otherwise every later main() in other tests would open it too.
        ContentServer.setDataCaptureForm(false);
    }

    /**
     * The config's form shows over the main screen with its fields; sent with a required
     * field empty it is refused, filled it is posted and, once taken, not shown again.
     */
    @Test
    public void theFormIsRefusedWithARequiredFieldEmptyAndSentOnceFilled() {
        ContentServer.start();
        ContentServer.setDataCaptureForm(true);
        Fragment_DataCaptureForm form = (Fragment_DataCaptureForm) Mustache_Run.holder(Mustache_Run.main());
        // The form content has 6 child views but only 3 input fields. The others include the Send
        // button that send() looks for among these children.
        assertEquals(6, form.mFormContent.getChildCount());
        assertEquals(3, form.mFormFields.size());
        // The fields come in config order: name, then email, then a drop list.
        EditText name = (EditText) form.mFormFields.get(0), email = (EditText) form.mFormFields.get(1);
        assertEquals("Harbour", ((Spinner) form.mFormFields.get(2)).getSelectedItem());

        email.setText("reader@mustachenews.example");
        // Only email is filled, so the empty required name makes the form show the invalid-data
        // toast and stay open.
        send(form);
        assertEquals(app.getTranslatedString(R.string.error_dataCapture_invalid), ShadowToast.getTextOfLatestToast());
        assertFalse(form.getActivity().isFinishing());

        name.setText("Ada Quay");
        send(form);
        // This waits because the activity does not finish straight after the click.
        assertTrue(AsyncWait.until(() -> form.getActivity().isFinishing()));
        assertEquals("Thank you!", ShadowToast.getTextOfLatestToast());
        // This saved flag is what keeps the form from appearing on the next start, which the line
        // below checks by finding no started activity.
        assertTrue(app.getSharedPreferences(Consts.USER_PREFS, 0).getBoolean(Consts.FLAG_SHOWN_DATA_CAPTURE_FORM, false));
        assertNull(shadowOf(Mustache_Run.main()).getNextStartedActivity());
    }

    /**
     * The form's rules: offline it is not checked; an empty required field is outlined and nothing
     * is posted; once filled its outline goes, and the post holds the app's id and each field's id,
     * value (a drop list's option value) and label.
     */
    @Test
    public void aRequiredFieldIsOutlinedUntilFilledAndThePostHoldsTheFieldsValues() throws Exception {
        ContentServer.start();
        ContentServer.setDataCaptureForm(true);
        Fragment_DataCaptureForm form = (Fragment_DataCaptureForm) Mustache_Run.holder(Mustache_Run.main());
        EditText name = (EditText) form.mFormFields.get(0), email = (EditText) form.mFormFields.get(1);
        ((Spinner) form.mFormFields.get(2)).setSelection(1);
        ConnectivityManager connectivity = (ConnectivityManager) app.getSystemService(Context.CONNECTIVITY_SERVICE);
        NetworkInfo network = connectivity.getActiveNetworkInfo();
        // The current network is kept so it can be restored. With a null active network the form
        // is offline.
        shadowOf(connectivity).setActiveNetworkInfo(null);
        send(form);
        assertEquals(app.getTranslatedString(R.string.error_offline), ShadowToast.getTextOfLatestToast());
        // Offline, the form stops before checking its fields, so the empty name keeps its plain
        // ColorDrawable background.
        assertTrue(name.getBackground() instanceof ColorDrawable);

        shadowOf(connectivity).setActiveNetworkInfo(network);
        email.setText("reader@mustachenews.example");
        send(form);
        // Back online with the name empty, the field gets a GradientDrawable outline and no poster
        // is made, which mDataCapturePoster still being null shows.
        assertTrue(name.getBackground() instanceof GradientDrawable);
        assertNull(form.mDataCapturePoster);

        name.setText("Ada Quay");
        send(form);
        // Once filled, the name's outline is replaced by the plain background again.
        assertTrue(name.getBackground() instanceof ColorDrawable);
        JSONObject post = form.mDataCapturePoster.mJsonObj;
        assertEquals(app.getString(R.string.config_applicationId), post.getString("AppID"));
        JSONArray fields = post.getJSONArray("formFields");
        assertEquals(3, fields.length());
        // The drop list's entry: FieldValue is the value of the option selected at index 1, and
        // FieldLabel is the field's label.
        assertEquals("{\"FieldID\":\"area\",\"FieldValue\":\"oldtown\",\"FieldLabel\":\"Area\"}", fields.getJSONObject(2).toString());
    }

    /**
     * Clicks each TranslatedButton in the form content whose text is "Send". contentEquals is used
     * because getText returns a CharSequence. If no such button exists, nothing is clicked and the
     * failure only shows in later assertions.
     */
    private static void send(Fragment_DataCaptureForm form) {
        for (int i = 0; i < form.mFormContent.getChildCount(); i++) {
            View child = form.mFormContent.getChildAt(i);
            if (child instanceof TranslatedButton && "Send".contentEquals(((TranslatedButton) child).getText())) {
                child.performClick();
            }
        }
    }
}
