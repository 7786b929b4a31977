/*
 * Shows the resume-or-back layout with two buttons and passes each choice to the hosting
 * GameScreenActivity through dismissResumeFragment. The buttons are looked up when the view is
 * created and get their listeners in onStart, which the fragment lifecycle runs after
 * onCreateView, so both fields are set by then.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;

import nl.zaltevo.divisiongame.R;

public class ResumeFragment extends Fragment {

    private Button btnMain, btnSub;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.resume_or_back, container, false);

        btnMain = (Button) view.findViewById(R.id.btnMain);

        btnSub = (Button) view.findViewById(R.id.btnSub);

        return view;
    }

    @Override
    public void onStart(){
        super.onStart();

        // Both listeners cast the host activity, so this fragment works only inside
        // GameScreenActivity; btnMain passes false and btnSub passes true.
        btnMain.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GameScreenActivity) getActivity()).dismissResumeFragment(false);
            }
        });

        btnSub.setOnClickListener(new View.OnClickListener() {

            @Override
            public void onClick(View v) {
                ((GameScreenActivity) getActivity()).dismissResumeFragment(true);
            }
        });
    }
}
