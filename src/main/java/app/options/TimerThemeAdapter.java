/*
 * Backs a list of timer themes shown as rows holding a background swatch and a name label,
 * highlighting the selected theme and putting a lock icon on premium themes until the color
 * product is bought. The constructor resolves colors and drawable ids from the context's theme
 * attributes once. getView reuses those values for every row and recycles rows through a
 * ViewHolder kept in the view tag.
 */
package app.options;

import android.content.Context;
import android.content.res.Resources;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.res.ResourcesCompat;

import app.shop.FeatureGate;
import app.shop.ProductKind;

import com.melsavo.wefocus.R;

public class TimerThemeAdapter extends ArrayAdapter<TimerTheme> {

    /**
     * Compared with == in getView; enum constants are singletons, so exactly the one matching row
     * is highlighted.
     */
    public final TimerTheme selectedTheme;
    public int primaryTextColor;
    public int selectedTextColor;
    public int selectedItemBackgroundColor;
    public int selectableItemBackgroundResId;
    public int smallLockedIconResId;

    public TimerThemeAdapter(Context context, TimerTheme[] colors, TimerTheme selectedTheme) {
        super(context, R.layout.color_array_adapter, colors);
        this.selectedTheme = selectedTheme;

        // One TypedValue serves every lookup, so each result is copied out before the next
        // resolveAttribute overwrites it; colors are read from data, drawable attributes from
        // resourceId.
        Context adaptContext = getContext();
        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = adaptContext.getTheme();
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        this.primaryTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.selectedTextColor, typedValue, true);
        this.selectedTextColor = typedValue.data;
        theme.resolveAttribute(R.attr.selectedItemBackgroundColor, typedValue, true);
        this.selectedItemBackgroundColor = typedValue.data;
        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        this.selectableItemBackgroundResId = typedValue.resourceId;
        theme.resolveAttribute(R.attr.smallLockedIcon, typedValue, true);
        this.smallLockedIconResId = typedValue.resourceId;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();
        View rowView = convertView;
        // Only a freshly inflated row gets a holder and layout params; inflating with a null
        // parent drops the layout's root params, so the 56dp row height is set here explicitly.
        if (rowView == null) {
            LayoutInflater inflater = LayoutInflater.from(context);
            rowView = inflater.inflate(R.layout.color_array_adapter, null);
            ViewHolder viewHolder = new ViewHolder(rowView);
            rowView.setTag(viewHolder);
            AbsListView.LayoutParams param = new AbsListView.LayoutParams(
                    AbsListView.LayoutParams.MATCH_PARENT,
                    AppUtils.dpToPx(56.0F));
            rowView.setLayoutParams(param);
        }

        ViewHolder holder = (ViewHolder) rowView.getTag();
        ImageView imageView = holder.imageView;
        TextView textView = holder.textView;

        TimerTheme timerTheme = getItem(position);

        // Premium themes show a lock icon until the color feature is purchased
        if (timerTheme.premium && !FeatureGate.isPurchased(ProductKind.Color)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, smallLockedIconResId, 0);
        }
        else {
            // Clears the end icon because a recycled row may still carry a lock from the item it
            // showed before.
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        textView.setText(timerTheme.stringResourceId);

        // Both branches set the background and the text color, so a recycled row never keeps a
        // previous row's highlight.
        if (timerTheme == selectedTheme) {
            rowView.setBackgroundColor(selectedItemBackgroundColor);
            textView.setTextColor(selectedTextColor);
        } else {
            rowView.setBackgroundResource(selectableItemBackgroundResId);
            Resources res = context.getResources();
            // Before API 23 the pressed and normal colors are built in code from the resolved
            // attribute colors; from API 23 the selector resource is loaded against the context
            // theme.
            textView.setTextColor(Build.VERSION.SDK_INT < Build.VERSION_CODES.M
                    ? AppUtils.createColorStateList(res, primaryTextColor, selectedTextColor)
                    : ResourcesCompat.getColorStateList(res, R.color.text_view_color_selector, context.getTheme()));
        }
        // The theme's background drawable serves as the row's color swatch.
        imageView.setImageResource(timerTheme.timerActivityBackgroundResourceId);
        return rowView;
    }

    public static class ViewHolder {

        public final ImageView imageView;
        public final TextView textView;

        /**
         * The typeface is applied once per inflated row, and recycled rows keep it because they
         * reuse this holder.
         */
        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.image_view);
            textView = view.findViewById(R.id.text_view);
            AppUtils.applyTypeface(textView, AppUtils.robotoRegular);
        }
    }
}
