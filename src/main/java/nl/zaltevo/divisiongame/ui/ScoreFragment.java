/*
 * Shows the current player name, score and star count in a small panel whose taps open other
 * screens of the main screen activity. The name and score come from the arguments bundle in
 * onCreate, the views are found in onCreateView, and onStart fills in the texts and attaches the
 * listeners. Later changes arrive through the update methods, which the host may call at any time;
 * they skip the work while the view does not exist yet.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import nl.zaltevo.divisiongame.R;

public class ScoreFragment extends Fragment {

    /**
     * Argument keys read in onCreate; a missing key gives an empty name or a score of 0.
     */
    public static final String PLAYERNAME = "playername";
    public static final String SCORE = "score";

    private TextView txtCurrentPlayer;
    private TextView txtCurrentScore;
    private TextView txtStarCount;
    private ImageView imgStarCount;

    private String mPlayerName;
    private int mScore;
    private View mView;

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        // Without arguments the fields keep their defaults: a null name and a score of 0.
        if (getArguments() != null) {
            Bundle args = getArguments();
            mPlayerName = args.containsKey(PLAYERNAME) ? args
                    .getString(PLAYERNAME) : "";
            mScore = args.containsKey(SCORE) ? args.getInt(SCORE) : 0;
        }
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        View view = inflater.inflate(R.layout.score_fragment, container, false);

        txtCurrentPlayer = (TextView) view.findViewById(R.id.tvCurrentPlayer);
        txtCurrentScore = (TextView) view.findViewById(R.id.tvCurrentScore);
        txtStarCount = (TextView) view.findViewById(R.id.tvStarCount);
        imgStarCount = (ImageView) view.findViewById(R.id.imgStarIcon);

        // A zero score hides the whole panel; it becomes visible again through updateScore with a
        // positive total or through setVisible.
        if (mScore == 0) {
            view.setVisibility(View.INVISIBLE);
        }

        mView = view;

        return mView;
    }

    /**
     * Here the score is written as a bare number, while updateScore uses the score_label format.
     * Every click casts the host to MainscreenActivity, and the star text and the star icon both
     * open the same screen.
     */
    public void onStart() {
        super.onStart();
        txtCurrentScore.setText(String.valueOf(mScore));
        txtCurrentScore.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainscreenActivity) getActivity()).startLeaderboardScreen();
            }
        });
        txtCurrentPlayer.setText(mPlayerName);
        txtCurrentPlayer.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainscreenActivity) getActivity()).startProfileScreen();
            }
        });
        txtStarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainscreenActivity) getActivity()).startCustomiseSnakeScreen();
            }
        });

        imgStarCount.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                ((MainscreenActivity) getActivity()).startCustomiseSnakeScreen();
            }
        });
    }

    /**
     * Only newtotal affects the display; scoring is not read. For example, newtotal 0 or -5 hides
     * the panel, while 12 shows it with 12 formatted into the label. A NullPointerException, such
     * as getActivity returning null while the fragment is detached, is caught and printed.
     */
    public void updateScore(int newtotal, int scoring) {

        try {
            if ((mView != null) && (txtCurrentScore != null)) {
                Resources res = getActivity().getApplicationContext()
                        .getResources();
                txtCurrentScore.setText(String.format(
                        res.getString(R.string.score_label), newtotal));
            }
            if (mView != null)
                mView.setVisibility(newtotal <= 0 ? View.INVISIBLE
                        : View.VISIBLE);
        } catch (NullPointerException e) {
            e.printStackTrace();
        }
    }

    /**
     * Calls made before onCreateView are dropped, not queued, so the value does not appear until
     * it is set again.
     */
    public void updateStarCount(int count) {
        if ((mView != null) && (txtStarCount != null))
            txtStarCount.setText(String.valueOf(count));
    }

    public void updatePlayerName(String name) {
        if ((mView != null) && (txtCurrentPlayer != null))
            txtCurrentPlayer.setText(name);
    }

    /**
     * Unlike the update methods this does not check mView, so it may only be called after
     * onCreateView.
     */
    public void setVisible() {
        mView.setVisibility(View.VISIBLE);
    }

}
