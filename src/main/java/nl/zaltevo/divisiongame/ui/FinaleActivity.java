/*
 * Runs the finale screen: it hosts a FinaleFragment that draws star animations, and offers a
 * Restart button, four seek bars and a two-group expandable list of animation controls and
 * presets. Clicking a TRANSLATE, ROTATE or SCALE child makes it mSelectedControl, and the bars
 * then write its four values through onProgressChanged. Restart hands every child of the first
 * group to the fragment, which plays the switched-on ones. Preset and coded children start
 * fragment animations directly. onStart resets the bars and rebuilds the list each time the
 * activity becomes visible.
 */
package nl.zaltevo.divisiongame.ui;

import android.os.Build;
import android.os.Bundle;
import android.support.v4.app.FragmentActivity;
import android.support.v4.app.FragmentTransaction;
import android.view.KeyEvent;
import android.view.View;
import android.view.WindowManager;
import android.widget.Button;
import android.widget.ExpandableListView;
import android.widget.SeekBar;
import android.widget.TextView;

import java.util.ArrayList;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.adapter.AnimationChild;
import nl.zaltevo.divisiongame.adapter.AnimationType;
import nl.zaltevo.divisiongame.adapter.ExpandListAdapter;
import nl.zaltevo.divisiongame.adapter.ExpandListGroup;

public class FinaleActivity extends FragmentActivity implements View.OnClickListener, SeekBar.OnSeekBarChangeListener {

    private FinaleFragment mFinaleFragment;
    private Bundle mGameArguments;
    private Button mRestart;
    private ExpandableListView mExpandListView;
    private ArrayList<ExpandListGroup> mExpListItems;
    private TextView mtvVal0, mtvVal1, mtvVal2, mtvVal3;
    private TextView mtvLabel0, mtvLabel1, mtvLabel2, mtvLabel3;
    private SeekBar mSbar0, mSbar1, mSbar2, mSbar3;

    /**
     * The control child whose mValues the four bars edit; it stays null until a TRANSLATE, ROTATE
     * or SCALE child is clicked, and while it is null moving a bar changes nothing.
     */
    private AnimationChild mSelectedControl;

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);

        setContentView(R.layout.activity_finale);

        // fullscreen
        getWindow().setFlags(WindowManager.LayoutParams.FLAG_FULLSCREEN, WindowManager.LayoutParams.FLAG_FULLSCREEN);

        // create the fragment, or take the one restored with the activity
        mFinaleFragment = savedInstanceState == null ? new FinaleFragment()
                : (FinaleFragment) getSupportFragmentManager().findFragmentByTag("finale");

        // gamecontrol view
        mRestart = (Button) findViewById(R.id.btnRestart);
        mExpandListView = (ExpandableListView) findViewById(R.id.elView);

        // values
        mSbar0 = (SeekBar) findViewById(R.id.sbVal0);
        mtvLabel0 = (TextView) findViewById(R.id.tvLabel0);
        mtvVal0 = (TextView) findViewById(R.id.tvVal0);

        mSbar1 = (SeekBar) findViewById(R.id.sbVal1);
        mtvLabel1 = (TextView) findViewById(R.id.tvLabel1);
        mtvVal1 = (TextView) findViewById(R.id.tvVal1);

        mSbar2 = (SeekBar) findViewById(R.id.sbVal2);
        mtvLabel2 = (TextView) findViewById(R.id.tvLabel2);
        mtvVal2 = (TextView) findViewById(R.id.tvVal2);

        mSbar3 = (SeekBar) findViewById(R.id.sbVal3);
        mtvLabel3 = (TextView) findViewById(R.id.tvLabel3);
        mtvVal3 = (TextView) findViewById(R.id.tvVal3);

        // get any data from intent and pass it to the fragment
        if (savedInstanceState == null) {
            // Runs only on a fresh start; after a restore the fragment manager brings back the
            // tagged fragment with the arguments it already had, so it is not added a second time.
            mGameArguments = getIntent().getExtras();
            startFinaleFragment();
        }
    }

    @Override
    protected void onStart() {
        super.onStart();

        // Low-profile mode is requested only on Jelly Bean and later, and again on every onStart.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            getWindow().getDecorView().setSystemUiVisibility(View.SYSTEM_UI_FLAG_LOW_PROFILE);
        }
        mRestart.setOnClickListener(this);

        // Runs on every onStart, so coming back to the activity resets the bars to their centre
        // and rebuilds the list with new children.
        setControls();
    }

    private void setControls() {
        // Range 0..1000 with progress 500 in the middle, which displayValuePercentage maps to 0.
        mSbar0.setMax(1000);
        mSbar0.setProgress(500);
        mSbar0.setOnSeekBarChangeListener(this);

        mSbar1.setMax(1000);
        mSbar1.setProgress(500);
        mSbar1.setOnSeekBarChangeListener(this);

        mSbar2.setMax(1000);
        mSbar2.setProgress(500);
        mSbar2.setOnSeekBarChangeListener(this);

        mSbar3.setMax(1000);
        mSbar3.setProgress(500);
        mSbar3.setOnSeekBarChangeListener(this);

        setupExpandableView();
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();

    }

    @Override
    public void onSaveInstanceState(Bundle savedInstanceState) {
        super.onSaveInstanceState(savedInstanceState);
    }

    @Override
    public boolean onKeyDown(int keyCode, android.view.KeyEvent event) {
        // Back ends the activity; true is returned for every key, so no key press goes on to the
        // default handling.
        if (keyCode == android.view.KeyEvent.KEYCODE_BACK) {
            doFinish();
        }
        return true;
    };

    public void doFinish() {
        finish();
    }

    /**
     * Places the main fragment in the activity
     */
    public void startFinaleFragment() {
        // Arguments must be set before the transaction adds the fragment, and the tag "finale" is
        // what onCreate looks up after a restore.
        mFinaleFragment.setArguments(this.mGameArguments);

        FragmentTransaction ft = getSupportFragmentManager().beginTransaction();
        ft.replace(R.id.finaleFragment, mFinaleFragment, "finale").commit();
    }

    @Override
    public void onClick(View v) {
        switch (v.getId()) {
        case R.id.btnRestart:
            setValuesToFragment();
            break;

        default:
            break;
        }
    }

    private void setValuesToFragment() {
        // Index 0 is the "Animation Control" group built by getExpandableListItems, so only the
        // translate, rotate and scale children reach the fragment, which keeps those that report
        // isOn.
        ExpandListGroup group = mExpListItems.get(0);
        ArrayList<AnimationChild> animationChilds = group.getItems();
        mFinaleFragment.startAnimationWithAnimationChilds(animationChilds);
    }

    private void startPresetAnim(AnimationChild animationChild) {
        mFinaleFragment.startAnimationPreset(animationChild);
    }

    private void startCodedAnim(int amount, int preset) {
        mFinaleFragment.startCodedAnimationPreset(amount, preset);

    }

    @Override
    public void onProgressChanged(SeekBar seekBar, int progress, boolean fromUser) {
        // fromUser is not checked, so progress set by code, as in updateControlsView, also passes
        // through here and writes into the selected child.
        if (mSelectedControl != null) {
            switch (seekBar.getId()) {
            case R.id.sbVal0:
                mSelectedControl.mValues[0] = displayValuePercentage(mtvVal0, progress);
                break;
            case R.id.sbVal1:
                mSelectedControl.mValues[1] = displayValuePercentage(mtvVal1, progress);
                break;
            case R.id.sbVal2:
                mSelectedControl.mValues[2] = displayValuePercentage(mtvVal2, progress);
                break;
            case R.id.sbVal3:
                mSelectedControl.mValues[3] = displayValuePercentage(mtvVal3, progress);
                break;
            default:
                break;
            }

            // Refreshes all four bars, texts and labels from the child, so the other bars also
            // show what the child now holds.
            updateControlsView(mSelectedControl);
        }
    }

    // maps progress 0..1000 to -1..1 and shows it as a percentage
    private float displayValuePercentage(TextView tv, int progress) {
        // Progress is shifted by the centre 500 and divided by 500; for example 750 gives 250 /
        // 500 = 0.5, shown as "50p", and 0 gives -1.0, shown as "-100p".
        float val = (float) (-500 + progress) / 500;
        tv.setText(String.format("%.0fp", 100 * val));
        return val;
    }

    @Override
    public void onStartTrackingTouch(SeekBar seekBar) {
    }

    @Override
    public void onStopTrackingTouch(SeekBar seekBar) {
    }

    private void setupExpandableView() {
        ArrayList<ExpandListGroup> oldItems = mExpListItems;
        // Builds a new list with new AnimationChild objects each time; the old list is kept only
        // to find the selected child's index in it.
        mExpListItems = getExpandableListItems();
        // A selected control moves to its place in the new list, so the bars go on editing what
        // restart plays.
        if (mSelectedControl != null)
            mSelectedControl = mExpListItems.get(0).getItems().get(oldItems.get(0).getItems().indexOf(mSelectedControl));
        ExpandListAdapter expAdapter = new ExpandListAdapter(FinaleActivity.this, mExpListItems);
        // A fresh adapter is set on every rebuild, so the list shows the new children.
        mExpandListView.setAdapter(expAdapter);
        mExpandListView.setOnChildClickListener(myListItemClicked);

        mExpandListView.setOnGroupExpandListener(new ExpandableListView.OnGroupExpandListener() {

            @Override
            public void onGroupExpand(int groupPosition) {
            }
        });
    }

    private android.widget.ExpandableListView.OnChildClickListener myListItemClicked = new ExpandableListView.OnChildClickListener() {
        @Override
        public boolean onChildClick(ExpandableListView parent, View v, int groupPosition, int childPosition, long id) {

            ExpandListGroup groupInfo = mExpListItems.get(groupPosition);
            AnimationChild child = groupInfo.getItems().get(childPosition);

            // The child is taken from the current mExpListItems, so after a rebuild the click
            // refers to the new objects.
            switch (child.getType()) {
            case PRESET:
                startPresetAnim(child);
                break;
            case CODE:
                // Both CODE entries start the same run, three stars of coded type 2, whichever
                // entry was clicked.
                startCodedAnim(3, 2);
                break;

            case TRANSLATE:
            case ROTATE:
            case SCALE:
                // Only these three types become the edited control; presets and coded entries
                // leave the selection unchanged.
                mSelectedControl = child;
                updateControlsView(mSelectedControl);
                break;

            default:
                break;
            }
            // Returning false reports the click as not consumed by this listener.
            return false;
        }
    };

    /**
     * Group order and child order here are relied on elsewhere: group 0 is used by Restart, and
     * setupExpandableView maps the selection by its index in group 0.
     */
    private ArrayList<ExpandListGroup> getExpandableListItems() {
        ArrayList<ExpandListGroup> list = new ArrayList<ExpandListGroup>();
        ArrayList<AnimationChild> childs_list = new ArrayList<AnimationChild>();

        ExpandListGroup gru1 = new ExpandListGroup();
        gru1.setName("Animation Control");
        childs_list.add(new AnimationChild(AnimationType.TRANSLATE));
        childs_list.add(new AnimationChild(AnimationType.ROTATE));
        childs_list.add(new AnimationChild(AnimationType.SCALE));
        gru1.setItems(childs_list);

        ExpandListGroup gru2 = new ExpandListGroup();
        gru2.setName("Animation presets");
        AnimationChild preset1 = new AnimationChild(AnimationType.PRESET, "Preset 1");
        preset1.setAnim(R.anim.preset1);
        AnimationChild preset2 = new AnimationChild(AnimationType.PRESET, "Preset 2");
        preset2.setAnim(R.anim.preset2);
        AnimationChild preset3 = new AnimationChild(AnimationType.CODE, "coded 1");
        AnimationChild preset4 = new AnimationChild(AnimationType.CODE, "coded 2");

        childs_list = new ArrayList<AnimationChild>();
        childs_list.add(preset1);
        childs_list.add(preset2);
        childs_list.add(preset3);
        childs_list.add(preset4);
        gru2.setItems(childs_list);

        list.add(gru1);
        list.add(gru2);
        return list;
    }

    /**
     * Each of the three arrays is read at indexes 0 to 3, so the child must supply at least four
     * entries for each.
     */
    private void updateControlsView(AnimationChild child) {
        int[] values = child.getValuesAsInts();
        String[] texts = child.getValuesAsText();
        String[] labels = child.getValueLables();

        mSbar0.setProgress(values[0]);
        mSbar1.setProgress(values[1]);
        mSbar2.setProgress(values[2]);
        mSbar3.setProgress(values[3]);

        mtvVal0.setText(texts[0]);
        mtvVal1.setText(texts[1]);
        mtvVal2.setText(texts[2]);
        mtvVal3.setText(texts[3]);

        mtvLabel0.setText(labels[0]);
        mtvLabel1.setText(labels[1]);
        mtvLabel2.setText(labels[2]);
        mtvLabel3.setText(labels[3]);
    }
}
