/*
 * Parses every XML file in src/main/res/layout, relative to the working directory, and fails when
 * a TextView without an id shows literal text that names a view id from the same file. Text and
 * ids are compared after name strips everything but letters and digits and lowercases the rest.
 * Text starting with "@" is a resource reference and is not checked.
 */
package com.taltator.ibpct.page.device.config;

import static org.junit.Assert.assertFalse;

import org.junit.Test;
import org.w3c.dom.Element;
import org.w3c.dom.NodeList;

import java.io.File;
import java.util.HashSet;
import java.util.Set;

import javax.xml.parsers.DocumentBuilderFactory;

/**
 * No layout shows a view's id name as a label (a TextView without id whose text names a
 * view of the same layout, such as "Recyclerview" beside @id/recyclerview).
 */
public class LayoutLabelsTest {
    private static final String ANDROID = "http://schemas.android.com/apk/res/android";

    private static String name(String text) {
        // "Recycler view" and "@+id/recyclerview" both become "recyclerview", so they match.
        return text.replaceAll("[^A-Za-z0-9]", "").toLowerCase();
    }

    @Test
    public void noLabelNamesAView() throws Exception {
        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
        factory.setNamespaceAware(true);
        for (File file : new File("src/main/res/layout").listFiles()) {
            NodeList views = factory.newDocumentBuilder().parse(file).getElementsByTagName("*");
            Set<String> ids = new HashSet<>();
            for (int i = 0; i < views.getLength(); i++) {
                // Elements without an id add the empty string to the set; empty text is excluded
                // below, so it never matches.
                ids.add(name(((Element) views.item(i)).getAttributeNS(ANDROID, "id").replaceFirst("^@\\+?id/", "")));
            }
            for (int i = 0; i < views.getLength(); i++) {
                Element view = (Element) views.item(i);
                String text = view.getAttributeNS(ANDROID, "text");
                // endsWith also covers subclasses named like AppCompatTextView, and a TextView
                // that has an id is treated as a view, not as a label.
                boolean label = view.getTagName().endsWith("TextView") && view.getAttributeNS(ANDROID, "id").isEmpty();
                assertFalse(file.getName() + ": " + text, label && !text.isEmpty() && !text.startsWith("@") && ids.contains(name(text)));
            }
        }
    }
}
