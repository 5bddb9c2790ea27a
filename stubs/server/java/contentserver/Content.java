/*
 * Part of the stand-in content server (stubs/server) behind the code's literal https hosts; test
 * and start code only, not part of the app.
 */
package contentserver;

import java.io.File;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;

import javax.xml.parsers.DocumentBuilderFactory;

import org.w3c.dom.Element;
import org.w3c.dom.NamedNodeMap;
import org.w3c.dom.Node;
import org.w3c.dom.NodeList;

/**
 * Stand-in content server: the sample data under stubs/server/data, read once at start. app.xml
 * holds the app settings; each file in publications/ holds one publication with its editions
 * (newest first), their pages' text and the links on each page.
 */
final class Content {

    /** The data folder. */
    final File folder;
    /** The attributes of app.xml's titles element. */
    final Map<String, String> app;
    final List<Publication> publications = new ArrayList<>();
    /** Editions and pages by GUID. */
    final Map<String, Edition> editions = new LinkedHashMap<>();
    final Map<String, Page> pages = new LinkedHashMap<>();

    static final class Publication {
        Map<String, String> attributes;
        String guid;
        String name;
        List<Edition> editions = new ArrayList<>();
    }

    static final class Edition {
        Publication publication;
        Map<String, String> attributes;
        String guid;
        String name;
        String lastModified;
        List<Page> pages = new ArrayList<>();
    }

    static final class Page {
        Edition edition;
        int number;
        /** Made from the edition GUID and the page number. */
        String guid;
        String headline;
        String text;
        /** The page's link elements, with their attributes as links.aspx sends them. */
        List<Element> links = new ArrayList<>();
    }

    Content(File folder) throws Exception {
        this.folder = folder;
        app = attributes(read(new File(folder, "app.xml")));
        File[] files = new File(folder, "publications").listFiles((dir, name) -> name.endsWith(".xml"));
        Arrays.sort(files);
        for (File file : files) {
            Element publicationElement = read(file);
            Publication publication = new Publication();
            publication.attributes = attributes(publicationElement);
            publication.guid = publication.attributes.get("GUID");
            publication.name = publication.attributes.get("name");
            for (Element editionElement : children(publicationElement, "edition")) {
                Edition edition = new Edition();
                edition.publication = publication;
                edition.attributes = attributes(editionElement);
                edition.guid = edition.attributes.get("editionguid");
                edition.name = edition.attributes.get("name");
                edition.lastModified = edition.attributes.get("lastmodified");
                for (Element pageElement : children(editionElement, "page")) {
                    Page page = new Page();
                    page.edition = edition;
                    page.number = edition.pages.size() + 1;
                    page.guid = UUID.nameUUIDFromBytes((edition.guid + "/" + page.number).getBytes(StandardCharsets.UTF_8)).toString();
                    page.headline = pageElement.getAttribute("headline");
                    page.text = children(pageElement, "text").get(0).getTextContent().trim().replaceAll("\\s+", " ");
                    page.links = children(pageElement, "link");
                    edition.pages.add(page);
                    pages.put(page.guid, page);
                }
                publication.editions.add(edition);
                editions.put(edition.guid.toLowerCase(), edition);
            }
            publications.add(publication);
        }
    }

    Publication publication(String guid) {
        for (Publication publication : publications) {
            if (publication.guid.equalsIgnoreCase(guid)) {
                return publication;
            }
        }
        return null;
    }

    Edition edition(String guid) {
        return guid == null ? null : editions.get(guid.toLowerCase());
    }

    private static Element read(File file) throws Exception {
        return DocumentBuilderFactory.newInstance().newDocumentBuilder().parse(file).getDocumentElement();
    }

    static Map<String, String> attributes(Element element) {
        Map<String, String> attributes = new LinkedHashMap<>();
        NamedNodeMap map = element.getAttributes();
        for (int i = 0; i < map.getLength(); i++) {
            attributes.put(map.item(i).getNodeName(), map.item(i).getNodeValue());
        }
        return attributes;
    }

    static List<Element> children(Element parent, String name) {
        List<Element> children = new ArrayList<>();
        NodeList nodes = parent.getChildNodes();
        for (int i = 0; i < nodes.getLength(); i++) {
            Node node = nodes.item(i);
            if (node instanceof Element && node.getNodeName().equals(name)) {
                children.add((Element) node);
            }
        }
        return children;
    }
}
