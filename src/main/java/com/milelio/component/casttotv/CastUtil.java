/*
 * Pulls the val attribute of the first TransportState element out of an XML string, such as a UPnP
 * LastChange event, and returns an empty string when that element or attribute is absent or the
 * XML cannot be parsed or read.
 */
package com.milelio.component.casttotv;

import java.io.IOException;
import java.io.StringReader;

import org.xmlpull.v1.XmlPullParser;
import org.xmlpull.v1.XmlPullParserException;
import org.xmlpull.v1.XmlPullParserFactory;

public class CastUtil {
    public static String parseTransportState(String xml) {
        try {
            XmlPullParserFactory factory = XmlPullParserFactory.newInstance();
            XmlPullParser parser = factory.newPullParser();
            parser.setInput(new StringReader(xml));
            // Depth is 0 before the first event and every end tag reports a depth of at least 1,
            // so the loop runs until END_DOCUMENT unless a match returns early.
            int depth = parser.getDepth();
            int eventType;
            while ((((eventType = parser.next()) != XmlPullParser.END_TAG) || parser.getDepth() > depth) && eventType != XmlPullParser.END_DOCUMENT) {
                switch (eventType) {
                    case XmlPullParser.START_TAG:
                        int count = parser.getAttributeCount();
                        // For input such as <TransportState val="PLAYING"/> this returns PLAYING;
                        // a TransportState without val is skipped and the scan goes on.
                        if ("TransportState".equals(parser.getName())) {
                            for (int i = 0; i < count; i++) {
                                String attrName = parser.getAttributeName(i);
                                if ("val".equals(attrName)) {
                                    return parser.getAttributeValue(i);
                                }
                            }
                        }
                        break;
                }
            }
        } catch (XmlPullParserException | IOException e) {
        }
        return "";
    }
}
