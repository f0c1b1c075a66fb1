package com.vincent.filepicker;

// Stand-in for com.vincent.filepicker's Constant (library com.vincent:filepicker, which no
// registry here serves): the intent extra and result keys its callers use.

public class Constant {
    public static final String MAX_NUMBER = "MaxNumber";
    public static final String SUFFIX = "Suffix";
    public static final String RESULT_PICK_IMAGE = "ResultPickImage";
    public static final String RESULT_PICK_FILE = "ResultPickFILE";
}
