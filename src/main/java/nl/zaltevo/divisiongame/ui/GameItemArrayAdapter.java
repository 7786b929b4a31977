/*
 * Fills list rows from GameItem objects, showing name, description, cost, icon and an acquired
 * mark. Coin and icon are marked selected when the item's cost is within the balance given at
 * construction. Rows are recycled through a ViewHolder stored as the row's tag; each bind writes
 * the row's position into the holder, and the row's click handler reads it to report the current
 * position through Listener. The checkbox tag is set to the row's current GameItem on each bind.
 */
package nl.zaltevo.divisiongame.ui;

import android.app.Activity;
import android.graphics.drawable.Drawable;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ArrayAdapter;
import android.widget.CheckBox;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import java.util.List;

import nl.zaltevo.divisiongame.R;
import nl.zaltevo.divisiongame.model.GameItem;

public class GameItemArrayAdapter extends ArrayAdapter<GameItem>
{

    /**
     * A reusable listener interface to override the select action.
     * 
     */
    public interface Listener
    {
        /**
         * A row has been selected.
         * 
         * @param position
         *            the position
         */
        public void onRowSelect(int position);
    }

    /**
     * Kept as an Activity for its layout inflater and resources.
     */
    private final Activity context;
    private final List<GameItem> list;
    /**
     * Fixed for the adapter's life; showing a different balance needs a new adapter.
     */
    private final int balance;
    /**
     * May be null, in which case row clicks are ignored.
     */
    private Listener listener;

    /**
     * A default constructor
     * 
     * @param context
     *            the context
     * @param newlist
     *            the data
     * @param listener
     *            the listener
     * @param balanceAmount the balance
     */
    public GameItemArrayAdapter(Activity context, List<GameItem> newlist, Listener listener, int balanceAmount)
    {
        super(context, R.layout.gameitem_row, newlist);
        this.listener = listener;
        this.context = context;
        this.list = newlist;
        this.balance = balanceAmount;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent)
    {
        View rowView = convertView;

        if (rowView == null)
        {
            LayoutInflater inflater = context.getLayoutInflater();
            // Inflated without a parent, so the row's own layout parameters are applied by the
            // list when it attaches the row.
            rowView = inflater.inflate(R.layout.gameitem_row, null);
            // add a view-holder class for optimalisation
            final ViewHolder viewHolder = new ViewHolder();
            viewHolder.layout = (RelativeLayout) rowView.findViewById(R.id.layout);
            viewHolder.text = (TextView) rowView.findViewById(R.id.label);
            viewHolder.subtext = (TextView) rowView.findViewById(R.id.sublabel);
            viewHolder.cost = (TextView) rowView.findViewById(R.id.cost);
            viewHolder.coin = (ImageView) rowView.findViewById(R.id.coin);
            viewHolder.icon = (ImageView) rowView.findViewById(R.id.icon);
            viewHolder.acquired = (ImageView) rowView.findViewById(R.id.acquired);
            viewHolder.checkbox = (CheckBox) rowView.findViewById(R.id.check);

            // Set once per inflated row; it reads holder.pos at click time, so after recycling it
            // reports the position last bound, not the one it was created for.
            viewHolder.layout.setOnClickListener(new View.OnClickListener() {

                @Override
                public void onClick(View view)
                {
                    if (listener != null)
                    {
                        listener.onRowSelect(viewHolder.pos);
                    }
                }
            });

            // store the holder with the view.
            rowView.setTag(viewHolder);

            // Both branches tag the checkbox with the item now shown, so a recycled row never
            // keeps the item of its previous position.
            viewHolder.checkbox.setTag(list.get(position));
        }
        else
        {
            // we've just avoided calling findViewById() on resource every
            // time just use the viewHolder
            ((ViewHolder) rowView.getTag()).checkbox.setTag(list.get(position));
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();

        // Must be updated on every bind for the click handler to report the right row.
        holder.pos = position;
        // getIcon supplies a drawable resource id that is loaded on each bind.
        Drawable icon = context.getResources().getDrawable(list.get(position).getIcon());
        holder.text.setText(list.get(position).getItemName(context.getResources()));
        holder.subtext.setText(list.get(position).getDescription());
        holder.cost.setText(list.get(position).getCostToString());
        // A cost equal to the balance counts as affordable; with cost 100 and balance 100 the coin
        // is selected, with cost 101 it is not.
        holder.coin.setSelected((list.get(position).getCost() <= balance) ? true : false);
        holder.icon.setImageDrawable(icon);
        holder.icon.setSelected((list.get(position).getCost() <= balance) ? true : false);
        // GONE, not INVISIBLE, so the mark takes no space on rows that are not acquired.
        holder.acquired.setVisibility((list.get(position).isAcquired()) ? View.VISIBLE : View.GONE);

        return rowView;
    }

    // static to save the reference to the outer class and to avoid access to
    // any members of the containing class
    static class ViewHolder
    {
        protected RelativeLayout layout;
        protected ImageView icon;
        protected TextView text;
        protected TextView subtext;
        protected TextView cost;
        protected ImageView coin;
        protected CheckBox checkbox;
        protected ImageView acquired;
        protected int pos;
    }
}
