/*
 * Level-selection board that inflates the play_board layout, wraps it in a ZoomView, and paints
 * each level entry from the shared LevelsController according to its lock and mastery state. One
 * touch listener serves every selection button: on release it buffers the button's tag, saves zoom
 * coordinates for the host to use through zoomAnim, asks the CallBack to start the level when
 * touch is enabled, and checks the last five tags against two sequences that call the activity's
 * handleSpecialCode. Board setup runs through setVisibility, which replays a staggered entry
 * animation before repainting. The zoom flags enforce the order prepareZoomAnim, zoomAnim(true),
 * zoomAnim(false).
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.content.ContextCompat;
import android.util.DisplayMetrics;
import android.util.Log;
import android.view.LayoutInflater;
import android.view.MotionEvent;
import android.view.View;
import android.view.ViewGroup;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.widget.ImageView;
import android.widget.RelativeLayout;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.core.ZoomView;
import nl.zaltevo.divisiongame.model.Level;
import nl.zaltevo.divisiongame.model.LevelsController;

public class BoardFragment extends Fragment {
    private static final String TAG = null;

    /**
     * Argument keys read in onCreate: whether to show the board as soon as the view is created,
     * and which snake background to draw.
     */
    public static final String VIEWIMMIDIATE = "view_immidiate";
    public static final String SNAKEIMAGE = "snake_image";

    /**
     * Duration in milliseconds of each entry's board-in animation; MOVEOFFSET below staggers
     * consecutive entries, so the fourth animated entry (counter 3) starts 150 ms later.
     */
    private static final int SETUPANIMDURATION = 1510;

    private static final int MOVEOFFSET = 50;

    private LevelsController mLevelsController;

    private ZoomView mZoomView;
    private ImageView mBoardImage;
    private boolean mViewImmidiate;
    private int mSnakeImageCode;
    private boolean mTouchEnabled = true;
    /**
     * Five most recent touched tags, newest at index 0; starting with empty strings keeps null
     * text out of the concatenation in checkTouchBufferCodes before five touches have happened.
     */
    private String[] mTouchedBuffer = {"", "", "", "", ""};
    private CallBack callBack;

    /**
     * Zoom state captured by prepareZoomAnim: the ZoomView centre, the offset toward the touched
     * button, and the zoom level and focus to return to afterwards.
     */
    private float centerX = 0;
    private float centerY = 0;
    private float zoomFrom =1;
    private float zoomFromX =0;
    private float zoomFromY =0;
    private float deltaX =0;
    private float deltaY =0;
    /**
     * Sequencing flags: a release prepares a zoom-in, zoomAnim(true) turns it into a pending
     * zoom-out, and zoomAnim(false) clears both, so each zoom runs at most once per release.
     */
    private boolean isZoomInPrepared;
    private boolean isZoomOutPrepared;


    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Bundle args;

        // Without arguments both settings keep their defaults, false and 0, so the board stays
        // hidden until setVisibility(true) and the slang_groen background is drawn.
        if (getArguments() != null) {
            args = getArguments();
            mViewImmidiate = args.containsKey(VIEWIMMIDIATE) ? args.getBoolean(VIEWIMMIDIATE): false;
            mSnakeImageCode = args.containsKey(SNAKEIMAGE) ? args.getInt(SNAKEIMAGE): 0;
        }
        mLevelsController = LevelsController.getInstance();
        // Levels are loaded here, before onCreateView, because setVisibility there may read them
        // at once through setupBoard.
        mLevelsController.loadLevelsIfNeeded(getActivity().getApplicationContext(), R.xml.levels);
    }

    public void setCallBack(CallBack cb) {
        this.callBack = cb;
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.play_board, container, false);
        prepareSelectTouchers(view);

        mZoomView = new ZoomView(getActivity().getApplicationContext());
        mZoomView.addView(view);
        mZoomView.setListner(new ZoomView.ZoomViewListener() {

            @Override
            public void onZooming(float zoom, float zoomX, float zoomY) {
            }
            @Override
            public void onZoomStarted(float zoom, float zoomX, float zoomY) {
            }
            @Override
            public void onZoomEnded(float zoom, float zoomX, float zoomY) {
                // zoomAnim raises the easing to 6 for its animated zooms; setting it back to 1
                // whenever a zoom ends means later zooms use easing 1 again.
                mZoomView.setSmoothEasy(1.0f);
            }
        });

        // The board image has to be looked up before setVisibility, since setupBoard repaints
        // through setSnakeImageBackground, which uses mBoardImage; setVisibility also does nothing
        // unless mZoomView is already assigned.
        mBoardImage = (ImageView)mZoomView.findViewById(R.id.boardView);
        setVisibility(mViewImmidiate);
        return mZoomView;
    }

    @Override
    public void onStart() {
        super.onStart();
    }

    @Override
    public void onResume() {
        super.onResume();
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // Drops the bitmap and the field reference so the image view no longer holds drawable
        // content once the fragment is destroyed.
        if (mBoardImage != null) mBoardImage.setImageBitmap(null);
        mBoardImage = null;
    }

    /**
     * Stored only; the background changes at the next updateBoardView. A value of 1 selects
     * slang_rood, any other value slang_groen.
     */
    public void setSnakeImageCode (int val) {
        this.mSnakeImageCode = val;
    }

    private void prepareSelectTouchers(View v) {
        View.OnTouchListener selectTouchListener = new View.OnTouchListener() {
            @Override
            public boolean onTouch(View v, MotionEvent event) {
                // Untagged views are left unconsumed. For tagged ones the parent layout shows the
                // pressed state during down and move, and the event is consumed only while touch
                // is enabled.
                boolean result = false;
                Object tag = v.getTag();
                if (tag != null) {
                    View parLayout = (View) v.getParent();
                    parLayout.setPressed(event.getAction() == MotionEvent.ACTION_DOWN || event.getAction() == MotionEvent.ACTION_MOVE);
                    // Releases are ignored while a zoom-out is pending, so a second tap cannot
                    // overwrite the saved zoom-back coordinates. The tag is still buffered for the
                    // code check even when touch is disabled and no game starts.
                    if (!isZoomOutPrepared &&  event.getAction() == MotionEvent.ACTION_UP) {
                        parLayout.setPressed(false);
                        prepareZoomAnim(parLayout);
                        String level = (String) v.getTag();
                        if (mTouchEnabled)
                            startCardGame(level);
                        addToTouchBuffer(level);
                        checkTouchBufferCodes();
                    }
                    result = mTouchEnabled;
                }
                return result;
            }
        };

        // All selection buttons, the finish button included, share this listener, which casts each
        // button's tag to String and uses it as a level id.
        v.findViewById(R.id.selBtn1).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn2).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn3).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn4).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn5).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn6).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn7).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn8).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn9).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn10).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn11).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn12).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn13).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn14).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn15).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn16).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn17).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn18).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn19).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn20).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn21).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn22).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn23).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn24).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn25).setOnTouchListener(selectTouchListener);
        v.findViewById(R.id.selBtn26).setOnTouchListener(selectTouchListener);

        v.findViewById(R.id.selBtnFinish).setOnTouchListener(selectTouchListener);
    }

    /**
     * Targets the ZoomView centre shifted 1.2 times the distance toward the touched layout's
     * centre: with a centre of 500 and a layout centred at 700, deltaX is 1.2 × 200 = 240, giving
     * target x 740. The current zoom and focus are saved so zoomAnim(false) can return to them.
     */
    private void prepareZoomAnim(View v) {
        centerX = mZoomView.getLeft() + (mZoomView.getWidth() / 2f);
        centerY = mZoomView.getTop() + (mZoomView.getHeight() / 2f);

        deltaX = 1.2f * -1f * (centerX - (v.getLeft() + v.getWidth() / 2f));
        deltaY = 1.2f * -1f * (centerY - (v.getTop() + v.getHeight() / 2f));

        zoomFromX = mZoomView.getZoomX();
        zoomFromY = mZoomView.getZoomY();
        zoomFrom = mZoomView.getZoom();

        isZoomInPrepared = true;
        isZoomOutPrepared = false;
    }

    /**
     * Returns false without zooming when called out of order, for example zoomAnim(false) before
     * any zoom-in, or zoomAnim(true) twice after one release. Zoom-in goes to factor 2 at the
     * prepared target.
     */
    public boolean zoomAnim(boolean zoomin) {
        boolean result = true;
        if (zoomin && this.isZoomInPrepared ) {
            isZoomInPrepared = false;
            isZoomOutPrepared = true;
            mZoomView.setSmoothEasy(6.0f);
            mZoomView.smoothZoomTo(2f, centerX + deltaX, centerY+deltaY);
        } else if (!zoomin && isZoomOutPrepared) {
            mZoomView.setSmoothEasy(6.0f);
            mZoomView.smoothZoomTo(zoomFrom, zoomFromX, zoomFromY);
            isZoomOutPrepared = false;
        } else  {
            result = false;
        }
        return result;
    }

    /**
     * Only levels whose tagged view is a RelativeLayout are animated, and counter advances only
     * for those, so missing views leave no gaps in the stagger. A null level list skips both the
     * animations and the repaint.
     */
    private void setupBoard(View view) {
        List<Level> levellist = mLevelsController.getLevels();
        if (levellist != null) {
            View v;
            int counter = 0;

            for (Level temp : levellist) {
                v = view.findViewWithTag(temp.getId());
                if (v != null && v.getClass() == RelativeLayout.class) {
                    setShowAnimOnView(v, counter++);
                }
            }
            updateBoardView();
            mBoardImage.setVisibility(View.VISIBLE);
        }
    }

    private Animation setShowAnimOnView(View v, int counter) {
        DisplayMetrics metrics = new DisplayMetrics();
        getActivity().getWindowManager().getDefaultDisplay().getMetrics(metrics);

        Animation animation = AnimationUtils.loadAnimation(getActivity().getApplicationContext(), R.anim.boardin_anim);

        animation.setDuration(SETUPANIMDURATION);
        // Filling before and after holds each entry at the animation's start state during its
        // offset and at its end state afterwards; the selected state set here is replaced by the
        // unlock state in updateBoardView.
        animation.setFillAfter(true);
        animation.setFillBefore(true);
        animation.setStartOffset(counter * MOVEOFFSET);
        v.setVisibility(View.VISIBLE);
        v.setSelected(true);

        v.startAnimation(animation);
        return animation;
    }

    /**
     * Controls only whether a release starts a game and whether events are consumed; zoom
     * preparation and the code buffer still run while disabled.
     */
    public void enableTouchListeners(boolean enable) {
        mTouchEnabled = enable;
    }

    /**
     * Repaints the background and, for each level with a RelativeLayout tagged by its id, sets
     * selected to the unlock state and fills the inlay and icon child views found by tags taken
     * from string resources.
     */
    public void updateBoardView() {
        if (mZoomView != null && mLevelsController != null) {
            setSnakeImageBackground();
            Resources res = getActivity().getApplicationContext().getResources();
            String inlayTag = res.getString(R.string.level_inlay_image);
            String iconTag = res.getString(R.string.level_icon_image);
            Drawable draw_inlay;

            List<Level> levelList = mLevelsController.getLevels();

            for (Level lvl : levelList) {
                View v = mZoomView.findViewWithTag(lvl.getId());
                if (v != null && v.getClass() == RelativeLayout.class) {

                    v.setSelected(lvl.isUnlocked());

                    // Inlay choice: level_icon00 when unlocked and level_icon01 when locked,
                    // replaced by level_icon02, 03 or 04 for mastery 1, 2 or 3; any other mastery
                    // value keeps the lock-based choice.
                    draw_inlay = ContextCompat.getDrawable(getContext(), (lvl.isUnlocked() ? R.drawable.level_icon00: R.drawable.level_icon01));
                    if (!lvl.isUnlocked()) ContextCompat.getDrawable(getContext(), R.drawable.level_icon12);
                    switch (lvl.getMastered())
                    {
                        case 1:
                            draw_inlay = ContextCompat.getDrawable(getContext(), R.drawable.level_icon02);
                            break;
                        case 2:
                            draw_inlay = ContextCompat.getDrawable(getContext(), R.drawable.level_icon03);
                            break;
                        case 3:
                            draw_inlay = ContextCompat.getDrawable(getContext(), R.drawable.level_icon04);
                            break;
                    }

                    ImageView inlay = (ImageView)v.findViewWithTag(inlayTag);
                    if (inlay != null) inlay.setImageDrawable(draw_inlay);


                    // A non-positive icon id keeps board_label15 as the icon.
                    int icon = lvl.getIconIntOfDrawable();
                    Drawable draw_icon = ContextCompat.getDrawable(getContext(), R.drawable.board_label15);
                    if (icon > 0)  draw_icon = ContextCompat.getDrawable(getContext(), icon);

                    ImageView LvlIcon = (ImageView)v.findViewWithTag(iconTag);
                    if (LvlIcon != null) LvlIcon.setImageDrawable(draw_icon);

                }
            }

        } else {
            Log.e(TAG, "view and/or level controller null");
        }
    }

    /**
     * Showing reruns setupBoard every time, so the entry animation replays on each call with true;
     * hiding uses GONE and skips setup.
     */
    public void setVisibility(boolean v) {
        if (mZoomView != null) {
            if (v) {
                setupBoard(mZoomView);
                mZoomView.setVisibility(View.VISIBLE);
            } else {
                mZoomView.setVisibility(View.GONE);
            }
        }
    }

    private void setSnakeImageBackground() {
        getActivity().getResources();
        mBoardImage.setImageBitmap(null);
        mBoardImage.setBackground(ContextCompat.getDrawable(getContext(), (mSnakeImageCode == 1 ? R.drawable.slang_rood: R.drawable.slang_groen)));
    }

    /**
     * Finale levels go to onSelectHead whatever their lock state; other levels go to onSelectPlay
     * only when non-empty and unlocked. False means nothing was started, which includes the case
     * of no callback being set.
     */
    private boolean startCardGame(String levelTag) {
        boolean result = true;
        if (mZoomView != null && mLevelsController != null) {
            Level levelToPlay = mLevelsController.getLevelById(levelTag);
            if (callBack != null) {
                if (levelToPlay.getGameType().equals("finale")) {
                    callBack.onSelectHead();
                    return result;
                } else if (!levelToPlay.isEmpty() && levelToPlay.isUnlocked()) {
                    callBack.onSelectPlay(levelToPlay);
                    return result;
                }
            }
            result = false;
        } else {
            Log.e(TAG, "view and/or level controller null");
            result = false;
        }
        return result;
    }

    /**
     * Shifts each entry one slot toward the end and drops the oldest: [a,b,c,d,e] plus x becomes
     * [x,a,b,c,d].
     */
    private void addToTouchBuffer (String val) {
        int len = mTouchedBuffer.length, index;
        for (index = len-1 ; index > 0; index--) {
            mTouchedBuffer[index] = mTouchedBuffer[index-1];
        }
        mTouchedBuffer[0] = val;
    }

    private void checkTouchBufferCodes() {
        Resources res = getActivity().getApplicationContext().getResources();
        // Joins the buffer newest first, so the first sequence matches when the touched tags,
        // oldest to newest, concatenate like the level26, level26, level24, level25, level26
        // strings.
        String cmb = mTouchedBuffer[0] + mTouchedBuffer[1] + mTouchedBuffer[2] + mTouchedBuffer[3] + mTouchedBuffer[4];
        String l26 = res.getString(R.string.level26);
        String l25 = res.getString(R.string.level25);
        String l24 = res.getString(R.string.level24);

        // The first sequence passes level1 to level9 and the second level10 to level25, each to
        // handleSpecialCode with the value 1, through a cast that requires the host activity to be
        // a MainscreenActivity.
        if (cmb.equals(l26 + l25 + l24 + l26 + l26)) { // 26 25 24 26 26

            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level1));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level2));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level3));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level4));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level5));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level6));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level7));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level8));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level9));

         } else if (cmb.equals(l24 + l25 + l26 + l24 + l24)) { // 24 25 26 24 24

            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level10));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level11));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level12));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level13));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level14));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level15));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level16));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level17));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level18));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level19));

            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level20));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level21));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level22));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level23));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level24));
            ((MainscreenActivity)getActivity()).handleSpecialCode(1, res.getString(R.string.level25));
        }
    }

    /**
     * Implemented by the host to react to a selection and set through setCallBack; while it is
     * unset, startCardGame starts nothing.
     */
    public interface CallBack {
        void onSelectPlay(Level level);
        void onSelectHead();
    }
}
