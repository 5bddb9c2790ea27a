package contentserver;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import java.io.InputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** The code's https host names reach the stand-in content server from Robolectric's sandbox. */
@RunWith(RobolectricTestRunner.class)
public class ContentServerRoutingTest {

    @Test
    public void editionListReachesTheServer() throws Exception {
        ContentServer.start();
        HttpURLConnection connection = (HttpURLConnection) new URL("https://mobile.publisher.example/list_editions_android.aspx"
                + "?includepubname=true&publicationguid=9e4b7a21-6c3d-4f58-a1e9-3b7c5d2e8f46").openConnection();
        assertEquals(200, connection.getResponseCode());
        try (InputStream in = connection.getInputStream()) {
            String xml = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            assertTrue(xml, xml.contains("editionguid=\"3ea051c7-6f4b-4d91-a805-a1c4f7d3c8b4\""));
        }
    }
}
