package nl.zaltevo.divisiongame.adapter;

import java.util.ArrayList;

/**
 * A named group of animation children in the finale's expandable list.
 */
public class ExpandListGroup {

	private String mName;
	private ArrayList<AnimationChild> mItems = new ArrayList<AnimationChild>();

	public String getName() {
		return mName;
	}

	public void setName(String name) {
		this.mName = name;
	}

	/**
	 * The list itself, not a copy, so edits to its children are seen by the group.
	 */
	public ArrayList<AnimationChild> getItems() {
		return mItems;
	}

	public void setItems(ArrayList<AnimationChild> items) {
		this.mItems = items;
	}
}
