/*
 * A list adapter that offers eighteen themes, each drawn as a card whose colors come from the
 * theme's index. getView builds a fresh card every time, with a progress-bar preview, the theme
 * name, three buttons and an accent line. Tapping a card stores its index in
 * DeviceDeliveredStatementChange.gTheme and asks the fragment to save the theme and restart, so
 * the fragment must be a RojasEadieErrors.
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

/**
 * The adapter itself is the click listener, so one instance handles the clicks of every card it
 * creates.
 */
public class JumpedProjectorSchematic extends BaseAdapter implements View.OnClickListener{

	public final Context context;
    public final Fragment fragment;
    /**
     * Theme display names. An array index is the theme number passed to GetColorsForTheme and
     * createDrawable and stored in gTheme.
     */
    public final String[] themes;
	
	public JumpedProjectorSchematic(Context c, Fragment f) {
		context = c;
        fragment = f;
        themes = new String[]{
                DocumentaImagePentiumAddingJournal.get(context, R.string.SquareExploreComes),
                DocumentaImagePentiumAddingJournal.get(context, R.string.MiddleRayhanDevelopment),
                DocumentaImagePentiumAddingJournal.get(context, R.string.RapidArpaBjt),
                DocumentaImagePentiumAddingJournal.get(context, R.string.FreeWorkingControllerFromeRoss),
                DocumentaImagePentiumAddingJournal.get(context, R.string.UniversityCrackedDeniseArrangements),
                DocumentaImagePentiumAddingJournal.get(context, R.string.WillNextWhenever),
                DocumentaImagePentiumAddingJournal.get(context, R.string.AssistStudyVarietiesMark),
                DocumentaImagePentiumAddingJournal.get(context, R.string.PerformingEuropeanSchedulingGirvan),
                DocumentaImagePentiumAddingJournal.get(context, R.string.UnlikeSoftwarerelatedRandomCounterpartsCellular),
                DocumentaImagePentiumAddingJournal.get(context, R.string.FromHarryDoing),
                DocumentaImagePentiumAddingJournal.get(context, R.string.ScalesSaxenaJacquardsAis),
                DocumentaImagePentiumAddingJournal.get(context, R.string.EntscheidungsproblemExperimentalGroundKhzJacquard),
                DocumentaImagePentiumAddingJournal.get(context, R.string.ChrisExampleVgaTommySoftwares),
                DocumentaImagePentiumAddingJournal.get(context, R.string.UnlikeFieldMetastabilityArtProgrammer),
                DocumentaImagePentiumAddingJournal.get(context, R.string.ServedAboutAdmiralPmid),
                DocumentaImagePentiumAddingJournal.get(context, R.string.ConvertedHardwareLoopSiliconbasedContributions),
                DocumentaImagePentiumAddingJournal.get(context, R.string.PdfRandellReduction),
                DocumentaImagePentiumAddingJournal.get(context, R.string.PlacedExperienceExecutingNotice)
                                                                    };
	}

    @Override
	public final int getCount() {
		return themes.length;
	}
	
    @Override
	public final Object getItem(int position) {
		// A position outside 0 to 17 throws ArrayIndexOutOfBoundsException.
		return themes[position];
	}
	
    @Override
	public final long getItemId(int position) {
		// The id equals the position, which is also the theme number.
		return position;
	}
	
    @Override
    public final View getView(int position, View convertView, ViewGroup parent) {
        App.GetDPtoPixel(context, 10);

        // Create Card:
        final int cornerRadiusDp=10;

        CardView cv = new CardView(context);
        cv.setRadius(App.GetDPtoPixel(context, cornerRadiusDp));
        cv.setClickable(true);

        // Create base layout:
        LinearLayout l = new LinearLayout(context);

        // The content is a fixed 80dp tall, whatever the text size.
        LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT,App.GetDPtoPixel(context, 80));
        l.setLayoutParams(layoutParams);
        l.setOrientation(LinearLayout.VERTICAL);
        l.setGravity(Gravity.CENTER);

        // Create title area and buttons
        LinearLayout hLayout = new LinearLayout(context);

        layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        hLayout.setLayoutParams(layoutParams);
        hLayout.setOrientation(LinearLayout.HORIZONTAL);
        hLayout.setGravity(Gravity.CENTER);

        TextView themeDescription = new TextView(context);
        ViewGroup.LayoutParams mainLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT,ViewGroup.LayoutParams.MATCH_PARENT);
        themeDescription.setLayoutParams(mainLp);
        themeDescription.setGravity(Gravity.CENTER);
        // The name label gets a fixed width of 50dp inside the centered row.
        themeDescription.setWidth(App.GetDPtoPixel(context, 50));

        int BTN_HEIGHT = App.GetDPtoPixel(context, 42);
        AppCompatButton baseTheme = new AppCompatButton(context,null);
        baseTheme.setHeight(BTN_HEIGHT);
        baseTheme.setTypeface(DeviceDeliveredStatementChange.awsomeFont);
        baseTheme.setText(DocumentaImagePentiumAddingJournal.get(context, R.string.DataWhereinGive));
        // The buttons are not clickable, so they do not consume taps, and a tap on them reaches
        // the card's click listener.
        baseTheme.setClickable(false);

        AppCompatButton actionButton = new AppCompatButton(context,null);
        actionButton.setHeight(BTN_HEIGHT);
        actionButton.setTypeface(DeviceDeliveredStatementChange.awsomeFont);
        actionButton.setText(DocumentaImagePentiumAddingJournal.get(context, R.string.CertainlyCodebreakingOughtredIncrementHis));
        actionButton.setClickable(false);

        AppCompatButton downloadButton = new AppCompatButton(context,null);
        downloadButton.setHeight(BTN_HEIGHT);
        downloadButton.setTypeface(DeviceDeliveredStatementChange.awsomeFont);
        downloadButton.setText(DocumentaImagePentiumAddingJournal.get(context, R.string.SmartwatchDecisionUsesDecConcurrently));
        downloadButton.setClickable(false);

        ProgressBar h = new ProgressBar(context,null,android.R.attr.progressBarStyleHorizontal);
        mainLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.GetDPtoPixel(context, 10));
        h.setLayoutParams(mainLp);
        h.setIndeterminate(false);

        View bottomLine = new View(context);
        mainLp = new ViewGroup.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.GetDPtoPixel(context, 10));
        bottomLine.setLayoutParams(mainLp);

        l.addView(h);
        l.addView(hLayout);
        l.addView(bottomLine);

        hLayout.addView(themeDescription);
        hLayout.addView(baseTheme);
        hLayout.addView(actionButton);
        hLayout.addView(downloadButton);

        // Add everything to holder cardView:
        cv.addView(l);

        // Set actual input data about themes:
        final int[] colorsToFetch = new int[]{
                R.attr.colorPrimary, R.attr.colorPrimaryDark, android.R.attr.textColorPrimary,
                R.attr.colorAccent,
                R.attr.customAttrColorPrimaryLight,
                R.attr.customAttrBtnMP3QueuedColor,
                R.attr.customAttrBtnMP3DownloadedColor
        };

        // Default colors, paired by index with the attributes above; every one is white.
        int[] defaultColors = new int[]{
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white,
                android.R.color.white
        };

        // position selects which theme's values are resolved, so each card previews its own theme
        // rather than the current one.
        int[] finalColors = App.GetColorsForTheme(context, colorsToFetch, defaultColors, position);

        // The bar shows a fixed 50 out of 100, so it only previews the theme's progress drawable.
        h.setProgressDrawable(App.createDrawable(context, position));

        h.setMax(100);
        h.setProgress(50);

        // The label and card background are white and the label text is black for every theme.
        // Only the bar, the bottom line, the button tints and the foreground vary by theme.
        int darkThemeBackgroundColor = ContextCompat.getColor(context, android.R.color.white);
        int darkThemeTextColor = ContextCompat.getColor(context, android.R.color.black);

        /** Set theme **/
        themeDescription.setBackgroundColor(darkThemeBackgroundColor);
        themeDescription.setTextColor(darkThemeTextColor);
        cv.setCardBackgroundColor(darkThemeBackgroundColor);

        bottomLine.setBackgroundColor(finalColors[3]);//accent color
        final int[] colorsToFetch2 = new int[]{
                android.R.attr.textColorPrimary
        };

        int[] defaultColors2 = new int[]{
                R.color.customColorPrimary
        };

        // This second lookup resolves only the theme's primary text color, with customColorPrimary
        // as its default, for use as the card's foreground drawable.
        int[] finalColors2 = App.GetColorsForTheme(context, colorsToFetch2, defaultColors2, position);

        cv.setForeground(App.CreateStateListDrawable(finalColors2[0]));//text color primary.
        ViewCompat.setBackgroundTintList(baseTheme, ColorStateList.valueOf(finalColors[1]));
        ViewCompat.setBackgroundTintList(actionButton, ColorStateList.valueOf(finalColors[4]));
        ViewCompat.setBackgroundTintList(downloadButton, ColorStateList.valueOf(finalColors[1]));
        // Buttons tinted with primary-dark get white text, while the light-tinted action button
        // gets black text.
        baseTheme.setTextColor(darkThemeBackgroundColor);
        actionButton.setTextColor(darkThemeTextColor);
        downloadButton.setTextColor(darkThemeBackgroundColor);

        // The card holds the position so clicks on it select the theme.
        cv.setTag(position);
        themeDescription.setText(themes[position]);
        cv.setTag(position);
        cv.setOnClickListener(this);

		return cv;
	}

    /**
     * Views without an Integer tag are ignored. The cast to RojasEadieErrors throws
     * ClassCastException if the fragment given to the constructor is of another type.
     */
    @Override
    public final void onClick(View v) {
        if (v.getTag()!=null && v.getTag() instanceof Integer) {
            DeviceDeliveredStatementChange.gTheme = (Integer)v.getTag();
            ((RojasEadieErrors)fragment).saveThemeAndRestart(true);
        }
    }
}
