/*
 * Builds the rows of a sound picker list from an array of SoundTheme items. The constructor
 * resolves theme colours and drawables once into fields, and getView reuses them for every row. It
 * inflates a row only when no recycled view is given, and it keeps the row's child views in a
 * ViewHolder tag. The row holding selectedSound gets flat selected colours. Other rows get a
 * pressable background and state-based colours, and premium sounds not yet bought show a lock
 * icon. Callers may change selectedSound and call notifyDataSetChanged to redraw.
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

import androidx.core.content.res.ResourcesCompat;

import app.shop.ProductKind;
import app.shop.FeatureGate;

import com.melsavo.wefocus.R;

public class SoundPickerAdapter extends ArrayAdapter<SoundTheme> {
    /**
     * Compared by reference in getView, so only a row whose item is this very object is drawn as
     * selected.
     */
    public SoundTheme selectedSound;
    public int primaryTextColor;
    public int selectedTextColor;
    public int selectedIconColor;
    public int selectedBackgroundColor;
    /**
     * Holds a resource id rather than a colour, because the attribute points to a drawable that is
     * applied with setBackgroundResource.
     */
    public int selectableBackground;
    public int greyIconColor;
    public int lockedIconResourceId;

    public SoundPickerAdapter(Context context, SoundTheme[] sounds, SoundTheme selectedSound) {
        super(context, R.layout.sound_array_adapter, sounds);

        this.selectedSound = selectedSound;
        context = getContext();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        // One TypedValue is reused for every lookup, so each resolved value is copied into its
        // field before the next resolveAttribute call overwrites it.
        theme.resolveAttribute(R.attr.primaryTextColor, typedValue, true);
        primaryTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectedTextColor, typedValue, true);
        selectedTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectedIconColor, typedValue, true);
        selectedIconColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectedItemBackgroundColor, typedValue, true);
        selectedBackgroundColor = typedValue.data;

        theme.resolveAttribute(R.attr.selectableItemBackground, typedValue, true);
        // resourceId is read here instead of data because the attribute names a drawable, not a
        // colour.
        selectableBackground = typedValue.resourceId;

        theme.resolveAttribute(R.attr.greyIconColor, typedValue, true);
        greyIconColor = typedValue.data;

        theme.resolveAttribute(R.attr.greyIconColor, typedValue, true);
        greyIconColor = typedValue.data;

        theme.resolveAttribute(R.attr.smallLockedIcon, typedValue, true);
        lockedIconResourceId = typedValue.resourceId;
    }

    @SuppressWarnings("deprecation")
    @Override
    public View getView(int position, View convertView, ViewGroup parent) {
        Context context = getContext();

        // Recycled rows already carry a ViewHolder tag and the 56dp layout, so both are set up
        // only when a row is first inflated.
        if (null == convertView) {
            convertView = LayoutInflater.from(context).inflate(R.layout.sound_array_adapter, null);
            convertView.setTag(new ViewHolder(convertView));
            int height = AppUtils.dpToPx(56F);

            AbsListView.LayoutParams layoutParams = new AbsListView.LayoutParams(
                    ViewGroup.LayoutParams.MATCH_PARENT, height);
            convertView.setLayoutParams(layoutParams);
        }

        ViewHolder viewHolder = (ViewHolder) convertView.getTag();
        TextView textView = viewHolder.textView;
        ImageView imageView = viewHolder.imageView;
        SoundTheme sound = getItem(position);
        Resources resources = context.getResources();

        // The end drawable is set on every call, including the clear in the else branch, so a
        // recycled row that showed a lock does not keep it for a free or bought sound.
        if (sound.premium && !FeatureGate.isPurchased(ProductKind.Sound)) {
            textView.setCompoundDrawablesWithIntrinsicBounds(
                    0, 0, lockedIconResourceId, 0);
        } else {
            textView.setCompoundDrawablesWithIntrinsicBounds(0, 0, 0, 0);
        }

        textView.setText(sound.stringResourceId);

        if (sound == selectedSound) {
            convertView.setBackgroundColor(selectedBackgroundColor);
            textView.setTextColor(selectedTextColor);

            imageView.setImageResource(selectedSound.iconResourceId);
            imageView.setColorFilter(selectedIconColor);
        } else {
            convertView.setBackgroundResource(selectableBackground);
            // Removes any tint left over from when this recycled row was the selected one.
            imageView.clearColorFilter();
            ColorStateList colorStateList;

            // Below Android M the icon selector and the text colour list are built in code from
            // the resolved colours. From M on, selector resources are loaded instead, and the text
            // selector is resolved against the current theme.
            if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
                Drawable selectorDrawable = AppUtils.createSelectorDrawable(context.getResources(),
                        sound.iconResourceId, greyIconColor, selectedIconColor);
                imageView.setImageDrawable(selectorDrawable);
                colorStateList = AppUtils.createColorStateList(resources,
                        primaryTextColor, selectedTextColor);
            } else {
                imageView.setImageResource(sound.iconSelectorResourceId);
                colorStateList = ResourcesCompat.getColorStateList(resources,
                        R.color.text_view_color_selector, context.getTheme());
            }

            textView.setTextColor(colorStateList);
        }

        return convertView;
    }

    public static class ViewHolder {
        public final TextView textView;
        public final ImageView imageView;

        /**
         * Finds the row's views once and sets the regular Roboto typeface on the label, so getView
         * does not search the layout on every bind.
         */
        public ViewHolder(View view) {
            imageView = view.findViewById(R.id.image_view);
            textView = view.findViewById(R.id.text_view);
            AppUtils.applyTypeface(textView, AppUtils.robotoRegular);
        }
    }
}
