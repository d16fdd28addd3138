/*
 * Defines shared string keys, one error and four messages, so callers refer to each by constant
 * name instead of literal.
 */
package psdi.webclient.beans.bim.viewer;

public class Messages {

    public static final String ERR_MODEL_DIR_MISSING = "model-dir-missing";

    public static final String MSG_NO_ASSET = "no-asset";
    public static final String MSG_NO_SELECTION = "no-item-selected";
    public static final String MSG_UNSUPPORTED_APP = "unsupported-app";
    public static final String MSG_TOO_MANY_SELECTED = "too-many-selected";
}
