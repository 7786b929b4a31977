package nl.zaltevo.divisiongame.adapter;

import android.content.Context;
import android.graphics.Typeface;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.BaseExpandableListAdapter;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.LinearLayout;
import android.widget.TextView;

import java.util.ArrayList;

/**
 * Groups of animation children for an ExpandableListView. Rows are built in code: a group row
 * shows the group's name, a child row the child's name and a check box that switches the child
 * on and off. PRESET and CODE children are played by a click, so their rows have no check box.
 */
public class ExpandListAdapter extends BaseExpandableListAdapter {

	private final Context mContext;
	private final ArrayList<ExpandListGroup> mGroups;

	public ExpandListAdapter(Context context, ArrayList<ExpandListGroup> groups) {
		this.mContext = context;
		this.mGroups = groups;
	}

	/**
	 * Views of one child row, kept as the row's tag when it is reused.
	 */
	private static class ChildHolder {
		TextView name;
		CheckBox check;
	}

	@Override
	public int getGroupCount() {
		return mGroups == null ? 0 : mGroups.size();
	}

	@Override
	public int getChildrenCount(int groupPosition) {
		ArrayList<AnimationChild> items = mGroups.get(groupPosition).getItems();
		return items == null ? 0 : items.size();
	}

	@Override
	public Object getGroup(int groupPosition) {
		return mGroups.get(groupPosition);
	}

	@Override
	public Object getChild(int groupPosition, int childPosition) {
		return mGroups.get(groupPosition).getItems().get(childPosition);
	}

	@Override
	public long getGroupId(int groupPosition) {
		return groupPosition;
	}

	@Override
	public long getChildId(int groupPosition, int childPosition) {
		return childPosition;
	}

	@Override
	public boolean hasStableIds() {
		return false;
	}

	@Override
	public View getGroupView(int groupPosition, boolean isExpanded, View convertView, ViewGroup parent) {
		TextView tv;
		if (convertView instanceof TextView) {
			tv = (TextView) convertView;
		} else {
			tv = new TextView(mContext);
			// The left padding leaves room for the list's expand indicator.
			tv.setPadding(dp(40), dp(10), dp(8), dp(10));
			tv.setTextSize(TypedValue.COMPLEX_UNIT_SP, 18);
			tv.setTypeface(Typeface.DEFAULT_BOLD);
			tv.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));
		}
		ExpandListGroup group = mGroups.get(groupPosition);
		tv.setText(group.getName());
		return tv;
	}

	@Override
	public View getChildView(int groupPosition, int childPosition, boolean isLastChild, View convertView,
			ViewGroup parent) {
		ChildHolder holder;
		View row;
		if (convertView != null && convertView.getTag() instanceof ChildHolder) {
			row = convertView;
			holder = (ChildHolder) convertView.getTag();
		} else {
			LinearLayout layout = new LinearLayout(mContext);
			layout.setOrientation(LinearLayout.HORIZONTAL);
			layout.setGravity(Gravity.CENTER_VERTICAL);
			layout.setPadding(dp(56), dp(4), dp(8), dp(4));
			layout.setLayoutParams(new AbsListView.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT,
					AbsListView.LayoutParams.WRAP_CONTENT));

			holder = new ChildHolder();
			holder.name = new TextView(mContext);
			holder.name.setTextSize(TypedValue.COMPLEX_UNIT_SP, 16);
			layout.addView(holder.name, new LinearLayout.LayoutParams(0, LinearLayout.LayoutParams.WRAP_CONTENT, 1f));

			holder.check = new CheckBox(mContext);
			// Not focusable, so a click on the rest of the row still reaches the list's child
			// click listener.
			holder.check.setFocusable(false);
			layout.addView(holder.check, new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT,
					LinearLayout.LayoutParams.WRAP_CONTENT));

			layout.setTag(holder);
			row = layout;
		}

		final AnimationChild child = (AnimationChild) getChild(groupPosition, childPosition);
		holder.name.setText(child.getName());

		// The old listener goes first, so setting the state of a reused row does not switch the
		// child it showed before.
		holder.check.setOnCheckedChangeListener(null);
		boolean switchable = child.getType() != AnimationType.PRESET && child.getType() != AnimationType.CODE;
		holder.check.setVisibility(switchable ? View.VISIBLE : View.GONE);
		holder.check.setChecked(child.isOn());
		holder.check.setOnCheckedChangeListener(new CompoundButton.OnCheckedChangeListener() {
			@Override
			public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
				child.setOn(isChecked);
			}
		});
		return row;
	}

	@Override
	public boolean isChildSelectable(int groupPosition, int childPosition) {
		return true;
	}

	private int dp(int value) {
		return Math.round(value * mContext.getResources().getDisplayMetrics().density);
	}
}
