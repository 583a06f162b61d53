/*
 * Feeds a two-level XML document to an AbstractXMLParser subclass that writes each start and end
 * event into its list model, then checks the order of events, the slash-separated element paths,
 * the attribute maps and the text given at each end.
 */
package com.telritec.mobile.common.parser;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

import java.io.ByteArrayInputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

import static org.junit.Assert.assertEquals;

@RunWith(RobolectricTestRunner.class)
public class AbstractXMLParserTest {

    private static class PathParser extends AbstractXMLParser<List<String>> {
        PathParser() {
            super(new ArrayList<>(), true);
        }

        @Override
        protected void startElement(String path, Map<String, String> tagAttributes) {
            model.add(path + tagAttributes);
        }

        @Override
        protected void endElement(String path, String characters) {
            model.add(path + "=" + characters);
        }
    }

    @Test
    public void reportsElementPathsAttributesAndText() {
        PathParser parser = new PathParser();
        parser.parse(new ByteArrayInputStream("<journal><page id=\"3\">p3</page></journal>".getBytes(StandardCharsets.UTF_8)), true);
        // Start events come outer element first and end events inner first; the journal end also
        // reports p3, so the text given at an element's end includes its child's text here.
        assertEquals("[/journal{}, /journal/page{id=3}, /journal/page=p3, /journal=p3]", parser.getResult().toString());
    }
}
