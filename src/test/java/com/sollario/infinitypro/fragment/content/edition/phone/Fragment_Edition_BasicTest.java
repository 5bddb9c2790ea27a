/*
 * Each test picks a front page template and builds MainActivity, then waits with AsyncWait until
 * the content view shows a named edition. The template is set through ContentServer.setFrontPage
 * before the first launch, or later by writing the application's config in restart. The first test
 * covers the Vulcan edition list and the screen behind More. It then restarts under two more
 * templates and uses the archive template's drawer selector to pick another publication. The pick
 * must show, be saved in shared preferences and still show after another restart. The second test
 * recreates the activity and expects the edition again.
 */
package com.sollario.infinitypro.fragment.content.edition.phone;

import static com.sollario.infinitypro.InfinityPro_Run.shows;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Context;
import android.os.Looper;
import android.view.View;
import android.widget.ListView;

import androidx.core.view.GravityCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.InfinityProApplication;
import com.sollario.infinitypro.InfinityPro_Run;
import com.sollario.infinitypro.R;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.readersdkv3.V3_Run;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;

import contentserver.ContentServer;

/**
 * Editions: with each front page template the editions of the config's publication show;
 * the supplements row and "More", and the publication selector, whose pick shows and stays.
 */
@RunWith(RobolectricTestRunner.class)
@Config(application = InfinityProApplication.class, qualifiers = "xlarge-port")
public class Fragment_Edition_BasicTest {

    private final InfinityProApplication app = InfinityProApplication.getInstance();

    @After
    public void dataFrontPage() {
        // Clears the template set on ContentServer after every test so it cannot affect the next
        // one.
        ContentServer.setFrontPage(null);
    }

    /** The main screen made again with the front page template, once it shows the edition named newest. */
    private MainActivity restart(String template, String newest) {
        // Writes the template into the shared application's config before the new activity is
        // built. Activities built earlier are left as they are.
        app.mAppConfig.mTemplate.mGroup.mFrontPage = template;
        MainActivity main = Robolectric.buildActivity(MainActivity.class).setup().get();
        // If AsyncWait.until reports that the edition never showed, null reaches assertNotNull and
        // the failure message is the template's name.
        assertNotNull(template, AsyncWait.until(() -> shows(main.findViewById(R.id.mainActivity_content), newest) != null) ? main : null);
        return main;
    }

    @Test
    public void eachTemplateShowsTheEditionsWithTheSupplementsAndThePickedPublication() {
        // Vulcan, from the config: the newest edition of the other publication in the supplements row, and under More
        ContentServer.setFrontPage("Vulcan");
        MainActivity main = InfinityPro_Run.main();
        AsyncWait.until(() -> shows(main.findViewById(R.id.mainActivity_content), "Valley Weekly 15 May 2025") != null);
        RecyclerView editions = main.findViewById(R.id.editionContent_recyclerView);
        assertEquals(3, editions.getAdapter().getItemCount());
        assertNotNull(shows(editions, "Harbour Gazette 14 May 2025"));
        main.findViewById(R.id.editionContent_supplementmoreButton).performClick();
        // V3_Run.next returns the activity that the More click started from main. That screen's
        // list must hold a single cover.
        Activity_FragmentHolderPro more = V3_Run.next(main);
        RecyclerView covers = more.findViewById(R.id.recyclerView);
        assertEquals(1, covers.getAdapter().getItemCount());
        assertNotNull(shows(covers, "Valley Weekly"));

        restart("Luna", "Harbour Gazette 14 May 2025");
        restart("Sirius", "Harbour Gazette 14 May 2025");
        // Archive_A: the drawer's publication selector switches to Valley Weekly, which stays picked
        MainActivity archive = restart("Archive_A", "Harbour Gazette 14 May 2025");
        archive.mContentHandler.mNavigationHandler.mDrawerLayout.openDrawer(GravityCompat.START, false);
        ListView drawer = archive.findViewById(R.id.mainActivity_drawerList);
        // The publication selector is the drawer's last row. Its position is passed as both
        // position and id to performItemClick.
        int selector = drawer.getAdapter().getCount() - 1;
        drawer.performItemClick(drawer.getAdapter().getView(selector, null, drawer), selector, selector);
        Activity_FragmentHolderPro publications = V3_Run.next(archive);
        // Idling the main looper lets the publications list bind its rows before they are
        // searched.
        shadowOf(Looper.getMainLooper()).idle();
        ((View) shows(publications.findViewById(R.id.publications_recyclerView), "Valley Weekly").getParent()).performClick();
        assertEquals(Activity.RESULT_OK, shadowOf(publications).getResultCode());
        // V3_Run.result hands the picker's result back to the archive activity, which is how the
        // pick reaches the main screen.
        V3_Run.result(archive, publications);
        assertNotNull(AsyncWait.until(() -> shows(archive.findViewById(R.id.mainActivity_content), "Valley Weekly 15 May 2025") != null) ? archive : null);
        // The pick is stored as the publication's id under prefsFilePublication in prefsFile. The
        // restart that follows checks that the same template then shows that publication.
        assertEquals("9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46", app.getSharedPreferences("prefsFile", Context.MODE_PRIVATE).getString("prefsFilePublication", null));
        restart("Archive_A", "Valley Weekly 15 May 2025");
    }

    @Test
    public void theSinglePublicationPagerShowsItsEditionAgainWhenMadeAgain() {
        ContentServer.setFrontPage("Luna");
        // This first launch only prepares the app with Luna set. The activity under test is built
        // next through a controller so that it can be recreated.
        InfinityPro_Run.main();
        ActivityController<MainActivity> controller = Robolectric.buildActivity(MainActivity.class).setup();
        AsyncWait.until(() -> shows(controller.get().findViewById(R.id.mainActivity_content), "Harbour Gazette 14 May 2025") != null);
        // recreate rebuilds the activity through the controller and returns a new MainActivity,
        // which must show the edition again by itself.
        MainActivity again = controller.recreate().get();
        assertNotNull(AsyncWait.until(() -> shows(again.findViewById(R.id.mainActivity_content), "Harbour Gazette 14 May 2025") != null) ? again : null);
    }
}
