/*
 * Supplies the English message patterns by key through ListResourceBundle; callers format a
 * pattern with its arguments, and {0} takes the first argument.
 */
package com.ibm.tivoli.dataintegration.nls;

import com.ibm.tivoli.dataintegration.common.IConstants;

import java.util.ListResourceBundle;

/**
 * Messages of the DIS command-line tools (English). The texts are MessageFormat patterns.
 */
public class CommonMsg extends ListResourceBundle {
    private static final String COPYRIGHT = IConstants.COPYRIGHT;

    private static final Object[][] CONTENTS = {
        {"EMPTY_REQUIRED_PROPERTY", "CTGFB0012E Empty required property in CLI.properties file: {0}"},
    };

    @Override
    protected Object[][] getContents() {
        return CONTENTS;
    }
}
