/*
 * Shows a list of theme previews, one card per entry of labels. getView builds each card from
 * scratch, using its position as the theme index for colours and the progress drawable. Each card
 * shows a half-filled progress bar, a row with the label and three non-clickable sample buttons,
 * and a coloured bottom strip. Tapping a card stores its position in the static
 * AppConstants.selectedThemeIndex and calls applyTheme(true) on the owning fragment.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

public class ThemeListAdapter extends BaseAdapter implements View.OnClickListener {

    /**
     * onClick casts this to ThemeFragment, so another fragment type makes a tap throw
     * ClassCastException.
     */
    private final Fragment fragment;
    private final Context context;
    private final String [] labels;

    ThemeListAdapter(Context context, Fragment fragment){
        this.context = context;
        this.fragment = fragment;
        // Eighteen theme names. The position that indexes this array is also passed to
        // AppUtils.resolveThemeColors and createProgressDrawable as the theme index, so entry n is
        // shown in theme n's colours.
        labels = new String [] {
                AppStrings.get(context, 2131952353), AppStrings.get(context, 2131952475),
                AppStrings.get(context, 2131952338), AppStrings.get(context, 2131952174),
                AppStrings.get(context, 2131952015), AppStrings.get(context, 2131952533),
                AppStrings.get(context, 2131951780), AppStrings.get(context, 2131951835),
                AppStrings.get(context, 2131952385), AppStrings.get(context, 2131951628),
                AppStrings.get(context, 2131951685), AppStrings.get(context, 2131951619),
                AppStrings.get(context, 2131951766), AppStrings.get(context, 2131951904),
                AppStrings.get(context, 2131952290), AppStrings.get(context, 2131951622),
                AppStrings.get(context, 2131952460), AppStrings.get(context, 2131952146),};
    }

    @Override
    public void onClick(View view) {
        // Only views tagged with an Integer, which getView sets on each card, change the theme.
        // The index is stored before applyTheme(true) is called.
        if (view.getTag() != null && view.getTag() instanceof Integer){
            AppConstants.selectedThemeIndex = (Integer) view.getTag();
            ((ThemeFragment)fragment).applyTheme(true);
        }
    }

    @Override
    public int getCount() {
        return labels.length;
    }

    @Override
    public Object getItem(int position) {
        return labels[position];
    }

    @Override
    public long getItemId(int position) {
        // The position is the id, since labels never change after construction.
        return position;
    }

    /**
     * Builds a new card tree on every call; the view argument is not reused, so scrolling
     * allocates fresh views each time.
     */
    @Override
    public View getView(int position, View view, ViewGroup viewGroup) {

        // set up the CardView
        final int DEFAULT_CARD_MARGIN = AppUtils.dpToPx(context, 10);
        CardView cardItem = new CardView(context);
        cardItem.setRadius(AppUtils.dpToPx(context, 10));
        cardItem.setClickable(true);

        // set up the main LinearLayout
        LinearLayout cardMainLayout = new LinearLayout(context);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 80));
        cardMainLayout.setLayoutParams(l);
        cardMainLayout.setOrientation(LinearLayout.VERTICAL);
        cardMainLayout.setGravity(Gravity.CENTER);

        // set up the buttons layout
        LinearLayout buttonsLayout = new LinearLayout(context);
        l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.WRAP_CONTENT);
        buttonsLayout.setLayoutParams(l);
        buttonsLayout.setOrientation(LinearLayout.HORIZONTAL);
        buttonsLayout.setGravity(Gravity.CENTER);

        TextView textView = new TextView(context);
        textView.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.MATCH_PARENT));
        textView.setGravity(Gravity.CENTER);
        // The label column is fixed at 50dp wide, with a white background and black text set
        // below.
        textView.setWidth(AppUtils.dpToPx(context, 50));

        final int BUTTON_DEFAULT_HEIGHT = AppUtils.dpToPx(context, 42);
        AppCompatButton normal = new AppCompatButton(context);
        normal.setHeight(BUTTON_DEFAULT_HEIGHT);
        normal.setTypeface(AppConstants.buttonTypeface);
        normal.setText(AppStrings.get(context, 2131952001));
        // The sample buttons are not clickable, so they don't take the tap and the card's click
        // listener receives it.
        normal.setClickable(false);

        AppCompatButton accent = new AppCompatButton(context);
        accent.setHeight(BUTTON_DEFAULT_HEIGHT);
        accent.setTypeface(AppConstants.buttonTypeface);
        accent.setText(AppStrings.get(context, 2131952229));
        accent.setClickable(false);

        AppCompatButton disabled = new AppCompatButton(context);
        disabled.setHeight(BUTTON_DEFAULT_HEIGHT);
        disabled.setTypeface(AppConstants.buttonTypeface);
        disabled.setText(AppStrings.get(context, 2131952030));
        disabled.setClickable(false);

        // Uses the horizontal style so setMax and setProgress below draw a partly filled bar, 10dp
        // high.
        ProgressBar progress = new ProgressBar(context, null, android.R.attr.progressBarStyleHorizontal);
        progress.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 10)));
        progress.setIndeterminate(false);

        View view1 = new View(context);
        view1.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 10)));

        cardMainLayout.addView(progress);
        cardMainLayout.addView(buttonsLayout);
        cardMainLayout.addView(view1);
        buttonsLayout.addView(textView);
        buttonsLayout.addView(normal);
        buttonsLayout.addView(accent);
        buttonsLayout.addView(disabled);

        cardItem.addView(cardMainLayout);

        final int WHITE = ContextCompat.getColor(context, android.R.color.white);
        final int BLACK = ContextCompat.getColor(context, android.R.color.black);

        // retrieve theme colors
        final int[] colors = AppUtils.resolveThemeColors(context,
                new int[] { 2130968893, 2130968895,
                        android.R.attr.textColorPrimary, 2130968861,
                        2130968982, 2130968980, 2130968979 },
                new int[] { android.R.color.white,
                        android.R.color.white,
                        android.R.color.white,
                        android.R.color.white,
                        android.R.color.white,
                        android.R.color.white,
                        android.R.color.white }, position);

        // give colors
        progress.setProgressDrawable(AppUtils.createProgressDrawable(context, position));
        progress.setMax(100);
        // A value of 50 out of 100 fills half the bar, so both the filled and empty parts of the
        // theme's progress drawable show.
        progress.setProgress(50);
        textView.setBackgroundColor(WHITE);
        textView.setTextColor(BLACK);
        cardItem.setCardBackgroundColor(WHITE);
        view1.setBackgroundColor(colors[3]);
        // The foreground uses the primary text colour resolved for this same theme position, not
        // the current theme.
        cardItem.setForeground(
                AppUtils.createForegroundDrawable(
                        AppUtils.resolveThemeColors(context,
                                new int[] {android.R.attr.textColorPrimary},
                                new int[] {2131100156},
                                position)[0]));
        // The normal and disabled samples share colors[1] with white text; the accent sample uses
        // colors[4] with black text.
        ViewCompat.setBackgroundTintList(normal, ColorStateList.valueOf(colors[1]));
        ViewCompat.setBackgroundTintList(accent, ColorStateList.valueOf(colors[4]));
        ViewCompat.setBackgroundTintList(disabled, ColorStateList.valueOf(colors[1]));
        normal.setTextColor(WHITE);
        accent.setTextColor(BLACK);
        disabled.setTextColor(WHITE);

        // add listener
        cardItem.setTag(position);
        textView.setText(labels[position]);
        cardItem.setOnClickListener(this);
        // The position tag is what onClick reads to pick the theme.
        cardItem.setTag(position);

        return cardItem;
    }

}
