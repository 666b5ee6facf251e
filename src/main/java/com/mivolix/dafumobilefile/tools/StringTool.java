package com.mivolix.dafumobilefile.tools;

/**
 * The answer and text helpers of {@link com.mivolix.dafumobilefile.utils.StringTool} under the
 * name that some screens import.
 */
public class StringTool extends com.mivolix.dafumobilefile.utils.StringTool {
}
