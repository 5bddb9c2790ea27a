package com.sollario.infinitypro;

import android.app.Activity;
import android.content.Intent;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ListView;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.sollario.httputils.AsyncWait;
import com.sollario.infinitypro.activity.Activity_Articles;
import com.sollario.infinitypro.activity.Activity_FragmentHolderPro;
import com.sollario.infinitypro.activity.Activity_Splashscreen;
import com.sollario.infinitypro.activity.MainActivity;
import com.sollario.infinitypro.fragment.reader.infinity.Fragment_ReaderPro;
import com.sollario.infinitypro.object.Article;
import com.sollario.readersdk.ReaderTestBed;
import com.sollario.readersdk.fragments.infinity.Fragment_Infinity_ReaderTest;
import com.sollario.readersdkv3.V3_Run;

import org.robolectric.Robolectric;

import java.util.function.Predicate;

import contentserver.ContentServer;

/**
 * Runs the news app as its start does, against the content server: Activity_Splashscreen and
 * the screens it leads to. Its tests name InfinityProApplication in their Robolectric config.
 */
public class InfinityPro_Run {

    /** Starts the content server and the splash screen, whose downloads are under way. */
    public static Activity_Splashscreen splash() {
        ContentServer.start();
        ReaderTestBed.dropDownloads();
        return Robolectric.buildActivity(Activity_Splashscreen.class, new Intent(Intent.ACTION_MAIN)).setup().get();
    }

    /** The main screen that the splash opens, once its sections show. */
    public static MainActivity main() {
        Activity_Splashscreen splash = splash();
        AsyncWait.until(splash::isFinishing);
        MainActivity main = V3_Run.next(splash);
        AsyncWait.until(() -> main.mContentHandler != null && main.mContentHandler.mContentFragment.isAdded());
        return main;
    }

    /** The screen that a tap on the drawer's entry of text opens. */
    public static <T extends Activity> T menu(MainActivity main, String text) {
        ListView drawer = main.findViewById(R.id.mainActivity_drawerList);
        for (int i = 0; i < drawer.getCount(); i++) {
            View entry = drawer.getAdapter().getView(i, null, drawer);
            if (text.equals(((TextView) entry).getText().toString())) {
                drawer.performItemClick(entry, i, i);
            }
        }
        return V3_Run.next(main);
    }

    /** The article pager that a tap on the article of headline, at row of the front page's list, opens. */
    public static Activity_Articles article(MainActivity main, int row, String headline) {
        ((RecyclerView) main.findViewById(R.id.sectionTable_recyclerView)).scrollToPosition(row);
        View root = main.getWindow().getDecorView();
        AsyncWait.until(() -> articleView(root, headline) != null);
        articleView(root, headline).performClick();
        return V3_Run.next(main);
    }

    /** The view under root that is tagged with the article of headline, which a click opens. */
    public static View articleView(View root, String headline) {
        return find(root, view -> view.getTag() instanceof Article && ((Article) view.getTag()).Headline.equals(headline));
    }

    /** The text view under root that shows text, else null. */
    public static TextView shows(View root, String text) {
        return (TextView) find(root, view -> view instanceof TextView && text.equals(((TextView) view).getText().toString()) && view.isShown());
    }

    /** The first view under root, root included, that is which, else null. */
    public static View find(View root, Predicate<View> which) {
        if (which.test(root)) {
            return root;
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            View view = find(((ViewGroup) root).getChildAt(i), which);
            if (view != null) {
                return view;
            }
        }
        return null;
    }

    /** The reader that from started, once it shows its edition's first page. */
    public static Fragment_ReaderPro reader(Activity from) throws Exception {
        Activity_FragmentHolderPro holder = V3_Run.next(from);
        Fragment_ReaderPro reader = (Fragment_ReaderPro) holder.getSupportFragmentManager().findFragmentById(R.id.fragmentContainer);
        Fragment_Infinity_ReaderTest.await(reader, "1");
        return reader;
    }

    /** The reader of the edition named edition, opened from its card on the main screen of the front page template. */
    public static Fragment_ReaderPro read(String template, String edition) throws Exception {
        ContentServer.setFrontPage(template);
        return read(main(), edition);
    }

    /** The reader of the edition named edition, opened from its card on main. */
    public static Fragment_ReaderPro read(MainActivity main, String edition) throws Exception {
        View content = main.findViewById(R.id.mainActivity_content);
        AsyncWait.until(() -> shows(content, edition) != null);
        ((View) shows(content, edition).getParent()).performClick();
        return reader(main);
    }
}
