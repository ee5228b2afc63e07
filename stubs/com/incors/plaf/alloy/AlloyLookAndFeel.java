/*
 * Stand-in for the commercial Alloy look and feel, which no registry serves: the JDK's Metal
 * look and feel under Alloy's name, keeping the properties (such as "alloy.theme") set on it.
 */
package com.incors.plaf.alloy;

import java.util.Properties;

import javax.swing.plaf.metal.MetalLookAndFeel;

public class AlloyLookAndFeel extends MetalLookAndFeel {
    static final Properties properties = new Properties();

    /**
     * Only stores the value, which nothing in this stub reads, so the Metal look never changes.
     */
    public static void setProperty(String key, String value) {
        properties.setProperty(key, value);
    }
}
