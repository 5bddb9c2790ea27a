/*
 * Checks the image gallery fragment on two paths under Robolectric. In the first, an article's
 * gallery link opens the gallery in a fragment holder screen, a thumbnail moves the pager and the
 * zoom control opens the edit screen on the current image. In the second, showImageGallery's
 * intent builds the holder activity directly, so the test can recreate it and check that the new
 * gallery loads its images again.
 */
package com.sollario.mustachetest.fragment;

import androidx.fragment.app.Fragment;

import com.sollario.httputils.AsyncWait;
import com.sollario.mustachetest.MustacheApplication;
import com.sollario.mustachetest.Mustache_Run;
import com.sollario.mustachetest.R;
import com.sollario.mustachetest.activity.Activity_Mixed_Articles;
import com.sollario.mustachetest.activity.Activity_Mixed_FragmentHolderPro;
import com.sollario.mustachetest.activity.MixedMainActivity;
import com.sollario.mustachetest.fragment.mustache.Fragment_Article;
import com.sollario.readersdkv3.V3_Run;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

@RunWith(RobolectricTestRunner.class)
public class Fragment_ImageGalleryTest {

    /** An article's gallery link opens its gallery; a thumbnail moves it on, and the zoom button opens Fragment_ImageEdit on that image. */
    @Test
    public void anArticlesGalleryOpensAndItsImageZooms() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication.getInstance().loadArticle(main, MustacheApplication.getInstance().findArticle("news-ferry"));
        Activity_Mixed_Articles articles = V3_Run.next(main);
        // Picks the article page whose HTML contains the ferry headline, so the tap below goes to
        // that article's link.
        Fragment_Article page = Mustache_Run.page(articles, Fragment_Article.class, article -> Mustache_Run.html(article).contains("New ferry route"));
        assertTrue(Mustache_Run.tap(page, "gallery://news-ferry"));

        Activity_Mixed_FragmentHolderPro holder = V3_Run.next(articles);
        // The gallery is the holder's first fragment.
        Fragment_ImageGallery gallery = (Fragment_ImageGallery) holder.getSupportFragmentManager().getFragments().get(0);
        // Waits for all three images to be counted before the adapter's first title is read.
        AsyncWait.until(() -> gallery.mImageCount == 3);
        assertEquals("The new ferry at the island pier", gallery.mPagerAdapter.mImages.get(0).mTitle);
        AsyncWait.until(() -> gallery.mImageBrowser.getChildCount() == 3);
        // Tapping the second thumbnail (index 1) should move the pager to item 1, which the next
        // wait checks.
        gallery.mImageBrowser.getChildAt(1).findViewById(R.id.imageView).performClick();
        AsyncWait.until(() -> gallery.mImagePager.getCurrentItem() == 1);
        gallery.mEditText.performClick();

        Fragment edit = ((Activity_Mixed_FragmentHolderPro) V3_Run.next(holder)).getSupportFragmentManager().getFragments().get(0);
        // The edit screen gets the pager's current image, the second one, not the first image
        // shown.
        assertEquals("The route across the bay", ((Fragment_ImageEdit) edit).mImage.mTitle);
    }

    /** A gallery that its screen restores (recreated, as after a change of configuration) shows its images again. */
    @Test
    public void aRestoredGalleryShowsItsImagesAgain() {
        MixedMainActivity main = Mustache_Run.main();
        MustacheApplication.getInstance().showImageGallery(main, MustacheApplication.getInstance().findArticle("news-ferry"));
        // The holder is built from the recorded intent so the test holds its controller and can
        // drive recreate().
        ActivityController<Activity_Mixed_FragmentHolderPro> holder = Robolectric.buildActivity(Activity_Mixed_FragmentHolderPro.class, shadowOf(main).getNextStartedActivity()).setup();
        AsyncWait.until(() -> ((Fragment_ImageGallery) Mustache_Run.screen(holder.get())).mImageCount == 3);
        // recreate() destroys and rebuilds the activity. So the gallery has to be looked up again
        // from the new activity, not kept from before.
        holder.recreate();
        Fragment_ImageGallery gallery = (Fragment_ImageGallery) Mustache_Run.screen(holder.get());
        assertTrue(AsyncWait.until(() -> gallery.mImageCount == 3));
        assertEquals("The new ferry at the island pier", gallery.mPagerAdapter.mImages.get(0).mTitle);
    }
}
