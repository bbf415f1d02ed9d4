/*
 * Lets the user rename a file given as a path or file URI while keeping its extension. newInstance
 * stores the path in the fragment arguments. onCreateDialog splits the last path segment into a
 * base name and an extension and prefills an EditText with the name. On Change, the file is
 * renamed on disk and the gallery is updated for both the old and new file. The host activity is
 * then told through OnCompleteListener.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.app.Activity;
import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.net.Uri;
import android.os.Bundle;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.Toast;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.io.File;

import videodownloader.free.social.all.video.downloader.app.Utils.allinone;

public class dialog_rename extends DialogFragment {
    /**
     * Set in onAttach from the host activity, and stays null when that activity does not implement
     * OnCompleteListener.
     */
    private OnCompleteListener mListener;
    /**
     * These fields carry state from onCreateDialog into the Change click handler: the base name
     * and extension of split, the full path, and split itself, the path's last segment.
     */
    String extension = "";
    String filepath  = "";
    String name      = "";
    String split     = "";

    public interface OnCompleteListener{
        public void renameFromDialog();
    }
    /**
     * The path goes into the arguments Bundle, which the framework keeps when it recreates the
     * fragment, and onCreateDialog reads it back.
     */
    public static dialog_rename newInstance(String getfilepath){
        dialog_rename f = new dialog_rename();
        Bundle args = new Bundle();
        args.putString("filepath", getfilepath);
        f.setArguments(args);
        return f;
    }

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
        if (context instanceof Activity){
            Activity a = (Activity) context;

            try {
                mListener = (OnCompleteListener) a;
            }
            catch (ClassCastException e) {
                try {
                    throw new ClassCastException(a.toString() + " must implement OnCompleteListener");
                }catch (Exception ex){}
            }
        }

    }


    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {

        final EditText input = new EditText(getActivity());
        input.setLayoutParams(new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT,LinearLayout.LayoutParams.MATCH_PARENT));

        filepath = getArguments().getString("filepath");

        split = allinone.getRegexBack(filepath,"([^/]+$)");
        // With no dot, lastIndexOf gives -1, so substring(0, -1) throws and the catch sets the
        // emptyorerror sentinel, which later blocks the rename.
        try {
            extension = split.substring(split.lastIndexOf(".") + 1);
            name  = split.substring(0,split.lastIndexOf("."));
        }catch (Exception e){
            name = "";
            extension = "emptyorerror";
        }
        input.setText(name);

        AlertDialog.Builder alertDialogBuilder = new AlertDialog.Builder(getActivity());
        alertDialogBuilder.setTitle("Change Name :");
        alertDialogBuilder.setView(input);

        // set positive button: rename the file
        alertDialogBuilder.setPositiveButton("Change", new DialogInterface.OnClickListener() {
            @Override
            public void onClick(DialogInterface dialog, int id) {

                // The rename runs only when the extension was parsed and the user changed the
                // name. An unchanged name shows the sorry toast.
                if (!extension.equals("emptyorerror") && !name.equals(input.getText().toString())) {
                    try {

                        File oldfile = new File(Uri.parse(filepath).getPath());
                        String newpath = filepath.substring(0, filepath.length() - split.length()) + input.getText().toString() + "." + extension;
                        File newfile = new File(Uri.parse(newpath).getPath());
                        if (oldfile.renameTo(newfile)) {
                            //------Rename successful-----
                            allinone.removeFromGallery(oldfile,getActivity());
                            allinone.addTogallery(newfile,getActivity());
                            mListener.renameFromDialog();
                            Toast.makeText(getActivity(),"Renamed Successful.", Toast.LENGTH_SHORT).show();
                        }else{
                            //------Rename not successful------
                            Toast.makeText(getActivity(),"There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();

                        }

                    }catch (Exception e){
                        Toast.makeText(getActivity(),"There is a problem to rename your file. please try again!", Toast.LENGTH_LONG).show();

                    }
                }else{
                    Toast.makeText(getActivity(),"Sorry we aren't able to rename your file.", Toast.LENGTH_LONG).show();

                }
            }

        });

        // set negative button: close the dialog
        alertDialogBuilder.setNegativeButton("Cancel",new DialogInterface.OnClickListener() {
            public void onClick(DialogInterface dialog,int id) {
                // cancel the alert box
                dialog.dismiss();

            }
        });

        AlertDialog alertDialog = alertDialogBuilder.create();
        return alertDialog;
    }

}
