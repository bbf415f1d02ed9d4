/*
 * Builds a one-choice list dialog from up to three string lists in the arguments and passes the
 * chosen address to the host's download dialog. The lists are joined in a fixed order. An empty or
 * missing "desc" falls back to the resource title.
 */
package videodownloader.free.social.all.video.downloader.app;

import android.app.Dialog;
import android.content.DialogInterface;
import android.os.Bundle;

import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;

import java.util.ArrayList;

/**
 * Lists the addresses handed in ("videolist", "m3u8list", "imagelist"), titled by "desc";
 * picking one opens the download dialog with it.
 */
public class newDownloadDialog extends DialogFragment {

    @Override
    public Dialog onCreateDialog(Bundle savedInstanceState) {
        // requireArguments throws IllegalStateException when the fragment was created without an
        // arguments bundle.
        Bundle args = requireArguments();
        final ArrayList<String> items = new ArrayList<>();
        // This order sets the indexes, so "which" in the click handler points into items in the
        // order videolist, m3u8list, imagelist.
        for (String key : new String[]{"videolist", "m3u8list", "imagelist"}) {
            // A missing key yields null and adds nothing; with no keys at all the dialog shows an
            // empty list.
            if (args.getStringArrayList(key) != null)
                items.addAll(args.getStringArrayList(key));
        }
        String desc = args.getString("desc", "");
        return new AlertDialog.Builder(requireActivity())
                .setTitle(desc.isEmpty() ? getString(R.string.browser_choose_stream) : desc)
                .setItems(items.toArray(new String[0]), new DialogInterface.OnClickListener() {
                    @Override
                    public void onClick(DialogInterface dialog, int which) {
                        // A tap on a row always closes the list, but only a MainActivity host
                        // receives the address; any other or absent host gets nothing.
                        if (getActivity() instanceof MainActivity)
                            ((MainActivity) getActivity()).mDialogDownloader(items.get(which), "", 1L, "", desc);
                    }
                })
                .setNegativeButton(R.string.browser_cancel, null)
                .create();
    }
}
