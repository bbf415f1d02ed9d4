/*
 * Shows a screen with a single retry button that opens the HomeApp activity and then closes the
 * activity hosting this fragment.
 */
package videodownloader.free.social.all.video.downloader.app.NoInternet;

import android.content.Intent;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import androidx.fragment.app.Fragment;

import videodownloader.free.social.all.video.downloader.app.HomeApp;
import videodownloader.free.social.all.video.downloader.app.R;

public class NoInternet extends Fragment {


    Button mTry;

    /**
     * Fragments need a public no-argument constructor so the system can recreate them after a
     * configuration change or process restart.
     */
    public NoInternet() {
        // Required empty public constructor
    }


    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        // Inflate the layout for this fragment
        View view = inflater.inflate(R.layout.fragment_nointernet, container, false);

        mTry = (Button) view.findViewById(R.id.try_btn);

        mTry.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {

                try {
                    // getActivity() is the host activity; it is used both to build the intent and
                    // to finish the host below.
                    Intent homeApp = new Intent(getActivity(), HomeApp.class);

                    startActivity(homeApp);

                    // Finishing the host after starting HomeApp removes this screen from the back
                    // stack, so pressing Back from HomeApp does not return to it.
                    getActivity().finish();
                } catch (Exception onInternetError)
                {

                }
            }
        });

        return view;
    }

}
