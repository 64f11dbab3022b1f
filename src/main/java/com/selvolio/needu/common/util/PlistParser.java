/*
 * Pull-parses plist-style XML streams into the shared ProfileDataCache and into static lists and
 * maps kept on this class. Each parse method reacts only to start tags: a key element opens a
 * group, and later string elements are filed under the most recent key. The first attribute of
 * each element is passed along as its id. The static collections, or the parsed flag, act as
 * run-once guards, so after a first run has filled them, later calls return at once. Each method
 * closes its stream after reaching the end of the document and prints any exception instead of
 * throwing it.
 */
package com.selvolio.needu.common.util;

import android.util.Xml;

import java.io.InputStream;
import java.util.HashMap;
import java.util.LinkedList;

import org.xmlpull.v1.XmlPullParser;

/**
 * Plist解析
 */
public class PlistParser {
    public static final String TAG_DICT = "dict";
    public static final String TAG_KEY = "key";
    public static final String TAG_ARRAY = "array";
    public static final String TAG_STRING = "string";

    /**
     * Maps each key text to the strings that follow it. parseDictValues fills it and also uses it
     * as its run-once guard.
     */
    public static final HashMap<String, LinkedList<String>> dictValues = new HashMap<>();
    /**
     * Maps each key text to the strings that follow it. parseArrayValues fills it and also uses it
     * as its run-once guard.
     */
    public static final HashMap<String, LinkedList<String>> arrayValues = new HashMap<>();
    /**
     * Holds key texts in document order, filled by parseKeyList, which looks up the current group
     * in it by position.
     */
    public static final LinkedList<String> keyList = new LinkedList<>();

    /**
     * Registers each key that has an attribute as an industry via
     * ProfileDataCache.setIndustry(text, id). Each attributed string is then registered as an
     * entry under the current key, so <key id="a">X</key><string id="b">Y</string> records Y under
     * X with id b.
     */
    public static void parseKeyList(InputStream inputStream) {
        if (!keyList.isEmpty()) return;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            // j is incremented for every key tag and used to pick the current group out of
            // keyList.
            int j = -1;
            while (true) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals(TAG_KEY)) {
                            j++;
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                // nextText reads the element's text and leaves the parser on its
                                // end tag, so the following next() moves past that element.
                                String value = parser.nextText();
                                keyList.add(value);
                                ProfileDataCache.setIndustry(value, id);
                            }
                        } else if (name.equals(TAG_STRING)) {
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                String value = parser.nextText();
                                ProfileDataCache.setIndustryEntry(keyList.get(j), value, id);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }

                // END_DOCUMENT is tested after the switch, so the loop ends once the whole
                // document has been consumed.
                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                event = parser.next();
            }

            // The stream is closed only on this path; when an exception is thrown, this line is
            // skipped.
            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Run-once flag for parseStrings; it is a plain static field with no synchronization.
     */
    public static boolean parsed;
    /**
     * Registers every string element that has an attribute as an interest, passing its text and
     * its first attribute value as the id. Key elements are ignored.
     */
    public static void parseStrings(InputStream inputStream) {
        if (parsed) return;
        // XOR with true turns the false flag to true. The flag is set before parsing starts, so a
        // parse that fails is not retried.
        parsed ^= true;
        XmlPullParser parser = Xml.newPullParser();
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (true) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals(TAG_STRING)) {
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                ProfileDataCache.setInterest(parser.nextText(), id);
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }

                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                event = parser.next();
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Builds province-to-city lists. Each attributed key becomes a province and gets a new list in
     * dictValues. Each attributed string after it becomes a city and is appended to that list.
     * Strings seen before any attributed key are still registered as cities but go into no list.
     */
    public static void parseDictValues(InputStream inputStream) {
        if (!dictValues.isEmpty()) return;
        XmlPullParser parser = Xml.newPullParser();
        LinkedList<String> linkedList = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (true) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals(TAG_KEY)) {
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                String value = parser.nextText();
                                ProfileDataCache.setProvince(value, id);
                                // Each key gets a fresh list, so a repeated key text replaces the
                                // earlier list in the map. Its cities are lost from dictValues but
                                // stay in ProfileDataCache.
                                linkedList = new LinkedList<>();
                                dictValues.put(value, linkedList);
                            }
                        } else if (name.equals(TAG_STRING)) {
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                String value = parser.nextText();
                                ProfileDataCache.setCity(value, id);
                                if (linkedList != null) {
                                    linkedList.add(value);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }

                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                event = parser.next();
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * Works like parseDictValues but for colleges: every key starts a new group in arrayValues,
     * and each attributed string is registered as a college and added to the current group.
     */
    public static void parseArrayValues(InputStream inputStream) {
        if (!arrayValues.isEmpty()) return;
        XmlPullParser parser = Xml.newPullParser();
        LinkedList<String> linkedList = null;
        try {
            parser.setInput(inputStream, "UTF-8");
            int event = parser.getEventType();
            while (true) {
                switch (event) {
                    case XmlPullParser.START_DOCUMENT:
                        break;

                    case XmlPullParser.START_TAG:
                        String name = parser.getName();
                        if (name.equals(TAG_KEY)) {
                            // Unlike the other methods, this key branch needs no attribute and
                            // registers nothing in ProfileDataCache.
                            String value = parser.nextText();
                            linkedList = new LinkedList<>();
                            arrayValues.put(value, linkedList);
                        } else if (name.equals(TAG_STRING)) {
                            if (parser.getAttributeCount() > 0) {
                                String id = parser.getAttributeValue(0);
                                String value = parser.nextText();
                                ProfileDataCache.setCollege(value, id);
                                if (linkedList != null) {
                                    linkedList.add(value);
                                }
                            }
                        }
                        break;

                    case XmlPullParser.END_TAG:
                    default:
                        break;
                }

                if (event == XmlPullParser.END_DOCUMENT) {
                    break;
                }

                event = parser.next();
            }

            inputStream.close();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
