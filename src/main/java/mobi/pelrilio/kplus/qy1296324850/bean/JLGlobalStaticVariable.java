package mobi.pelrilio.kplus.qy1296324850.bean;

/**
 * Common global static variables.
 * These variables can be changed by any at any time, please attention using
 * these variable.
 * File: JLGlobalStaticVariable.java
 */
public class JLGlobalStaticVariable {
    /**
     * Enable location report function or not.
     */
    public static boolean EnableLocationReport = false;

    /**
     * Prevent constructor using.
     */
    private JLGlobalStaticVariable() {
    }
}
