// Stand-in for the HadiSoft directory picker (not served here): hands on to the rdrei directory
// chooser and answers the chosen folder under String.valueOf(GET_DIRECTORY_FROM_RESULTS).
package com.HadiSoft.directorypicker;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import net.rdrei.android.dirchooser.DirectoryChooserActivity;
import net.rdrei.android.dirchooser.DirectoryChooserConfig;

public class directoryPicker extends Activity {
    private int requestCode;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent in = getIntent();
        requestCode = in.getIntExtra(String.valueOf(directoryPickerConfig.ACTIVITY_CODE_REQUEST), 1);
        if (savedInstanceState != null) return;
        String name = in.getStringExtra(String.valueOf(directoryPickerConfig.CREATE_NEW_DIRECTORY_WITH_THIS_NAME));
        DirectoryChooserConfig config = DirectoryChooserConfig.builder()
                .newDirectoryName(name == null ? "" : name)
                .allowReadOnlyDirectory(in.getBooleanExtra(String.valueOf(directoryPickerConfig.ALLOW_READ_EXTERNAL_STORAGE), false))
                .allowNewDirectoryNameModification(true)
                .build();
        startActivityForResult(new Intent(this, DirectoryChooserActivity.class)
                .putExtra(DirectoryChooserActivity.EXTRA_CONFIG, config), requestCode);
    }

    @Override
    protected void onActivityResult(int code, int resultCode, Intent data) {
        super.onActivityResult(code, resultCode, data);
        if (code != requestCode) return;
        if (resultCode == DirectoryChooserActivity.RESULT_CODE_DIR_SELECTED && data != null) {
            setResult(RESULT_OK, new Intent().putExtra(String.valueOf(directoryPickerConfig.GET_DIRECTORY_FROM_RESULTS),
                    data.getStringExtra(DirectoryChooserActivity.RESULT_SELECTED_DIR)));
        } else {
            setResult(RESULT_CANCELED);
        }
        finish();
    }
}
