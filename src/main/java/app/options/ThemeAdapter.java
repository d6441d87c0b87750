/*
 * Builds the rows of the theme picker list, one per Theme. Theme colours are resolved once in the
 * constructor and reused by getView. getView inflates a row only when no recycled view is passed,
 * and it keeps the row's views in a ViewHolder tag. The row equal to selectedTheme gets the
 * selected background and text colour, while the others get a pressable background and state-based
 * text colours. Every row's icon is tinted with its own theme's colour.
 */
package app.options;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.Resources;
import android.graphics.drawable.Drawable;
import android.os.Build;
import android.util.TypedValue;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.AbsListView;
import android.widget.ArrayAdapter;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.core.content.ContextCompat;
import androidx.core.content.res.ResourcesCompat;

import com.melsavo.wefocus.R;

public class ThemeAdapter extends ArrayAdapter<Theme> {
    /**
     * Final, so the highlighted row cannot change after the adapter is built.
     */
    public final Theme selectedTheme;
    public int primaryTextColor;
    public int selectedTextColor;
    public int selectedBackgroundColor;
    public int selectableBackground;

    public ThemeAdapter(Context context, Theme[] themes, Theme selectedTheme) {
        super(context, R.layout.theme_array_adapter, themes);

        this.selectedTheme = selectedTheme;
        context = getContext();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // One TypedValue is reused, so each resolved value is copied out before the next lookup
        // overwrites it.
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        primaryTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectedTextColor, typedValue, true);
        selectedTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectedItemBackgroundColor, typedValue, true);
        selectedBackgroundColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        // Kept as a resource id because the attribute names a drawable that is applied with
        // setBackgroundResource.
        selectableBackground = typedValue.resourceId;
    }

    @SuppressWarnings({"deprecation", "ConstantConditions"})
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        // The 56dp row height and the ViewHolder are set only on first inflation, and recycled
        // rows keep them.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.theme_array_adapter, null);
            convertView.setTag(new ViewHolder(convertView));
            int height = AppUtils.dpToPx(56F);

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            convertView.setLayoutParams(layoutParams);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        ImageView imageView = viewHolder.imageView;
        TextView textView = viewHolder.textView;
        Theme theme = getItem(position);

        textView.setText(theme.stringResourceId);

        if (theme == selectedTheme) {
            convertView.setBackgroundColor(selectedBackgroundColor);
            textView.setTextColor(selectedTextColor);
        } else {
            convertView.setBackgroundResource(selectableBackground);
            Resources resources = context.getResources();
            ColorStateList colorStateList;

            // Below Android M the text colour list is built in code from the resolved colours.
            // From M on, the selector resource is loaded against the context theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                colorStateList = AppUtils.createColorStateList(resources,
                        primaryTextColor, selectedTextColor);
            } else {
                colorStateList = ResourcesCompat.getColorStateList(resources,
                        R.color.text_view_color_selector, context.getTheme());
            }

            textView.setTextColor(colorStateList);
        }

        // Runs for selected and unselected rows alike, so a recycled row always gets the tint of
        // the theme it now shows.
        int color = ContextCompat.getColor(context, theme.colorResourceId);
        Drawable drawable = imageView.getDrawable();
        AppUtils.setDrawableColor(drawable, color);

        return convertView;
    }

    public static class ViewHolder {
        public final ImageView imageView;
        public final TextView textView;

        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.image_view);
            textView = view.findViewById(R.id.text_view);
            AppUtils.applyTypeface(textView, AppUtils.robotoRegular);
        }
    }
}
