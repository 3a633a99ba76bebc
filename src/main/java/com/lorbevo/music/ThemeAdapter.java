/*
 * Shows a list of theme previews, one card per entry in the themes array, and applies whichever
 * the user taps. Each call to getView builds a new card tree, ignoring convertView, and colors it
 * from the theme at that list position through App.GetColorsForTheme. The card is tagged with its
 * Integer position. On a click, onClick writes that position to Globals.gTheme and asks the owning
 * fragment to save and restart, so the list position doubles as the theme index.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.BaseAdapter;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.fragment.app.Fragment;

public class ThemeAdapter extends BaseAdapter implements View.OnClickListener {
    public final Context context;
    public final String[] themes;
    /**
     * onClick casts this to PreferencesFragment, so any other Fragment type here throws
     * ClassCastException on the first card click.
     */
    public final Fragment fragment;

    public ThemeAdapter(Context context, Fragment fragment) {
        this.context = context;
        this.fragment = fragment;
        // The array order defines the theme index for all 18 labels, since each position is passed
        // to the color lookup and stored as Globals.gTheme; reordering entries relabels themes.
        this.themes = new String[]{EncryptedStrings.get(context, R.string.WolffComputerlFactorPortrait),
                EncryptedStrings.get(context, R.string.TablesThoseWorld),
                EncryptedStrings.get(context, R.string.OftenTransferSine),
                EncryptedStrings.get(context, R.string.MultContributionsHelpPiezotronics),
                EncryptedStrings.get(context, R.string.MidPublicationMercuryMixingLord),
                EncryptedStrings.get(context, R.string.MedievalFactoryWebcamCaptureWiley),
                EncryptedStrings.get(context, R.string.WietItsRemoteDependingGreatly),
                EncryptedStrings.get(context, R.string.SystemsProductsFactory),
                EncryptedStrings.get(context, R.string.MethodSinceMovingLighterDue),
                EncryptedStrings.get(context, R.string.SupportOxideMnemonicProjectNot),
                EncryptedStrings.get(context, R.string.AdvanceFollowsDatabase),
                EncryptedStrings.get(context, R.string.PlacedGivingEnglandActivate),
                EncryptedStrings.get(context, R.string.SpecificallySanKhzOperationalAdvancements),
                EncryptedStrings.get(context, R.string.CodecrackingAccountsResearchAllelectricHistorical),
                EncryptedStrings.get(context, R.string.NiemanFranceSupportSayCirculated),
                EncryptedStrings.get(context, R.string.IntroducedJapanPositiveRadionavigationEbook),
                EncryptedStrings.get(context, R.string.ThereLanguageFortranStatement),
                EncryptedStrings.get(context, R.string.SataContainedSomethingOperate)};
    }

    @Override
    public int getCount() {
        // Positions run from 0 to themes.length - 1, which keeps every index used in getView
        // inside the themes array.
        return themes.length;
    }

    @Override
    public Object getItem(int position) {
        return themes[position];
    }

    @Override
    public long getItemId(int position) {
        // The id is the position itself, matching the index that a click stores.
        return position;
    }

    @Override
    public View getView(int position, View convertView, ViewGroup parent) {

        App.GetDPtoPixel(context, 10);
        // A fresh card is created on every call, so scrolling rebuilds the whole preview rather
        // than recoloring a recycled view.
        CardView cardView = new CardView(context, null);
        cardView.setRadius(App.GetDPtoPixel(context, 10));
        cardView.setClickable(true);
        LinearLayout mainLayout = new LinearLayout(context);
        // -1 and -2 are MATCH_PARENT and WRAP_CONTENT; the card fills the width and is 80dp tall.
        LinearLayout.LayoutParams mainLayoutParam = new LinearLayout.LayoutParams(-1, App.GetDPtoPixel(context, 80));
        mainLayout.setLayoutParams(mainLayoutParam);
        mainLayout.setOrientation(LinearLayout.VERTICAL);
        mainLayout.setGravity(Gravity.CENTER);
        LinearLayout bottomLayout = new LinearLayout(context);
        ViewGroup.LayoutParams param = new LinearLayout.LayoutParams(-1, -2);
        bottomLayout.setLayoutParams(param);
        bottomLayout.setOrientation(LinearLayout.HORIZONTAL);
        bottomLayout.setGravity(Gravity.CENTER);
        TextView textView = new TextView(context);
        param = new ViewGroup.LayoutParams(-2, -1);
        textView.setLayoutParams(param);
        textView.setGravity(Gravity.CENTER);
        textView.setWidth(App.GetDPtoPixel(context, 50));

        int buttonHeight = App.GetDPtoPixel(context, 42);

        Button buttonThemeAwsome = new AppCompatButton(context, null);
        buttonThemeAwsome.setHeight(buttonHeight);
        buttonThemeAwsome.setTypeface(Globals.awsomeFont);
        buttonThemeAwsome.setText(EncryptedStrings.get(context, R.string.ChallengeCalculateAlu));
        // Non-clickable buttons do not consume touches, so a tap anywhere on the card reaches the
        // card's own listener.
        buttonThemeAwsome.setClickable(false);
        Button buttonThemeMario = new AppCompatButton(context, null);
        buttonThemeMario.setHeight(buttonHeight);
        buttonThemeMario.setTypeface(Globals.awsomeFont);
        buttonThemeMario.setText(EncryptedStrings.get(context, R.string.SpendNeedSupersededMitHans));
        buttonThemeMario.setClickable(false);
        Button buttonThemeFire = new AppCompatButton(context, null);
        buttonThemeFire.setHeight(buttonHeight);
        buttonThemeFire.setTypeface(Globals.awsomeFont);
        buttonThemeFire.setText(EncryptedStrings.get(context, R.string.NetworkingPracticalDoll));
        buttonThemeFire.setClickable(false);
        // Determinate horizontal bar; with max 100 and progress 50 it shows the theme's progress
        // drawable half filled.
        ProgressBar progressBar = new ProgressBar(context, null, 0, R.style.Widget_AppCompat_ProgressBar_Horizontal);
        progressBar.setLayoutParams(new ViewGroup.LayoutParams(-1, App.GetDPtoPixel(context, 10)));
        progressBar.setIndeterminate(false);
        View viewColor = new View(context);
        viewColor.setLayoutParams(new ViewGroup.LayoutParams(-1, App.GetDPtoPixel(context, 10)));

        // Child order gives the card's layout from top to bottom: progress bar, then the row of
        // label and three buttons, then a 10dp color strip.
        mainLayout.addView(progressBar);
        mainLayout.addView(bottomLayout);
        mainLayout.addView(viewColor);
        bottomLayout.addView(textView);
        bottomLayout.addView(buttonThemeAwsome);
        bottomLayout.addView(buttonThemeMario);
        bottomLayout.addView(buttonThemeFire);
        cardView.addView(mainLayout);

        // Card and label colors are fixed at white and black for every theme, so only the tints
        // below differ between rows.
        int backgroundColor = ContextCompat.getColor(context, android.R.color.white);
        int textColor = ContextCompat.getColor(context, android.R.color.black);

        // Result indices used below are 1 for colorPrimaryDark, 3 for colorAccent and 4 for
        // customAttrColorPrimaryLight.
        int[] attributeAray = new int[]{
                R.attr.colorPrimary,
                R.attr.colorPrimaryDark,
                android.R.attr.textColorPrimary,
                R.attr.colorAccent,
                R.attr.customAttrColorPrimaryLight,
                R.attr.customAttrBtnMP3QueuedColor,
                R.attr.customAttrBtnMP3DownloadedColor
        };
        // Parallel to attributeAray, one white entry per attribute, so both arrays must keep the
        // same length.
        int[] defaultColor = new int[]{
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white
        };
        // position selects the theme whose attributes are read, e.g. row 2 yields the third
        // theme's colors.
        int[] colors = App.GetColorsForTheme(context, attributeAray, defaultColor, position);

        progressBar.setProgressDrawable(App.createDrawable(context, position));
        progressBar.setMax(100);
        progressBar.setProgress(50);
        textView.setBackgroundColor(backgroundColor);
        textView.setTextColor(textColor);
        cardView.setCardBackgroundColor(backgroundColor);

        viewColor.setBackgroundColor(colors[3]);
        // A one-attribute lookup returns a one-element array; its textColorPrimary, paired with
        // customColorPrimary, builds the card's pressed-state foreground.
        cardView.setForeground(App.CreateStateListDrawable(App.GetColorsForTheme(context, new int[]{android.R.attr.textColorPrimary},
                new int[]{R.color.customColorPrimary}, position)[0]));
        // The outer two buttons use the dark primary color with white text, while the middle one
        // uses the light primary color with black text.
        ViewCompat.setBackgroundTintList(buttonThemeAwsome, ColorStateList.valueOf(colors[1]));
        ViewCompat.setBackgroundTintList(buttonThemeMario, ColorStateList.valueOf(colors[4]));
        ViewCompat.setBackgroundTintList(buttonThemeFire, ColorStateList.valueOf(colors[1]));
        buttonThemeAwsome.setTextColor(backgroundColor);
        buttonThemeMario.setTextColor(textColor);
        buttonThemeFire.setTextColor(backgroundColor);


        // onClick reads this Integer tag back as the theme index.
        cardView.setTag(position);
        textView.setText(themes[position]);
        cardView.setOnClickListener(this);
        cardView.setTag(position);
        return cardView;
    }

    @Override
    public void onClick(View v) {
        // Views without an Integer tag are ignored, so a tag of any other type never reaches the
        // cast below.
        if (v.getTag() == null || !(v.getTag() instanceof Integer)) {
            return;
        }
        // The theme index must be stored before saveThemeAndRestart(true) runs, because the save
        // step follows this assignment.
        Globals.gTheme = (Integer) v.getTag();
        ((PreferencesFragment) fragment).saveThemeAndRestart(true);
    }
}
