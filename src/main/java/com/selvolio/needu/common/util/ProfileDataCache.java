package com.selvolio.needu.common.util;

import java.util.HashMap;
import java.util.Map;

/**
 * The ids of the profile choices (industries and their jobs, interests, provinces, cities,
 * colleges) read from the bundled plists, by name.
 */
public class ProfileDataCache {
    private static final Map<String, String> industries = new HashMap<>();
    private static final Map<String, String> industryEntries = new HashMap<>();
    private static final Map<String, String> interests = new HashMap<>();
    private static final Map<String, String> provinces = new HashMap<>();
    private static final Map<String, String> cities = new HashMap<>();
    private static final Map<String, String> colleges = new HashMap<>();

    public static synchronized void setIndustry(String name, String id) {
        industries.put(name, id);
    }

    /** A job of an industry; the key is "industry/job". */
    public static synchronized void setIndustryEntry(String industry, String name, String id) {
        industryEntries.put(industry + "/" + name, id);
    }

    public static synchronized void setInterest(String name, String id) {
        interests.put(name, id);
    }

    public static synchronized void setProvince(String name, String id) {
        provinces.put(name, id);
    }

    public static synchronized void setCity(String name, String id) {
        cities.put(name, id);
    }

    public static synchronized void setCollege(String name, String id) {
        colleges.put(name, id);
    }
}
