/*
 * Describes a purchasable item with a cost, mapped to ORMLite columns. Names and descriptions are
 * string resource ids, and the icon and custom image are drawable resource ids. getNewGameItem is
 * the single catalogue: it turns an item code into a fully set item whose id equals that code.
 * createGameItemList builds the display list from that catalogue, and its overload takes the codes
 * of owned items as strings and marks those items acquired. Every other field is a plain value
 * with a getter and setter, so a caller who builds an item by hand decides which fields get
 * filled.
 */
package nl.zaltevo.divisiongame.model;

import android.content.Context;
import android.content.res.Resources;

import com.j256.ormlite.field.DatabaseField;
import com.j256.ormlite.table.DatabaseTable;

import java.util.ArrayList;
import java.util.List;

import nl.zaltevo.divisiongame.R;

@DatabaseTable
public class GameItem {

	public static final String ID = "_id";

	/**
	 * Ids are assigned, not generated, so a row keeps the item code that getNewGameItem gave it.
	 */
	@DatabaseField(columnName = ID, generatedId = false)
	private int mId;

	/**
	 * String resource id, resolved by getItemName; an item whose name was never set holds 0, which
	 * is not a valid resource id.
	 */
	@DatabaseField
	private int mItemName;

	@DatabaseField
	private int mItemCost;

	@DatabaseField
	private int mItemDescription;

	/**
	 * Drawable resource id of the item's icon.
	 */
	@DatabaseField
	private int mIcon;

	@DatabaseField
	private boolean mAcquired;

	@DatabaseField
	private boolean mSelected;

	/**
	 * Drawable resource id of the custom image; the four-argument constructor sets it to 0.
	 */
	@DatabaseField
	private int mCustomImage;

	/**
	 * Numeric type tag: the catalogue uses 1, 2 and 3, and the four-argument constructor uses -1.
	 */
	@DatabaseField
	private int mCustomType;

	/**
	 * The catalogue sets this to false for every item.
	 */
	@DatabaseField
	private boolean mAllLevels;

	/**
	 * Item codes. getNewGameItem uses each code as the item's id.
	 */
	public static final int DEFAULT = 0;
	public static final int SPEEDCONTROL = 1;
	public static final int GLASSES = 2;
	public static final int GREENHAT = 3;
	public static final int GRADUATION = 4;
	public static final int SANTAHAT = 5;
	public static final int RATTLE = 6;
	public static final int PAINTJOB = 7;

	public GameItem() {
	}

	/**
	 * Sets only name, cost and description; every other field keeps its Java default of 0 or
	 * false, so custom type is 0 here.
	 */
	public GameItem(int name, int cost, int description) {
		init(name, cost, description);
	}

	/**
	 * Unlike the three-argument form, this gives every other column except acquired and selected
	 * an explicit value, including custom type -1.
	 */
	public GameItem(int name, int cost, int description, int icon) {
		init(name, cost, description);
		setIcon(icon);
		setCustomDrawable(0);
		setCustomType(-1);
		setRequiresAllLevels(false);
	}

	/**
	 * Writes mIcon directly, which has the same effect as calling setIcon.
	 */
	public GameItem(int name, int cost, int description, int icon, int image,
			int type, boolean rlevels) {
		init(name, cost, description);
		mIcon = icon;
		setCustomDrawable(image);
		setCustomType(type);
		setRequiresAllLevels(rlevels);
	}

	private void init(int name, int cost, int description) {
		mItemName = name;
		mItemCost = cost;
		mItemDescription = description;
	}

	public int getId() {
		return mId;
	}

	public String getIdAsString() {
		return String.valueOf(mId);
	}

	public void setId(int _id) {
		mId = _id;
	}

	public void setItemName(int name) {
		mItemName = name;
	}

	/**
	 * Resources.getString throws Resources.NotFoundException when the stored id is not a string
	 * resource, for example on an item whose name was never set.
	 */
	public String getItemName(Resources r) {
		return r.getString(mItemName);
	}

	public void setDescription(int description) {
		mItemDescription = description;
	}

	public int getDescription() {
		return mItemDescription;
	}

	public int getCost() {
		return mItemCost;
	}

	public String getCostToString() {
		return String.valueOf(mItemCost);
	}

	public void setCost(int val) {
		mItemCost = val;
	}

	public int getIcon() {
		return mIcon;
	}

	public void setIcon(int drawable) {
		mIcon = drawable;
	}

	public void setCustomDrawable(int drawable) {
		mCustomImage = drawable;
	}

	public int getCustomDrawable() {
		return mCustomImage;
	}

	public void setCustomType(int type) {
		mCustomType = type;
	}

	public int getCustomType() {
		return mCustomType;
	}

	public void setAcquired(boolean val) {
		mAcquired = val;
	}

	public boolean isAcquired() {
		return mAcquired;
	}

	public void setRequiresAllLevels(boolean val) {
		mAllLevels = val;
	}

	public boolean isRequiresAllLevels() {
		return mAllLevels;
	}

	/**
	 * Each entry of acquired must parse as an int, or Integer.parseInt throws
	 * NumberFormatException. Example: {"2","5"} marks GLASSES and SANTAHAT acquired, "6" matches
	 * nothing because RATTLE is not in the list, and duplicates only set true again. A null array
	 * returns the plain list, in which only DEFAULT is acquired.
	 */
	public static List<GameItem> createGameItemList(Context context,
			String[] acquired) {
		List<GameItem> gameItemList = createGameItemList(context);
		if (acquired != null)
			for (int i = 0; i < acquired.length; i++) {
				for (int j = 0; j < gameItemList.size(); j++) {
					if (gameItemList.get(j).getId() == Integer
							.parseInt(acquired[i])) {
						gameItemList.get(j).setAcquired(true);
					}
				}
			}
		return gameItemList;
	}

	/**
	 * The list order is the order items are shown in. DEFAULT comes last. RATTLE is not in this
	 * list, although getNewGameItem can build it.
	 */
	public static List<GameItem> createGameItemList(Context context) {
		List<GameItem> list = new ArrayList<GameItem>();
		list.add(getNewGameItem(SPEEDCONTROL));
		list.add(getNewGameItem(GLASSES));
		list.add(getNewGameItem(GREENHAT));
		list.add(getNewGameItem(GRADUATION));
		list.add(getNewGameItem(SANTAHAT));
		list.add(getNewGameItem(PAINTJOB));
		list.add(getNewGameItem(DEFAULT));
		return list;
	}

	/**
	 * Package-private factory. Every branch sets the id to the given code. Only DEFAULT and the
	 * fallback mark the item acquired, so every other item starts unowned until setAcquired is
	 * called.
	 */
	static GameItem getNewGameItem(int gameitemcode) {
		GameItem gameItem = new GameItem();
		switch (gameitemcode) {
		// Free and acquired from the start, so every list from createGameItemList holds at least
		// one acquired item.
		case DEFAULT:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.default_name);
			gameItem.setDescription(R.string.default_desc);
			gameItem.setIcon(R.drawable.board_label14);
			gameItem.setCustomDrawable(R.drawable.custom_snake_default);
			gameItem.setAcquired(true);
			gameItem.setCost(0);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		// Its icon and custom image are the same drawable, and it is the only item with custom
		// type 3.
		case SPEEDCONTROL:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.speedcontrol_name);
			gameItem.setDescription(R.string.speedcontrol_desc);
			gameItem.setIcon(R.drawable.control_button_3);
			gameItem.setCustomDrawable(R.drawable.control_button_3);
			gameItem.setCost(5);
			gameItem.setCustomType(3);
			gameItem.setRequiresAllLevels(false);
			break;
		case GLASSES:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.glasses_name);
			gameItem.setDescription(R.string.glasses_desc);
			gameItem.setIcon(R.drawable.icon_glasses_hat);
			gameItem.setCustomDrawable(R.drawable.custom_snake_glasses);
			gameItem.setCost(15);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		case GREENHAT:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.greenhat_name);
			gameItem.setDescription(R.string.greenhat_desc);
			gameItem.setIcon(R.drawable.icon_green_hat);
			gameItem.setCustomDrawable(R.drawable.custom_snake_greenhat);
			gameItem.setCost(20);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		case GRADUATION:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.graduation_name);
			gameItem.setDescription(R.string.graduation_desc);
			gameItem.setIcon(R.drawable.icon_university_hat);
			gameItem.setCustomDrawable(R.drawable.custom_snake_graduation);
			gameItem.setCost(25);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		case SANTAHAT:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.santahat_name);
			gameItem.setDescription(R.string.santahat_desc);
			gameItem.setIcon(R.drawable.santa_hat);
			gameItem.setCustomDrawable(R.drawable.custom_snake_santa);
			gameItem.setCost(20);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		// Built here with custom type 2, like PAINTJOB, but left out of createGameItemList.
		case RATTLE:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.rattle_name);
			gameItem.setDescription(R.string.rattle_desc);
			gameItem.setIcon(R.drawable.icon_rattle);
			gameItem.setCustomDrawable(R.drawable.custom_snake_rattle);
			gameItem.setCost(30);
			gameItem.setCustomType(2);
			gameItem.setRequiresAllLevels(false);
			break;
		case PAINTJOB:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.paintjob_name);
			gameItem.setDescription(R.string.paintjob_desc);
			gameItem.setIcon(R.drawable.icon_paint);
			gameItem.setCustomDrawable(R.drawable.custom_snake_brush);
			gameItem.setCost(50);
			gameItem.setCustomType(2);
			gameItem.setRequiresAllLevels(false);
			break;
		// Any other code copies DEFAULT's settings but keeps the given code as its id; for
		// example, code 9 gives an acquired, free item with id 9.
		default:
			gameItem.setId(gameitemcode);
			gameItem.setItemName(R.string.default_name);
			gameItem.setDescription(R.string.default_desc);
			gameItem.setIcon(R.drawable.board_label14);
			gameItem.setCustomDrawable(R.drawable.custom_snake_default);
			gameItem.setAcquired(true);
			gameItem.setCost(0);
			gameItem.setCustomType(1);
			gameItem.setRequiresAllLevels(false);
			break;
		}
		return gameItem;
	}
}
