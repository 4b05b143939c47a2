// Stand-in for the DIP layer (IBM's separate component, not to be had here): only what this plug-in calls.
package com.ibm.workplace.dip.exception;

/**
 * A failure in the DIP layer.
 */
public class DIPException extends Exception {
}
