package app.callbacks;

import android.content.Context;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.TextView;

import com.telvoto.certiphoto.Activity_Packs;

import java.util.ArrayList;
import java.util.List;

/**
 * Adapter that fills a list view with credit packs, one row per PackInfo, reusing a recycled row
 * when Android passes one in.
 */
public final class PackAdapter extends BaseAdapter implements View.OnClickListener {

    private Context context;
    /**
     * The raw ArrayList from the constructor is stored as a list of PackInfo, so an element of
     * another type throws ClassCastException in getView.
     */
    private List<PackInfo> items;

    public PackAdapter(Activity_Packs context, ArrayList items) {
        this.context = context;
        this.items = items;
    }

    @Override
    public final int getCount() {
        return this.items.size();
    }

    @Override
    public final Object getItem(int i) {
        return this.items.get(i);
    }

    @Override
    public final long getItemId(int i) {
        // The position serves as the id, so ids change when items are reordered.
        return (long) i;
    }

    @Override
    public final View getView(int i, View view, ViewGroup parent) {
        View convertView = view;
        PackInfo pack = this.items.get(i);

        // A fresh row is inflated only when no recycled view is given; if no inflater is found,
        // the method returns null.
        if (view == null) {
            LayoutInflater inflater = (LayoutInflater) this.context.getSystemService("layout_inflater");
            if (inflater != null) {
                convertView = inflater.inflate(2131492928, parent, false);
            }
        }
        // Values above the limit are replaced by a resource text
        String productCommonName = pack.getQuantity();
        // Quantity and amount must be numeric strings, since parseInt throws NumberFormatException
        // otherwise. With a limit of 100, "250" shows the resource text and "50" is shown as is.
        if (Integer.parseInt(productCommonName) > DeviceUtils.maxCredits) {
            productCommonName = this.context.getResources().getString(2131755518);
        }
        String amountName = pack.getAmount();
        if (Integer.parseInt(amountName) > DeviceUtils.maxCredits) {
            amountName = this.context.getResources().getString(2131755518);
        }
        if (convertView != null) {
            ((TextView) convertView.findViewById(2131296794)).setText(productCommonName);
            ((TextView) convertView.findViewById(2131296800)).setText(amountName);
            ((TextView) convertView.findViewById(2131296796)).setText(pack.getTitle());
            ((TextView) convertView.findViewById(2131296797)).setText(pack.getSubtitle());
            ((TextView) convertView.findViewById(2131296808)).setText(pack.getDescription());
        }
        return convertView;
    }

    @Override
    public final void onClick(View view) {
    }

}
