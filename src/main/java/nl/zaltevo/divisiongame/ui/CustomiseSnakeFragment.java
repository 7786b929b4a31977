/*
 * Lists the player's game items so they can be bought with stars. Selecting a row applies or
 * previews the item on the SnakeFragment tagged "snakeUI", and the buy button is enabled only for
 * an item the player does not own and can afford. Pressing buy applies the item, shows a toast,
 * subtracts its cost through LevelsController, records an achievement when enabled, and rebuilds
 * the list. onCreateView must bind the views before onStart calls updateView.
 */
package nl.zaltevo.divisiongame.ui;

import android.content.res.Resources;
import android.os.Bundle;
import android.support.v4.app.Fragment;
import android.support.v4.app.ListFragment;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.Button;
import android.widget.TextView;
import android.widget.Toast;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.db.DatabaseManager;
import nl.zaltevo.divisiongame.model.GameItem;
import nl.zaltevo.divisiongame.model.LevelsController;
import nl.zaltevo.divisiongame.model.Player;

public class CustomiseSnakeFragment extends ListFragment implements
		GameItemArrayAdapter.Listener {

	/**
	 * Refreshed from LevelsController in updateView; it decides whether the buy listener is
	 * attached and which items are affordable.
	 */
	private int mStarCount = 0;
	private Resources mResources;
	private List<GameItem> mGameItemList;
	private Player mCurrentPlayer;
	private LevelsController mLevelsController;
	private View mView;
	private TextView txtStarCount, txtSelected, txtDescription;
	private Button mBtnSelect;
	
	@Override
	public void onCreate(Bundle savedInstanceState) {
		super.onCreate(savedInstanceState);
		mResources = getActivity().getApplicationContext().getResources();
		mCurrentPlayer = DatabaseManager.getInstance(
				getActivity().getApplicationContext()).getPlayer();
		mLevelsController = LevelsController.getInstance();
	}

	@Override
	public void onStart() {
		super.onStart();

		updateView();
		
		// The click listener is attached only when stars exist at start; with zero stars no item
		// can be bought.
		if (mStarCount > 0) {
			mBtnSelect.setOnClickListener(new View.OnClickListener() {
	
				@Override
				public void onClick(View v) {
					Fragment frag = getActivity()
							.getSupportFragmentManager().findFragmentByTag(
									"snakeUI");
					// The tag is the GameItem stored by onRowSelect and stays null until a row has
					// been chosen.
					Object obj = v.getTag();
					if (obj != null && obj.getClass() == GameItem.class) {
						GameItem item = (GameItem) obj;
						if (frag != null
								&& frag.getClass() == SnakeFragment.class)
							((SnakeFragment) frag).customiseView(item);
	
						// Owned items are only re-applied; only an item that is not yet owned is
						// charged.
						if (!item.isAcquired()) {
							String text = String.format(
									getActivity()
											.getApplicationContext()
											.getString(
													R.string.fin_bought),
									item.getItemName(getActivity()
											.getResources()), item.getCost());
							Toast.makeText(getActivity(), text,
									Toast.LENGTH_LONG).show();
							mLevelsController.substractScore((item.getCost()));
							if (mCurrentPlayer.isScoreLoopEnabled())
								mLevelsController.setAchievementGameItem(item);
						}
					}
					// Rebuilding refreshes the star count and resets the selection, so the button
					// is disabled again until another row is picked.
					updateView();
				}
			});
		}
	}
	
	private void updateView() {
		Resources res = getActivity().getApplicationContext().getResources();
		mStarCount = mLevelsController.getStarCount();
		txtStarCount.setText(String.format(
				mResources.getString(R.string.fin_youhavestars), mStarCount));
		if (mStarCount > 0) {
			txtDescription.setText(res
					.getString(R.string.fin_earnedstars));
		} else {
			txtDescription.setText(res
					.getString(R.string.fin_noearnedstars));
		}
		// The list is rebuilt from the player's items on every refresh, and onRowSelect positions
		// index this latest list.
		mGameItemList = GameItem.createGameItemList(getActivity()
				.getApplicationContext(), DatabaseManager.getInstance()
				.getPlayer().getGameItems());
		// Resets the selection state: no text, and the buy button is disabled and blank.
		txtSelected.setText("");
		mBtnSelect.setSelected(false);
		mBtnSelect.setEnabled(false);
		mBtnSelect.setText("");
		
		// The adapter gets this fragment as its listener, so row taps come back through
		// onRowSelect, and it also gets the current star count.
		ArrayAdapter<GameItem> adapter = new GameItemArrayAdapter(getActivity(),
				mGameItemList, this, mStarCount);

		setListAdapter(adapter);
	}
	
	@Override
	public void onResume() {
		super.onResume();
	}
	
	@Override
	public View onCreateView(LayoutInflater inflater, ViewGroup container,
			Bundle savedInstanceState) {
		mView = inflater.inflate(R.layout.customise_snake, container, false);
		
		txtStarCount		= (TextView) mView.findViewById(R.id.tvTitle);
		txtSelected 		= (TextView) mView.findViewById(R.id.tvSelected);
		txtDescription 		= (TextView) mView.findViewById(R.id.tvDescription);
		mBtnSelect			= (Button) mView.findViewById(R.id.btn_select);
		
		return mView;
	}

	@Override
	public void onRowSelect(final int pos) {
		Resources res = getActivity().getApplicationContext().getResources();
		Fragment frag = getActivity()
				.getSupportFragmentManager().findFragmentByTag(
						"snakeUI");
		GameItem item = mGameItemList.get(pos);
		// Owned item: it is applied at once and the buy button stays disabled.
		if (item.isAcquired()) {
			if (frag != null
					&& frag.getClass() == SnakeFragment.class)
				((SnakeFragment) frag).customiseView(item);
			txtSelected.setText(String.format(res
					.getString(R.string.fin_selected_again),
					mGameItemList.get(pos).getItemName(
							getActivity().getResources())));
			mBtnSelect.setSelected(false);
			mBtnSelect.setEnabled(false);
			mBtnSelect.setText("");
		} else {
			if (frag != null
					&& frag.getClass() == SnakeFragment.class)
				((SnakeFragment) frag).customisePreview(item);
			// An equal cost is allowed; for example, a cost of 5 with 5 stars enables buy.
			if (item.getCost() <= mStarCount) {
				mBtnSelect.setSelected(true);
				mBtnSelect.setEnabled(true);
				mBtnSelect.setText(res
						.getString(R.string.buy));
				txtSelected.setText(String.format(res
						.getString(R.string.fin_selected),
						mGameItemList.get(pos).getItemName(getActivity().getResources())));
			} else {
				// Cannot afford it: the button shows the buy text but stays disabled.
				mBtnSelect.setSelected(false);
				mBtnSelect.setText("");
				mBtnSelect.setEnabled(false);
				mBtnSelect.setText(res
						.getString(R.string.buy));
				txtSelected.setText(String.format(res
						.getString(R.string.fin_selected_not_enough),
						mGameItemList.get(pos).getItemName(getActivity().getResources())));
			}
		}
		// The selected item is always stored on the button, whether or not it is enabled, for the
		// click listener to read.
		mBtnSelect.setTag(mGameItemList.get(pos));
	}

}
