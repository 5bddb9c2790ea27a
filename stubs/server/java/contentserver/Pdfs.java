/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.awt.Color;
import java.awt.image.BufferedImage;
import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.crypto.Cipher;
import javax.crypto.spec.IvParameterSpec;
import javax.crypto.spec.SecretKeySpec;
import javax.imageio.ImageIO;

import org.apache.pdfbox.Loader;
import org.apache.pdfbox.pdmodel.PDDocument;
import org.apache.pdfbox.pdmodel.PDPage;
import org.apache.pdfbox.pdmodel.PDPageContentStream;
import org.apache.pdfbox.pdmodel.common.PDRectangle;
import org.apache.pdfbox.pdmodel.encryption.AccessPermission;
import org.apache.pdfbox.pdmodel.encryption.StandardProtectionPolicy;
import org.apache.pdfbox.pdmodel.font.PDFont;
import org.apache.pdfbox.pdmodel.font.PDType0Font;
import org.apache.pdfbox.rendering.PDFRenderer;

/**
 * Stand-in content server: the PDFs and images it sends, made from the sample data when first
 * asked for and then kept. Each page prints its publication, edition, page number, headline and
 * text. The font is PDFBox's own Liberation Sans, embedded, so rendering needs no system fonts.
 */
final class Pdfs {

    static final PDRectangle PAGE_SIZE = new PDRectangle(420, 595);

    private final Map<String, byte[]> made = new ConcurrentHashMap<>();

    /**
     * The whole edition. It opens without a password, and the edition GUID is its owner password,
     * as the reader sets it on a downloaded edition.
     */
    byte[] edition(Content.Edition edition) {
        return made.computeIfAbsent("edition/" + edition.guid, key -> write(edition.pages, edition.guid));
    }

    /** One page, protected like its edition. */
    byte[] page(Content.Page page) {
        return made.computeIfAbsent("page/" + page.guid, key -> write(List.of(page), page.edition.guid));
    }

    /** A page as a PNG, scaled to the height asked for, or else to the width (350 high when neither). */
    byte[] image(Content.Page page, int height, int width) {
        byte[] pdf = page(page);
        return made.computeIfAbsent("image/" + page.guid + "/" + height + "x" + width, key -> {
            try (PDDocument document = Loader.loadPDF(pdf)) {
                float scale = height > 0 ? height / PAGE_SIZE.getHeight()
                        : width > 0 ? width / PAGE_SIZE.getWidth() : 350 / PAGE_SIZE.getHeight();
                BufferedImage image = new PDFRenderer(document).renderImage(0, scale);
                ByteArrayOutputStream png = new ByteArrayOutputStream();
                ImageIO.write(image, "png", png);
                return png.toByteArray();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        });
    }

    /**
     * AES/CBC with a zero IV, the plain bytes padded with zero bytes to the block size: what
     * EncryptionUtils.decryptAES undoes with the key that getDecryptionKey makes.
     */
    static byte[] encrypt(byte[] plain, byte[] key) throws Exception {
        byte[] padded = new byte[(plain.length + 15) / 16 * 16];
        System.arraycopy(plain, 0, padded, 0, plain.length);
        Cipher cipher = Cipher.getInstance("AES/CBC/NoPadding");
        cipher.init(Cipher.ENCRYPT_MODE, new SecretKeySpec(key, "AES"), new IvParameterSpec(new byte[16]));
        return cipher.doFinal(padded);
    }

    /** The key of EncryptionUtils.getDecryptionKey: the first GUID's bytes, XORed with the second's if given. */
    static byte[] key(String guid, String otherGuid) {
        byte[] key = hex(guid);
        if (otherGuid != null && !otherGuid.isEmpty()) {
            byte[] other = hex(otherGuid);
            for (int i = 0; i < key.length; i++) {
                key[i] ^= other[i];
            }
        }
        return key;
    }

    private static byte[] hex(String guid) {
        String digits = guid.replace("-", "");
        byte[] bytes = new byte[digits.length() / 2];
        for (int i = 0; i < bytes.length; i++) {
            bytes[i] = (byte) Integer.parseInt(digits.substring(2 * i, 2 * i + 2), 16);
        }
        return bytes;
    }

    private static byte[] write(List<Content.Page> pages, String ownerPassword) {
        try (PDDocument document = new PDDocument();
             InputStream fontFile = PDFont.class.getResourceAsStream("/org/apache/pdfbox/resources/ttf/LiberationSans-Regular.ttf")) {
            PDFont font = PDType0Font.load(document, fontFile);
            for (Content.Page page : pages) {
                Content.Edition edition = page.edition;
                PDPage pdfPage = new PDPage(PAGE_SIZE);
                document.addPage(pdfPage);
                try (PDPageContentStream content = new PDPageContentStream(document, pdfPage)) {
                    float width = PAGE_SIZE.getWidth();
                    float top = PAGE_SIZE.getHeight();
                    content.setNonStrokingColor(Color.decode(edition.publication.attributes.get("colour")));
                    content.addRect(0, top - 70, width, 70);
                    content.fill();
                    content.setNonStrokingColor(Color.WHITE);
                    text(content, font, 22, 24, top - 40, edition.publication.name);
                    text(content, font, 10, 24, top - 60, edition.name + "   Page " + page.number + " of " + edition.pages.size());
                    content.setNonStrokingColor(Color.BLACK);
                    text(content, font, 15, 24, top - 110, page.headline);
                    float y = top - 140;
                    for (String line : wrap(page.text, 60)) {
                        text(content, font, 12, 24, y, line);
                        y -= 17;
                    }
                }
            }
            AccessPermission permissions = new AccessPermission();
            StandardProtectionPolicy policy = new StandardProtectionPolicy(ownerPassword, "", permissions);
            policy.setEncryptionKeyLength(128);
            document.protect(policy);
            ByteArrayOutputStream pdf = new ByteArrayOutputStream();
            document.save(pdf);
            return pdf.toByteArray();
        } catch (IOException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void text(PDPageContentStream content, PDFont font, float size, float x, float y, String text) throws IOException {
        content.beginText();
        content.setFont(font, size);
        content.newLineAtOffset(x, y);
        content.showText(text);
        content.endText();
    }

    private static List<String> wrap(String text, int columns) {
        List<String> lines = new ArrayList<>();
        StringBuilder line = new StringBuilder();
        for (String word : text.split(" ")) {
            if (line.length() > 0 && line.length() + 1 + word.length() > columns) {
                lines.add(line.toString());
                line.setLength(0);
            }
            line.append(line.length() > 0 ? " " : "").append(word);
        }
        lines.add(line.toString());
        return lines;
    }
}
