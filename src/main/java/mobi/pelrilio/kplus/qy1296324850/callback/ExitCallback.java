/*
 * Declares one no-argument hook, execBeforeExit, for implementers to run work in before exit.
 */
package mobi.pelrilio.kplus.qy1296324850.callback;

public interface ExitCallback {
    
    public void execBeforeExit();
    
}
