/*
 * Builds and shows an AlertDialog from its constructor, holding a title, a drag-and-drop
 * RecyclerView of ConverterAdapter items, an optional update notice and a themed button. When the
 * context is a MainActivity with an unseen notice, version data and a link are read from default
 * SharedPreferences. The notice is then added, the button opens a link, and a neutral button gets
 * an UpdateDialogClickListener. Otherwise the button gets an UpdateDialogViewClickListener after
 * show(). The visible dialog is a separate one created by the builder; this instance supplies the
 * inflater and context and is handed to that listener.
 */
package com.lorbevo.music;

import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.content.SharedPreferences;
import android.content.res.ColorStateList;
import android.net.Uri;
import android.preference.PreferenceManager;
import android.view.Gravity;
import android.view.LayoutInflater;
import android.view.View;
import android.widget.AbsListView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.appcompat.app.AlertDialog;
import androidx.appcompat.widget.AppCompatButton;
import androidx.core.view.ViewCompat;
import androidx.core.widget.TextViewCompat;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.animator.DraggableItemAnimator;
import com.h6ah4i.android.widget.advrecyclerview.draggable.RecyclerViewDragDropManager;

class UpdateDialog extends AlertDialog {
    public UpdateDialog(final Context context) {
        super(context, 0);
        // Stays 0 unless the notice branch reads a stored value. It is copied to a final local
        // before the neutral button listener captures it.
        int versionMp = 0;
        final AlertDialog.Builder builder = new AlertDialog.Builder(context);
        final LayoutInflater inflater = getLayoutInflater();
        // Inflated without a parent; it becomes the dialog body through builder.setView.
        final View custom = inflater.inflate(R.layout.problemscablesbeingphones, null);

        final LinearLayout layout = custom.findViewById(R.id.predominantlymagneticcoreslowlyplacedpapertape);

        final TextView txtTitle = new TextView(context);
        final LinearLayout.LayoutParams paramsTxt = new LinearLayout.LayoutParams(AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);
        paramsTxt.setMargins(10, 10, 10, 10);
        txtTitle.setLayoutParams(paramsTxt);
        txtTitle.setText(EncryptedStrings.get(context, R.string.SollaModifyClassicArmyNonuniform));

        //RecyclerView
        RecyclerView recyclerView = new RecyclerView(getContext());
        RecyclerView.LayoutManager mLayoutManager = new LinearLayoutManager(getContext());
        RecyclerViewDragDropManager mRecyclerViewDragDropManager = new RecyclerViewDragDropManager();
        RecyclerView.Adapter mAdapter = new ConverterAdapter(getContext());
        @SuppressWarnings("unchecked")
        RecyclerView.Adapter mWrappedAdapter = mRecyclerViewDragDropManager.createWrappedAdapter(mAdapter);
        final DraggableItemAnimator animator = new DraggableItemAnimator();

        recyclerView.setLayoutManager(mLayoutManager);
        recyclerView.setAdapter(mWrappedAdapter);  // requires *wrapped* adapter
        recyclerView.setItemAnimator(animator);
        // Attaches drag handling only after the wrapped adapter and the DraggableItemAnimator are
        // in place on the list.
        mRecyclerViewDragDropManager.attachRecyclerView(recyclerView);

        //Button
        final AppCompatButton btnMyApp = new AppCompatButton(context, null);
        btnMyApp.setText(EncryptedStrings.get(context, R.string.DimensionMistakeTopicsConclusions));

        btnMyApp.setAllCaps(false);
        // Requests one theme attribute with one default color resource for Globals.gTheme, and
        // uses entry 0 as the button's background tint.
        final int[] iconMP3Color = App.GetColorsForTheme(context,
                new int[]{R.attr.customAttrBtnMP3Color},
                new int[]{R.color.customColorBtnNormal},
                Globals.gTheme);

        ViewCompat.setBackgroundTintList(btnMyApp, ColorStateList.valueOf(iconMP3Color[0]));

        btnMyApp.setTextColor(App.GetColorsForTheme(context,
                new int[]{android.R.attr.textColorPrimary},
                new int[]{R.color.customColorTextPrimaryBlack},
                Globals.gTheme)[0]);


        //Check for update available TextView
        TextView txtUpdate = null;
        // Only a MainActivity context can show the notice. Any other context goes straight to the
        // plain button.
        if (context instanceof MainActivity)
            if (((MainActivity) context).hasUnseenNotice()) {
                //setup textView
                txtUpdate = new TextView(context);
                final SharedPreferences sharedPreferences = PreferenceManager.getDefaultSharedPreferences(context);
                // The version string, version number, direct-link flag and link are stored under
                // EncryptedStrings keys. They default to an empty string, 0, false and an empty
                // string when unset.
                final String versionMpt = sharedPreferences.getString(EncryptedStrings.get(context, R.string.FieldprogrammablePioneeringTelephoneMetaloxidesilicon), "");
                versionMp = sharedPreferences.getInt(EncryptedStrings.get(context, R.string.RuleSanfordSir), 0);
                final boolean useDirectLink = sharedPreferences.getBoolean(EncryptedStrings.get(context, R.string.ArpanetWrittenGame), false);
                final String link = sharedPreferences.getString(EncryptedStrings.get(context, R.string.TrackpadVoordeThroughsiliconEthernetPlanar), "");

                txtUpdate.setTextSize(2.131166E09F);
                txtUpdate.setGravity(Gravity.CENTER);
                TextViewCompat.setTextAppearance(txtUpdate, android.R.style.TextAppearance_Holo_Small);
                txtUpdate.setSingleLine();
                // Builds the notice as two label groups from the same decrypted fragments. The
                // first group uses fixed literals and the second uses the stored versionMpt and
                // versionMp.
                txtUpdate.setText(EncryptedStrings.get(context, R.string.NicholasProliferationRediscoveredAdslConcise)
                        + EncryptedStrings.get(context, R.string.ChooseCalculiHaue) + " 4.8 "
                        + EncryptedStrings.get(context, R.string.QualcommsComparativelyHardwarerelated) + "226"
                        + EncryptedStrings.get(context, R.string.CaptureElectricalSmallerBibcodeecsinak) + " "
                        + EncryptedStrings.get(context, R.string.UnderstandSummingAberdeenIeee)
                        + EncryptedStrings.get(context, R.string.ChooseCalculiHaue) + " " + versionMpt + " "
                        + EncryptedStrings.get(context, R.string.QualcommsComparativelyHardwarerelated)
                        + versionMp + EncryptedStrings.get(context, R.string.CaptureElectricalSmallerBibcodeecsinak));

                //setup params
                final LinearLayout.LayoutParams params = new LinearLayout.LayoutParams(
                        AbsListView.LayoutParams.MATCH_PARENT, AbsListView.LayoutParams.WRAP_CONTENT);

                txtUpdate.setLayoutParams(params);

                // The button label and its click target both follow useDirectLink. True opens the
                // stored link, and false opens a URL held in a string resource.
                if (useDirectLink)
                    btnMyApp.setText(EncryptedStrings.get(context, R.string.ImpressionsGoldenPhonesPrincipes));
                else
                    btnMyApp.setText(EncryptedStrings.get(context, R.string.ManufactureMoveNonenglishbased));

                btnMyApp.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View v) {
                        if (!useDirectLink)
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(EncryptedStrings.get(context, R.string.IdeasRemainedBoardFunctionalDart))));
                        else
                            context.startActivity(new Intent(Intent.ACTION_VIEW, Uri.parse(link)));
                    }
                });
            }

        // The children are added in the order title, list, optional notice, button, which fixes
        // their order in the container.
        layout.addView(txtTitle);
        layout.addView(recyclerView);

        if (txtUpdate != null)
            layout.addView(txtUpdate);
        layout.addView(btnMyApp);

        builder.setView(custom);
        // Passing a null listener leaves the OK button with only the standard AlertDialog
        // behaviour of closing the dialog.
        builder.setPositiveButton(android.R.string.ok, null);
        // The neutral button exists only when the notice is shown, and it receives the version
        // number read from preferences.
        if (txtUpdate != null) {
            final int finalVersionMp = versionMp;
            builder.setNeutralButton(EncryptedStrings.get(context, R.string.PythonSocalledRelay),
                    new UpdateDialogClickListener(context, finalVersionMp, 0));
        }

        final Dialog dialog = builder.create();

        // The dialog is created and shown before the fallback listener is attached, so that
        // listener gets the live dialog.
        dialog.show();

        // Without the notice, the button got no click handler above, so it gets one here holding
        // this instance, the button, the context and the shown dialog.
        if (txtUpdate == null) {
            btnMyApp.setOnClickListener(new UpdateDialogViewClickListener(this, btnMyApp, context, dialog, 0));
        }
    }
}
