/*
 * Draws the player's snake with back, hat and tail images plus an extras list, based on the game
 * items stored for the player. updateCustomSnake and customiseView apply every owned item and then
 * save the resulting drawables as the current look. customisePreview applies one item and, for
 * items not yet acquired, schedules returnPreviousImage to put that saved look back. The Player
 * comes from DatabaseManager, and the views must exist before any of these methods run.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.os.Handler;
import android.support.v4.app.Fragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.GameItem;
import nl.zaltevo.divisiongame.model.Player;

public class SnakeFragment extends Fragment {

    private ImageView mCustomBack, mCustomHat, mCustomTail;
    private Drawable mCurrentCustomBackDrawable, mCurrentCustomHatDrawable,
            mCurrentCustomTailDrawable;
    private View mView;
    private LinearLayout mLayExtras;
    /**
     * Set to true once a preview restore has been scheduled and never reset, so every later
     * preview cancels any pending restore first.
     */
    private boolean previewOnScreen = false;
    /**
     * Preview length: 5 * 1000 gives 5000 milliseconds.
     */
    private static final long PREVIEWDELAY = 5 * 1000;
    private Resources mResources;
    private Player mCurrentPlayer;
    private List<GameItem> mGameItemList;
    Handler handler = new Handler();

    /**
     * Restores the look saved by updateCustomSnake or customiseView. It also hides and clears the
     * extras unless item 1 is acquired, whose line stays.
     */
    Runnable returnPreviousImage = new Runnable() {
        public void run() {
            mCustomBack.setImageDrawable(mCurrentCustomBackDrawable);
            mCustomHat.setImageDrawable(mCurrentCustomHatDrawable);
            mCustomTail.setImageDrawable(mCurrentCustomTailDrawable);

            if (!mCurrentPlayer.isGameItemAcquired(1)) {
                mLayExtras.setVisibility(View.GONE);
                int cnt = mLayExtras.getChildCount();
                // The first child is kept and every later one removed; with 3 children,
                // removeViews(1, 2) leaves only the first.
                mLayExtras.removeViews(1, cnt - 1);
            }
        }
    };

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        mResources = getActivity().getResources();
        // The item catalogue is built once here; getGameItemById resolves the ids stored on the
        // player against it.
        mGameItemList = GameItem.createGameItemList(getActivity().getApplicationContext());
        mCurrentPlayer = DatabaseManager.getInstance(
                getActivity().getApplicationContext()).getPlayer();
    }

    @Override
    public void onStart() {
        super.onStart();
        updateCustomSnake();
    }

    @Override
    public void onResume() {
        super.onResume();

    }

    @Override
    public void onDestroy() {
        super.onDestroy();
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {

        mView = inflater.inflate(R.layout.snake_profile, container, false);

        mCustomBack = (ImageView) mView.findViewById(R.id.imgCustomBack);
        mCustomHat = (ImageView) mView.findViewById(R.id.imgCustomHat);
        mCustomTail = (ImageView) mView.findViewById(R.id.imgCustomTail);

        mLayExtras = (LinearLayout) mView.findViewById(R.id.layExtras);

        return mView;
    }

    /**
     * Items are applied in stored order, so a later item of the same type overwrites an earlier
     * one's image. The drawables are saved only after all items are applied, and that saved look
     * is what a preview returns to.
     */
    public void updateCustomSnake() {
        mCurrentPlayer = DatabaseManager
                .getInstance(getActivity().getApplicationContext()).getPlayer();
        if (mCurrentPlayer != null && mCurrentPlayer.getGameItems() != null) {
            String[] gameItems = mCurrentPlayer.getGameItems();
            for (int i = 0; i < gameItems.length; i++) {
                // Each stored entry must parse as an integer id; an id with no matching item gives
                // null, which doCustomise ignores.
                doCustomise(getGameItemById(Integer.parseInt(gameItems[i])));
            }
        }
        mCurrentCustomBackDrawable = mCustomBack.getDrawable();
        mCurrentCustomHatDrawable = mCustomHat.getDrawable();
        mCurrentCustomTailDrawable = mCustomTail.getDrawable();
        setVisibilityLayExtras();
    }

    /**
     * Clears all three images and the saved look, so a pending preview restore would also leave
     * them empty.
     */
    public void resetCustomSnake() {
        mCustomBack.setImageDrawable(null);
        mCustomHat.setImageDrawable(null);
        mCustomTail.setImageDrawable(null);

        mCurrentCustomBackDrawable = null;
        mCurrentCustomHatDrawable = null;
        mCurrentCustomTailDrawable = null;
        int cnt = mLayExtras.getChildCount();
        mLayExtras.removeViews(1, cnt - 1);
        mLayExtras.setVisibility(View.GONE);
    }


    /**
     * More than one child means at least one extra line beyond the first child, so the extras
     * layout is shown only in that case.
     */
    private boolean setVisibilityLayExtras() {
        boolean visible = true;
        int cnt = mLayExtras.getChildCount();
        if (cnt > 1) {
            mLayExtras.setVisibility(View.VISIBLE);
        }
        else {
            mLayExtras.setVisibility(View.GONE);
            visible = false;
        }
        return visible;
    }

    /**
     * The item is added to the player first, then all owned items are applied again and saved as
     * the current look. The player is written to the database and read back, so the field matches
     * what was stored.
     */
    public void customiseView(GameItem gameItem) {
        mCurrentPlayer.addGameItem(gameItem.getIdAsString());
        String[] gameItems = mCurrentPlayer.getGameItems();
        if (gameItems != null) {
            for (int i = 0; i < gameItems.length; i++) {
                doCustomise(getGameItemById(Integer.parseInt(gameItems[i])));
            }
        }
        mCurrentCustomBackDrawable = mCustomBack.getDrawable();
        mCurrentCustomHatDrawable = mCustomHat.getDrawable();
        mCurrentCustomTailDrawable = mCustomTail.getDrawable();

        if (mCurrentPlayer != null)
            DatabaseManager.getInstance(getActivity().getApplicationContext())
                    .createOrUpdatePlayer(mCurrentPlayer);

        mCurrentPlayer = DatabaseManager
                .getInstance(getActivity().getApplicationContext()).getPlayer();
    }

    public void customisePreview(GameItem gameItem) {
        if (previewOnScreen) {
            // Cancelling the pending restore lets a new preview run a full five seconds instead of
            // ending at the earlier deadline.
            handler.removeCallbacks(returnPreviousImage);
        }
        // Acquired items are applied without a timer, so they stay until the view is redrawn by
        // other calls.
        doCustomise(gameItem);

        // for preview, not for buy
        if (!gameItem.isAcquired()) {
            // Restore the original look after PREVIEWDELAY milliseconds
            handler.postDelayed(returnPreviousImage, PREVIEWDELAY);
            previewOnScreen = true;
        }
    }

    /**
     * Linear search over the catalogue; the first match wins and an unknown id gives null.
     */
    private GameItem getGameItemById(int id) {
        for (int j = 0; j < mGameItemList.size(); j++) {
            if (mGameItemList.get(j).getId() == id) {
                return mGameItemList.get(j);
            }
        }
        return null;
    }

    /**
     * The custom type picks the target: 0 is the back, 1 the hat, 2 the tail and 3 the extras;
     * other types change nothing.
     */
    private void doCustomise(GameItem gameItem) {
        if (gameItem != null) {
            Drawable drawable;
            switch (gameItem.getCustomType()) {
                case 0:
                    drawable = mResources.getDrawable(gameItem
                            .getCustomDrawable());
                    mCustomBack.setImageDrawable(drawable);
                    break;
                case 1:
                    drawable = mResources.getDrawable(gameItem
                            .getCustomDrawable());
                    mCustomHat.setImageDrawable(drawable);
                    break;
                case 2:
                    drawable = mResources.getDrawable(gameItem
                            .getCustomDrawable());
                    mCustomTail.setImageDrawable(drawable);
                    break;
                case 3:
                    drawable = mResources.getDrawable(gameItem
                            .getCustomDrawable());
                    // Item 1 is shown as a text line in the extras layout
                    switch (gameItem.getId()) {
                        case 1:
                            // Earlier extra lines are removed before the item's name is added, so
                            // the line appears only once however often the item is applied.
                            mLayExtras.setVisibility(View.VISIBLE);
                            int cnt = mLayExtras.getChildCount();
                            mLayExtras.removeViews(1, cnt - 1);
                            addTextLineToExtraLay(gameItem.getItemName(getActivity().getResources()));
                            break;
                        default:
                            break;
                    }
                    break;
                default:
                    break;
            }
        }
    }

    /**
     * The line is inflated from line_extra and appended after all existing children.
     */
    private void addTextLineToExtraLay(String txt) {
        TextView line = (TextView) getActivity().getLayoutInflater().inflate(
                R.layout.line_extra, null);
        line.setText(txt);
        int index = mLayExtras.getChildCount();
        mLayExtras.addView(line, index);
    }

}
