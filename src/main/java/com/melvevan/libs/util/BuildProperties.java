package com.melvevan.libs.util;

import android.os.Environment;

import java.io.File;
import java.io.FileInputStream;
import java.io.IOException;
import java.util.Collection;
import java.util.Enumeration;
import java.util.Map;
import java.util.Properties;
import java.util.Set;

public class BuildProperties {
    private FileInputStream propsStream;

    private Properties props;


    /**
     * The holder class loads on first use, so the file is read once, lazily, with thread safety
     * from class initialisation.
     */
    private static class Holder {
        private static final BuildProperties instance = new BuildProperties();
    }

    public static BuildProperties getInstance() {
        return Holder.instance;
    }

    private BuildProperties() {
        try {
            // props is created before the file is opened, so a failed load leaves it empty rather
            // than null. Lookups then return null or the given default.
            props = new Properties();
            // Reads build.prop under the system root directory.
            File propFile = new File(Environment.getRootDirectory(), "build.prop");
            propsStream = new FileInputStream(propFile);
            props.load(propsStream);
            propsStream.close();
            propsStream = null;
        } catch (Exception e) {
            // On failure the stream is closed and cleared, and no exception escapes the
            // constructor.
            if (propsStream!=null){
                try {
                    propsStream.close();
                } catch (IOException e1) {
                    e1.printStackTrace();
                }
                propsStream =null;
            }

        }
    }

    /**
     * Tests whether the specified object is a key in this properties object.
     *
     * @param key
     * 		possible key.
     * @return <code>true</code> if the specified object is a key in this
     * 			properties object, <code>false</code> otherwise.
     */
    public boolean hasKey(Object key) {
        // These methods delegate to the loaded Properties; views such as entries, keys and keySet
        // are live and write through to it.
        return props.containsKey(key);
    }

    /**
     * Tests whether the specified object is a value in this properties object.
     *
     * @param value
     * 		possible value.
     * @return <code>true</code> if the specified object is a value in this
     * 			properties object, <code>false</code> otherwise.
     */
    public boolean hasValue(Object value) {
        return props.containsValue(value);
    }

    /**
     * Returns a set of the mappings contained in this properties object.
     *
     * @return set of mappings contained in this properties object. Changes to
     * 			the map will also modify this properties object.
     */
    public Set<Map.Entry<Object, Object>> entries() {
        return props.entrySet();
    }

    /**
     * Returns the property value that is mapped to the specified key in this
     * properties object. If the key is not a <code>String</code>, or if this
     * properties object has no mapping for the specified key this method will
     * return <code>null</code>. This method gets properties set by the
     * {@link Properties#load(InputStream)} or {@link Properties#load(Reader)}
     * methods. It does not gets properties from the System properties. To
     * access the System properties use {@link System#getProperty(String)}.
     *
     * @param key
     * 		a String, specifying the key.
     * @return the value of the property or <code>null</code> when key is not
     * 			a String or there is no value set for the specified key.
     */
    public String getProperty(String key) {
        return props.getProperty(key);
    }

    /**
     * Returns the property value that is mapped to the specified key in this
     * properties object.	If the key is not a <code>String</code>, or if this
     * properties object has no mapping for the specified key this method will
     * return the specified default value. This method gets properties set by
     * the {@link Properties#load(InputStream)} or {@link Properties#load(Reader)}
     * methods. It does not gets properties from the System properties. To
     * access the System properties use {@link System#getProperty(String)}.
     *
     * @param key
     * 		a String, specifying the key.
     * @param defaultValue
     * 		default value to return.
     * @return the property value for the specified key, or the specified
     * 			default value if there is no property with the specified key.
     */
    public String getProperty(String key, String defaultValue) {
        return props.getProperty(key, defaultValue);
    }

    /**
     * Tests if this properties object maps no objects to keys.
     *
     * @return <code>true</code> if this properties object maps no objects to
     * 			Object keys, <code>false</code> otherwise.
     */
    public boolean isEmpty() {
        return props.isEmpty();
    }

    /**
     * Returns an enumeration of all the keys in this properties object.
     *
     * @return the enumeration contains all the keys of this properties.
     * 			Modification to the enumeration will result in changes to this
     * 			properties.
     */
    public Enumeration<Object> keys() {
        return props.keys();
    }

    /**
     * Returns a set of the keys contained in this properties object.
     *
     * @return set of the keys contained in this properties object.
     * 			Modification to the set will result in changes to this
     * 			properties.
     */
    public Set<Object> keySet() {
        return props.keySet();
    }

    /**
     * Returns the number of mappings contained in this properties object.
     *
     * @return number of mappings contained in this properties object.
     */
    public int size() {
        return props.size();
    }

    /**
     * Returns a collection of the values contained in this properties object.
     *
     * @return collection of the values contained in this properties object.
     */
    public Collection<Object> values() {
        return props.values();
    }
}
