/*
 * Shows a single-choice dialog for picking the sound of the work or rest phase, reading the phase,
 * the sound list and the current sound from its arguments. Tapping a premium sound that is not
 * bought opens the shop and closes the dialog. Any other tap stores the choice in OptionsStore,
 * marks it in the adapter and previews it. Previews run through one SoundPool at a time: playSound
 * replaces it, onPause and onResume pause and resume its streams, and onDismiss releases it before
 * passing the dismissal on to the activity.
 */
package app.options;

import android.app.Dialog;
import android.content.Context;
import android.content.DialogInterface;
import android.content.res.Resources;
import android.media.AudioManager;
import android.media.SoundPool;
import android.os.Bundle;
import android.os.Parcelable;
import android.util.TypedValue;
import android.widget.Button;


import androidx.appcompat.app.AlertDialog;
import androidx.fragment.app.DialogFragment;
import androidx.fragment.app.FragmentActivity;

import app.shop.ProductKind;
import app.shop.ShopItem;
import app.shop.FeatureGate;

import com.melsavo.wefocus.R;

import java.util.Arrays;

public class SoundPickerDialogFragment extends DialogFragment {
    public SoundPickerAdapter adapter;
    /**
     * Holds the stream id returned by play. It is set from the load-complete listener, so it stays
     * 0 until loading finishes and again after the pool is released.
     */
    public int streamId;
    public SoundPool soundPool;
    public int positiveButtonSelector;
    public int positiveTextColor;

    @SuppressWarnings("deprecation")
    @Override
    public Dialog onCreateDialog(Bundle bundle) {
        Context context = getContext();

        TypedValue typedValue = new TypedValue();
        Resources.Theme theme = context.getTheme();

        theme.resolveAttribute(R.attr.dialogPositiveButtonTextColor, typedValue, true);
        positiveTextColor = typedValue.data;

        theme.resolveAttribute(R.attr.dialogPositiveButtonSelector, typedValue, true);
        positiveButtonSelector = typedValue.resourceId;

        Bundle argument = getArguments();
        PomodoroState state = argument.getParcelable(
                "INTENT_EXTRA_POMODORO_STATE");
        Parcelable[] parcelables = argument.getParcelableArray(
                "INTENT_EXTRA_SOUNDS");
        final SoundTheme[] sounds = AppUtils.toSoundArray(parcelables);
        SoundTheme selectedSound = argument.getParcelable(
                "INTENT_EXTRA_SELECTED_SOUND");
        int titleResourceId = (state == PomodoroState.Work) ?
                R.string.sound_for_work : R.string.sound_for_rest;
        // indexOf gives -1 when the current sound is not in the list, and that leaves no item
        // checked.
        int selectedIndex = Arrays.asList(sounds).indexOf(selectedSound);
        adapter = new SoundPickerAdapter(context, sounds, selectedSound);

        AlertDialog.Builder builder = new AlertDialog.Builder(context);
        builder.setTitle(titleResourceId);
        DialogInterface.OnClickListener listener =
                (dialog, which) -> onSoundSelected(sounds, state, dialog, which);
        builder.setSingleChoiceItems(adapter, selectedIndex, listener);
        // The OK button needs no action of its own: choices are saved on each tap, and pressing it
        // only closes the dialog.
        builder.setPositiveButton(android.R.string.ok, (dialog, which) -> {});
        final AlertDialog alertDialog = builder.create();
        // getButton returns the button only once the dialog has been shown, so the positive button
        // is styled from the show listener.
        alertDialog.setOnShowListener(dialogInterface -> {
            Button button = alertDialog.getButton(DialogInterface.BUTTON_POSITIVE);
            button.setTextColor(positiveTextColor);
            button.setBackgroundResource(positiveButtonSelector);
        });

        return alertDialog;
    }

    public void onSoundSelected(SoundTheme[] sounds, PomodoroState state,
                                DialogInterface dialog,
                                int which) {
        SoundTheme selectedSound = sounds[which];

        if (selectedSound.premium && !FeatureGate.isPurchased(ProductKind.Sound)) {
            FeatureGate.openShop(getFragmentManager(), ShopItem.Sound);
            dismiss();
            return;
        }

        // Any state other than Work is stored as the rest sound.
        if (state == PomodoroState.Work) {
            OptionsStore.INSTANCE.setWorkSound(selectedSound);
        } else {
            OptionsStore.INSTANCE.setRestSound(selectedSound);
        }

        // Tapping the sound that is already marked leaves a running preview alone instead of
        // restarting it. If no pool exists, the sound is played again.
        if (adapter.selectedSound != selectedSound) {
            adapter.selectedSound = selectedSound;
            adapter.notifyDataSetChanged();
        } else if (soundPool != null) {
            return;
        }

        playSound(selectedSound);
    }

    @Override
    public void onPause() {
        super.onPause();

        if (soundPool != null) {
            // autoPause pauses all active streams of the pool and autoResume in onResume restarts
            // them, so previews stop while the fragment is not in the foreground.
            soundPool.autoPause();
        }
    }

    @Override
    public void onResume() {
        super.onResume();

        if (soundPool != null) {
            soundPool.autoResume();
        }
    }

    public final void playSound(SoundTheme sound) {
        // The previous pool is stopped and released first, so at most one preview plays.
        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
            soundPool = null;
            streamId = 0;
        }

        // When the id is rejected, the method returns with soundPool left null, so a later tap on
        // the same sound runs playSound again.
        if (!AppUtils.isNonZero(sound.soundResourceId)) {
            return;
        }

        final int numberOfStreams = 5;
        soundPool = new SoundPool(numberOfStreams, AudioManager.STREAM_MUSIC, 0);
        Context context = getContext();
        // load returns a sample id, which play takes; play returns the stream id that stop takes.
        soundPool.load(context, sound.soundResourceId, 1);
        // A loop count of -1 repeats the sample until stop is called, at full volume on both
        // channels and at normal rate.
        soundPool.setOnLoadCompleteListener((pool, sampleId, status) ->
                streamId = soundPool.play(sampleId, 1F, 1F, 0, -1, 1F));
    }

    @Override
    public void onDismiss(DialogInterface dialog) {
        super.onDismiss(dialog);

        if (soundPool != null) {
            soundPool.stop(streamId);
            soundPool.release();
            soundPool = null;
            streamId = 0;
        }

        FragmentActivity activity = getActivity();

        // The dismissal is forwarded only when the host activity implements OnDismissListener.
        if (activity instanceof DialogInterface.OnDismissListener) {
            ((DialogInterface.OnDismissListener) activity).onDismiss(dialog);
        }
    }
}
