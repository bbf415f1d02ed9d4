// Stand-in for the HadiSoft directory picker (not served here): the keys of its extras, read
// with String.valueOf.
package com.HadiSoft.directorypicker;

public class directoryPickerConfig {
    public static final int CREATE_NEW_DIRECTORY_WITH_THIS_NAME = 1;
    public static final int ALLOW_READ_EXTERNAL_STORAGE = 2;
    public static final int ACTIVITY_CODE_REQUEST = 3;
    public static final int GET_DIRECTORY_FROM_RESULTS = 4;
}
