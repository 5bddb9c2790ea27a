/*
 * Tests the image loader against a local mock web server whose dispatcher answers each request
 * from a map of path to bytes, or with 404 when the path has no entry. Each test puts an image in
 * that map, tags the view with the URL, calls loadImage and waits until the view shows a decoded
 * bitmap of the expected size. setUp builds a Robolectric activity holding the view and
 * initialises the shared handler. tearDown stops the handler's thread and executor and resets the
 * request queue singleton, so every test starts with fresh loading machinery.
 */
package com.sollario.images;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.graphics.Bitmap;
import android.graphics.drawable.BitmapDrawable;
import android.graphics.drawable.Drawable;
import android.graphics.drawable.TransitionDrawable;
import android.widget.ImageView;

import com.sollario.downloads.RequestQueueSingleton;
import com.sollario.httputils.AsyncWait;
import com.sollario.images.component.Listeners;
import com.sollario.utilities.EncryptionUtils;

import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import okhttp3.mockwebserver.Dispatcher;
import okhttp3.mockwebserver.MockResponse;
import okhttp3.mockwebserver.MockWebServer;
import okhttp3.mockwebserver.RecordedRequest;
import okio.Buffer;

@RunWith(RobolectricTestRunner.class)
public class ImageHandlerTest {

    /**
     * The two GUIDs from which the edition key is made; the encryption test derives the same key
     * by hand to encrypt its image.
     */
    private static final String EDITION_GUID = "0f1e2d3c-4b5a-6978-8796-a5b4c3d2e1f0";
    private static final String PUBLICATION_GUID = "11223344-5566-7788-99aa-bbccddeeff00";

    /**
     * Filled by each test before it loads; the dispatcher reads it only when a request arrives, so
     * a path left out gives a 404.
     */
    private final Map<String, byte[]> mFiles = new HashMap<String, byte[]>();
    /**
     * As a JUnit rule the server is started before and shut down after each test.
     */
    @Rule public MockWebServer mServer = new MockWebServer();
    private ImageHandler mHandler;
    private ImageView mView;

    @Before
    public void setUp() throws Exception {
        mServer.setDispatcher(new Dispatcher() {
            @Override
            public MockResponse dispatch(RecordedRequest request) {
                byte[] body = mFiles.get(request.getPath());
                if (body == null)
                    return new MockResponse().setResponseCode(404);
                // The Cache-Control header gives the response a lifetime of 600 seconds instead of
                // leaving it without caching headers.
                return new MockResponse().addHeader("Cache-Control", "max-age=600").setBody(new Buffer().write(body));
            }
        });

        // setup() takes the activity through create, start and resume, so the view set below is
        // attached to a live window.
        Activity activity = Robolectric.buildActivity(Activity.class).setup().get();
        mView = new ImageView(activity);
        activity.setContentView(mView);
        mHandler = ImageHandler.getInstance();
        // The handler is a process-wide instance, so it is initialised again in every test with
        // that test's context.
        mHandler.init(activity.getApplicationContext());
    }

    @After
    public void tearDown() throws Exception {
        // The handler's thread and executor are stopped so that no work from this test runs into
        // the next one.
        mHandler.mHandlerThread.quit();
        mHandler.executorService.shutdown();
        RequestQueueSingleton.getInstance().getRequestQueue().stop();
        // mInstance is a private static field; setting it to null through reflection makes the
        // next getInstance build a new queue rather than return this stopped one.
        Field instance = RequestQueueSingleton.class.getDeclaredField("mInstance");
        instance.setAccessible(true);
        instance.set(null, null);
    }

    /**
     * Only the dimensions matter: the pixels are left blank and the tests check nothing but width
     * and height.
     */
    private static byte[] png(int width, int height) throws Exception {
        BufferedImage image = new BufferedImage(width, height, BufferedImage.TYPE_INT_RGB);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        ImageIO.write(image, "png", out);
        return out.toByteArray();
    }

    /** The bitmap the view ends up showing, waiting for volley and the decode threads. */
    private Bitmap paintedBitmap() {
        // Fails with "nothing painted" if the view never shows a finished bitmap.
        assertTrue("nothing painted", AsyncWait.until(() -> painted() != null));
        return painted();
    }

    /** The bitmap the view shows, or null while its image is on its way. */
    private Bitmap painted() {
        Drawable drawable = mView.getDrawable();
        // A fade-in leaves a TransitionDrawable whose layer 1 is the new image.
        if (drawable instanceof TransitionDrawable)
            drawable = ((TransitionDrawable) drawable).getDrawable(1);
        // AsyncDrawable is itself a BitmapDrawable, set while the load is under way, so it is
        // excluded in order to report null until the real bitmap is shown.
        if (drawable instanceof BitmapDrawable && !(drawable instanceof BitmapWorkerTask.AsyncDrawable))
            return ((BitmapDrawable) drawable).getBitmap();
        return null;
    }

    @Test
    public void imageFromUrlIsPaintedAndKeptOnDisk() throws Exception {
        // A 7 by 5 image has unequal sides, so swapped width and height would fail the assertions.
        mFiles.put("/photo.png", png(7, 5));
        String url = mServer.url("/photo.png").toString();
        mView.setTag(url);
        mHandler.loadImage(mView, url);

        Bitmap bitmap = paintedBitmap();
        assertEquals(7, bitmap.getWidth());
        assertEquals(5, bitmap.getHeight());
        // Besides being shown, the downloaded image must have been stored in the handler's disk
        // cache under its URL.
        assertTrue(mHandler.mLocalCache.hasEntry(url));
    }

    @Test
    public void encryptedEditionImageIsDecryptedWithItsGuidKey() throws Exception {
        // the edition GUID XOR the publication GUID, AES/CBC with a zero IV and zero padding
        byte[] edition = EncryptionUtils.hexStringToByteArray(EDITION_GUID.replace("-", ""));
        // Each GUID has 32 hex digits without its dashes, so each array holds 16 bytes, one
        // AES-128 key's worth.
        byte[] publication = EncryptionUtils.hexStringToByteArray(PUBLICATION_GUID.replace("-", ""));
        byte[] key = new byte[16];
        for (int i = 0; i < key.length; i++)
            key[i] = (byte) (edition[i] ^ publication[i]);
        byte[] plain = png(9, 4);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        // NoPadding only takes whole 16-byte blocks, so the PNG is zero-filled up to the next
        // multiple: a 100-byte file becomes (100 + 15) / 16 * 16 = 112 bytes.
        mFiles.put("/page.png", cipher.doFinal(Arrays.copyOf(plain, (plain.length + 15) / 16 * 16)));

        String url = mServer.url("/page.png").toString();
        mView.setTag(url);
        // The handler gets its key from getDecryptionKey; a 9 by 4 result shows that this key
        // matches the one derived above.
        mHandler.loadImage(mView, url, false, EncryptionUtils.getDecryptionKey(EDITION_GUID, PUBLICATION_GUID));

        Bitmap bitmap = paintedBitmap();
        assertEquals(9, bitmap.getWidth());
        assertEquals(4, bitmap.getHeight());
    }

    @Test
    public void plainExifJpegIsShownAsItIsDespiteADecryptionKey() throws Exception {
        // a camera's JPEG: its first segment is APP1 "Exif" (FF D8 FF E1), not JFIF's APP0
        ByteArrayOutputStream jpeg = new ByteArrayOutputStream();
        // A JFIF JPEG written by ImageIO is turned into an Exif one in place: byte 3 becomes the
        // APP1 marker, and the six bytes after the two-byte segment length, offsets 6 to 11,
        // become the Exif identifier.
        ImageIO.write(new BufferedImage(6, 3, BufferedImage.TYPE_INT_RGB), "jpg", jpeg);
        byte[] plain = jpeg.toByteArray();
        plain[3] = (byte) 0xE1;
        System.arraycopy("Exif\0\0".getBytes(), 0, plain, 6, 6);
        mFiles.put("/photo.jpg", plain);

        String url = mServer.url("/photo.jpg").toString();
        mView.setTag(url);
        // A key is passed although the file is not encrypted; getting 6 by 3 back shows the plain
        // JPEG was shown without being decrypted.
        mHandler.loadImage(mView, url, false, EncryptionUtils.getDecryptionKey(EDITION_GUID, PUBLICATION_GUID));

        Bitmap bitmap = paintedBitmap();
        assertEquals(6, bitmap.getWidth());
        assertEquals(3, bitmap.getHeight());
    }

    @Test
    public void missingImageShowsThePlaceholderAndTellsTheListener() throws Exception {
        String url = mServer.url("/missing.png").toString();
        // A one-element array lets the anonymous listener record the failed URL for the test to
        // read.
        String[] failed = new String[1];
        mView.setTag(url);
        mHandler.loadImage(mView, url, false, new Listeners.Listener_ImageLoader() {
            @Override
            public void complete(String u) {
            }

            @Override
            public void failed(String u) {
                failed[0] = u;
            }
        }, null);

        AsyncWait.until(() -> failed[0] != null);
        assertEquals(url, failed[0]);
        // The shadow records which resource the drawable came from, showing that the placeholder
        // replaced the missing image.
        assertEquals(R.drawable.placeholder, shadowOf(mView.getDrawable()).getCreatedFromResId());
    }
}
