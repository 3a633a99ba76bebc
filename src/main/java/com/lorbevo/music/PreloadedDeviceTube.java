/*
 * Supplies a RecyclerView with one card per converter number, in the order returned by
 * App.getConverterOrder, and lets the user reorder, enable or run each one. onCreateViewHolder
 * builds every row in code, and MyViewHolder finds the parts again by child index, so both must
 * keep the same layout tree. onBindViewHolder fills each row from the saved order, the
 * disabled-converter list and FinitestateCrackFourCamera statistics. It also stores the position
 * and the converter number in the button and toggle tags, which the click and toggle listeners
 * read back. The adapter keeps no list of its own: every call rereads the order through App, and
 * onItemDragFinished saves a shifted order before refreshing all rows.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.FrameLayout;
import android.widget.LinearLayout;
import android.widget.TextView;
import android.widget.ToggleButton;

import androidx.appcompat.widget.AppCompatButton;
import androidx.cardview.widget.CardView;
import androidx.core.content.ContextCompat;
import androidx.core.view.ViewCompat;
import androidx.recyclerview.widget.RecyclerView;

import com.h6ah4i.android.widget.advrecyclerview.draggable.DraggableItemAdapter;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

class PreloadedDeviceTube extends RecyclerView.Adapter implements
        DraggableItemAdapter<PreloadedDeviceTube.MyViewHolder> {
    /**
     * Used for every view built here and for every App preference call; there is no cached copy of
     * the converter order, so all row data comes from what App returns through this context at
     * call time.
     */
    public final Context mContext;


    public PreloadedDeviceTube(Context context) {
        StatementsKnoxPanelCoreElectrochemical videoItem = new StatementsKnoxPanelCoreElectrochemical(DocumentaImagePentiumAddingJournal.get(context, R.string.OffLincCarriesLowerendGeared));
        videoItem.videoLink = DocumentaImagePentiumAddingJournal.get(context, R.string.NeedRadioMonthsPascalPermit) + videoItem.id;

        mContext = context;

        // Pairs with getItemId, which returns the converter number, so RecyclerView and the drag
        // library can follow a row by its converter while positions change; this only holds if the
        // saved order has no duplicate numbers.
        setHasStableIds(true);
    }


    @Override
    public RecyclerView.ViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {
        // Dynamic Layout
        final CardView cardView = new CardView(mContext, null);
        cardView.setClickable(true);
        final FrameLayout.LayoutParams cardViewparams = new FrameLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardViewparams);
        // The foreground is a state-list drawable built from the theme's primary text colour and
        // gives touch feedback; onBindViewHolder resets its state while a row is actively dragged.
        cardView.setForeground(App.CreateStateListDrawable(App.GetColorsForTheme(mContext, new int[]{android.R.attr.textColorPrimary}, new int[]{R.color.customColorPrimary}, DeviceDeliveredStatementChange.gTheme)[0]));
        // LinearLayout Horizontal
        final LinearLayout main_layout = new LinearLayout(mContext);
        // Every row is a fixed 40dp high, which is why the title is forced to a single line in
        // MyViewHolder.
        main_layout.setLayoutParams(new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, App.GetDPtoPixel(mContext, 40)));
        main_layout.setOrientation(LinearLayout.HORIZONTAL);

        // Dynamic Layout
        final int GapInPixels = App.GetDPtoPixel(mContext, 3);

        // LinearLayout for drag and drop
        final LinearLayout linearLayoutDrag = new LinearLayout(mContext);
        // A 30dp full-height column on the right edge; its bounds are the only area where
        // onCheckCanStartDrag allows a drag to begin.
        final LinearLayout.LayoutParams linearLayoutDragParams = new LinearLayout.LayoutParams(App.GetDPtoPixel(mContext, 30), ViewGroup.LayoutParams.MATCH_PARENT);
        linearLayoutDragParams.setMargins(0, 0, 0, 0);
        linearLayoutDragParams.gravity = Gravity.CENTER;
        linearLayoutDrag.setLayoutParams(linearLayoutDragParams);

        // Dynamic view
        final View viewDrag = new View(mContext);
        viewDrag.setPadding(0, 0, 0, 0);
        int colorDrag = App.GetColorsForTheme(mContext, new int[]{R.attr.colorPrimaryDark}, new int[]{R.color.customColorBtnDelete}, DeviceDeliveredStatementChange.gTheme)[0];
        viewDrag.setBackgroundColor(colorDrag);

        final LinearLayout.LayoutParams viewDragparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
        // No right margin, so the coloured handle reaches the card's right edge while keeping the
        // 3dp gap on the other sides.
        viewDragparams.setMargins(GapInPixels, GapInPixels, 0, GapInPixels);
        viewDragparams.gravity = Gravity.CENTER;
        viewDrag.setLayoutParams(viewDragparams);

        // Dynamic Layout
        final LinearLayout linearLayout = new LinearLayout(mContext);
        linearLayout.setClickable(true);
        // With WRAP_CONTENT widths, leftover row width is split 2:1 between this text column and
        // the button row (weight 1f below).
        final LinearLayout.LayoutParams linearLayoutparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 2f);
        linearLayoutparams.gravity = Gravity.NO_GRAVITY;
        linearLayout.setOrientation(LinearLayout.VERTICAL);
        linearLayoutparams.setMargins(GapInPixels, GapInPixels, GapInPixels, GapInPixels);
        // Overrides the NO_GRAVITY set a few lines earlier, so the text column is centred.
        linearLayoutparams.gravity = Gravity.CENTER;
        linearLayout.setLayoutParams(linearLayoutparams);


        // LinearLayout for content and buttons
        final LinearLayout.LayoutParams linearLayoutButtonsparams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT, 1f);
        linearLayoutButtonsparams.gravity = Gravity.RIGHT;
        LinearLayout linearLayoutButtons = new LinearLayout(mContext);
        linearLayoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        linearLayoutButtons.setLayoutParams(linearLayoutButtonsparams);
        linearLayoutButtons.setGravity(Gravity.RIGHT);
        linearLayoutButtons.setPadding(0, 0, GapInPixels, 0);

        final TextView title = new TextView(mContext);


        final TextView size = new TextView(mContext);

        // The status line starts with this prefix only; the MP3 handler rewrites it with the same
        // prefix plus a state suffix, and onBindViewHolder later replaces it with the statistics
        // text.
        size.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.BecauseCrackedBudgetBranchesPatricia));
        size.setTextSize(10);

        final AppCompatButton button = new AppCompatButton(mContext, null);
        // This one LayoutParams object is also given to the toggle button, so both buttons are
        // 80dp wide and a change to it affects both.
        final LinearLayout.LayoutParams buttonparams = new LinearLayout.LayoutParams(App.GetDPtoPixel(mContext, 80), ViewGroup.LayoutParams.WRAP_CONTENT);
        buttonparams.setMargins(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(buttonparams);
        // set background color based on theme set
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(App.GetColorsForTheme(mContext, new int[]{R.attr.customAttrBtnMP3Color}, new int[]{R.color.customColorBtnNormal}, DeviceDeliveredStatementChange.gTheme)[0]));
        int colorB = App.GetColorsForTheme(mContext, new int[]{android.R.attr.textColorPrimary}, new int[]{R.color.customColorTextPrimaryBlack}, DeviceDeliveredStatementChange.gTheme)[0];
        button.setTextColor(colorB);
        button.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.CollectiveDatingBugs));
        // handler for MP3 convert
        button.setOnClickListener(v -> {
            // The task drives the row in two steps: preExecute disables the button and shows the
            // working suffix, and postExecute re-enables it. A Boolean true result appends the ok
            // text; false, null or any other object appends the other suffix.
            OnlyWhereasBasis listener = new OnlyWhereasBasis() {
                @Override
                public void postExecute(Object obj) {
                    button.setEnabled(true);
                    if (obj instanceof Boolean && (Boolean) obj) {
                        size.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.BecauseCrackedBudgetBranchesPatricia) + DocumentaImagePentiumAddingJournal.get(mContext, android.R.string.ok));
                    } else {
                        size.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.BecauseCrackedBudgetBranchesPatricia) + DocumentaImagePentiumAddingJournal.get(mContext, R.string.ApiWaysAlbiruniFensom));
                    }
                }

                @Override
                public void preExecute() {
                    button.setEnabled(false);
                    size.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.BecauseCrackedBudgetBranchesPatricia) + DocumentaImagePentiumAddingJournal.get(mContext, R.string.InsteadEspeciallyGraphicscitationExistedDemonstrated));
                }
            };
            WiredGraphicMessageDoiCorps tt = new WiredGraphicMessageDoiCorps(mContext, listener);
            Integer[] inputs = new Integer[1];
            // The tag holds the adapter position set in onBindViewHolder, mapped through the
            // current order to a converter number; for example, with order {3, 1, 4} and tag 2 the
            // task receives converter 4.
            inputs[0] = App.getConverterOrder(mContext)[(Integer) button.getTag()];
            // The thread-pool executor lets conversions started from different rows run at the
            // same time instead of queueing on the serial executor.
            tt.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, inputs);
        });

        final ToggleButton toggleButton = new ToggleButton(mContext);
        toggleButton.setPadding(0, 0, 0, 0);
        toggleButton.setLayoutParams(buttonparams);
        toggleButton.setTextColor(Color.BLACK);
        toggleButton.setChecked(true);
        toggleButton.setTextOn(DocumentaImagePentiumAddingJournal.get(mContext, R.string.CrashReadsTypePetersRandomaccess));
        toggleButton.setTextOff(DocumentaImagePentiumAddingJournal.get(mContext, R.string.AstrolabeCommandlineHoffAlwaysSimplicity));
        toggleButton.setOnCheckedChangeListener((compoundButton, b1) -> {
            // negative toggle because we are store value as disabled value
            if (toggleButton.getTag() != null && toggleButton.getTag() instanceof Integer) {
                App.setDisabledConverter(mContext, (Integer) toggleButton.getTag(), !b1);
            }
        });
        // ColorStateList takes the first state set that matches, and the empty set matches
        // everything, so it must stay last: checked shows green, anything else red.
        int[][] states = new int[][]{
                new int[]{android.R.attr.state_checked}, // enabled
                new int[]{} // disabled
        };
        int[] colors = new int[]{
                ContextCompat.getColor(mContext, android.R.color.holo_green_light), // The color for the enabled state
                ContextCompat.getColor(mContext, android.R.color.holo_red_light)    // The color for the disabled state
        };
        ViewCompat.setBackgroundTintList(toggleButton, new ColorStateList(states, colors));

        // The add order here fixes the child indexes that MyViewHolder reads: text column first,
        // then toggle and MP3 button, then the drag column.
        linearLayout.addView(title);
        linearLayout.addView(size);



        linearLayoutButtons.addView(toggleButton);
        linearLayoutButtons.addView(button);
        linearLayoutDrag.addView(viewDrag);

        main_layout.addView(linearLayout);
        main_layout.addView(linearLayoutButtons);
        main_layout.addView(linearLayoutDrag);

        cardView.addView(main_layout);

        return new MyViewHolder(cardView);

    }


    @Override
    public void onBindViewHolder(RecyclerView.ViewHolder holder, final int position) {
        final MyViewHolder myItemViewHolder = (MyViewHolder) holder;

        // retrieve converter order from preferences
        int[] converterOrder = App.getConverterOrder(mContext);
        // The position indexes the saved order each time, so after a drag the same position can
        // show a different converter.
        int aConverter = converterOrder[position];
        StringBuilder converterStringName = new StringBuilder();
        converterStringName.append(DocumentaImagePentiumAddingJournal.get(mContext, R.string.QualcommsComparativelyHardwarerelated));
        // Converter 4 gets a different middle string in its title; every other number gets the
        // same one.
        if (aConverter == 4) {
            converterStringName.append(DocumentaImagePentiumAddingJournal.get(mContext, R.string.RequiredPrintersUnsourcedAutomotiveComparison));
        } else {
            converterStringName.append(DocumentaImagePentiumAddingJournal.get(mContext, R.string.TraitsHadUltrabook));
        }
        converterStringName.append(DocumentaImagePentiumAddingJournal.get(mContext, R.string.CaptureElectricalSmallerBibcodeecsinak));

        myItemViewHolder.mTextViewTitle.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.AncientInvolvedSeveral) + " " + aConverter + " " + converterStringName);

        // set tag for the button so that we can convert and save info to it
        myItemViewHolder.mButton.setTag(position);

        // conversion statistics for this converter
        FinitestateCrackFourCamera stats = FinitestateCrackFourCamera.getInstance();
        // Percentage of successful conversions, for example 3 successes out of 4 gives 3f / 4 *
        // 100 = 75. The float cast stops integer division from truncating to 0. A zero count does
        // not throw: division yields Infinity, or NaN for 0/0, which Math.round turns into
        // Integer.MAX_VALUE or 0.
        int successRate = 0;
        try {
            if (stats.conversionCounts.containsKey(aConverter) && stats.conversionSuccessCount.containsKey(aConverter)) {
                Integer successCount = stats.conversionSuccessCount.get(aConverter);
                Integer conversionCount = stats.conversionCounts.get(aConverter);
                if (successCount != null && conversionCount != null) {
                    successRate = Math.round((float) successCount.intValue() / conversionCount.intValue() * 100f);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            successRate = 0;
        }
        // Stays 0 when this converter has no time list; otherwise the average comes from the
        // statistics object's own calculateAverage.
        int averageConversionTime = 0;
        try {
            if (stats.conversionTimes.containsKey(aConverter)) {
                ArrayList<Integer> times = stats.conversionTimes.get(aConverter);
                if (times != null) {
                    averageConversionTime = stats.calculateAverage(times);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            averageConversionTime = 0;
        }
        // Same pattern as the time average, applied to the recorded download speeds.
        int averageDownloadSpeed = 0;
        try {
            if (stats.downloadSpeeds.containsKey(aConverter)) {
                ArrayList<Integer> speeds = stats.downloadSpeeds.get(aConverter);
                if (speeds != null) {
                    averageDownloadSpeed = stats.calculateAverage(speeds);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            averageDownloadSpeed = 0;
        }

        // One line of text: success percentage, average conversion time and average download
        // speed, each with its label and unit strings.
        myItemViewHolder.mTextViewStatus.setText(DocumentaImagePentiumAddingJournal.get(mContext, R.string.ProtectPatentBassettTinyEvery)
                + successRate + DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ElectricalShortlyNeedsHoerni) + " "
                + averageConversionTime + " " + DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.KleinrockPeripheralsCorp)
                + DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.UnitsExecutingComputerl) + DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.ElectricalShortlyNeedsHoerni) + " " + averageDownloadSpeed + " " + DocumentaImagePentiumAddingJournal.get(App.appContext, R.string.DiscoveredRevealedAdaAcrossEasier));
        ArrayList<Integer> destItems = App.getDisabledConverters(mContext);
        // The holder may be recycled from another converter, and its old tag would make the toggle
        // listener save this bind's setChecked under the wrong number. Clearing the tag first and
        // restoring it afterwards means only user taps reach the preference.
        myItemViewHolder.toggleButton.setTag(null);
        myItemViewHolder.toggleButton.setChecked(!destItems.contains(aConverter));
        myItemViewHolder.toggleButton.setTag(aConverter);

        // set background for drag state
        final int dragState = myItemViewHolder.mDragState.mFlags;
        // updated flag
        if ((dragState & 0x80000000) != 0) {
            int bgColor;
            // active flag
            if ((dragState & 2) != 0) {
                // The active check runs before the dragging check, so a row with both bits set
                // gets the active colour.
                bgColor = Color.argb(50, 200, 100, 100);
                // need to clear drawable state here to get correct appearance of the dragging item.
                myItemViewHolder.mContainer.getForeground().setState(new int[]{});
            // dragging flag
            } else if ((dragState & 1) != 0) {
                bgColor = Color.argb(50, 150, 100, 100);
            } else {
                // When neither bit is set, the themed card background is restored, undoing the
                // tint from an earlier drag.
                bgColor = App.GetColorsForTheme(mContext, new int[]{R.attr.customAttrColorBackgrounds}, new int[]{R.color.cardview_light_background}, DeviceDeliveredStatementChange.gTheme)[0];
            }
            myItemViewHolder.mContainer.setBackgroundColor(bgColor);

        }
    }


    @Override
    public int getItemCount() {
        // The row count is the length of the saved order, reread on every call so a newly saved
        // order takes effect at the next layout.
        return App.getConverterOrder(mContext).length;
    }


    @Override
    public long getItemId(int position) {
        // DO NOT return RecyclerView.NO_ID for this to work
        return App.getConverterOrder(mContext)[position];
    }


    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so the viewType passed to onCreateViewHolder is never needed.
        return 1;
    }


    // item drag listeners


    @Override
    public void onMoveItem() {
    }


    @Override
    public void onItemDragStarted() {
        // Rebinds every row so the drag-state backgrounds in onBindViewHolder are applied at the
        // start of the drag.
        notifyDataSetChanged();
    }


    @Override
    public void onItemDragFinished(int fromPosition, int toPosition) {
        // A drop on the same position leaves the saved order and the views as they are.
        if (fromPosition == toPosition) {
            // No actual change, don't modify order
            return;
        }
        // Moves one entry and shifts the entries in between by one step toward the old slot. For
        // example, {A,B,C,D} from 1 to 3 gives {A,C,D,B}, and {A,B,C,D} from 3 to 1 gives
        // {A,D,B,C}.
        final int inc = (fromPosition < toPosition) ? +1 : -1;
        final int[] converterOrder = App.getConverterOrder(mContext);
        final int tmpid = converterOrder[fromPosition];
        for (int i = fromPosition; i != toPosition; i += inc) {
            converterOrder[i] = converterOrder[i + inc];
        }
        converterOrder[toPosition] = tmpid;
        // Saving before notifyDataSetChanged matters because every rebind rereads the order from
        // App; refreshing first would show the old order.
        App.SaveCurrentConverterOrder(mContext, converterOrder);
        notifyDataSetChanged();
    }


    @Override
    public void onGetItemDraggableRange(MyViewHolder holder) {
        return;
    }


    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int x) {
        // x is relative to the itemView's left
        final View containerView = holder.mContainer;
        // Adding 0.5f before the int cast rounds a non-negative translation to the nearest pixel
        // instead of truncating it.
        final int dragHandleTranslationX = (int) (holder.mDragHandleLayout.getTranslationX() + 0.5f);

        // drag is allowed only when x lies within the drag handle layout
        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetXDrag = holder.mDragHandleLayout.getLeft() + dragHandleTranslationX;
        final int offsetXDragH = holder.mDragHandleLayout.getRight() + dragHandleTranslationX;
        final int offsetLeft = x - offsetX;
        // The touch, shifted into the card's coordinates, must fall between the handle column's
        // left and right edges, inclusive. For example, with the card at 0 and the handle spanning
        // 300 to 330, x = 310 starts a drag and x = 200 does not.
        final boolean result = (offsetLeft >= offsetXDrag) && (offsetLeft <= offsetXDragH);
        return result;
    }


    // view holder


    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        /**
         * The card itself; onBindViewHolder sets its background and foreground state for drag
         * feedback.
         */
        public CardView mContainer;
        /**
         * The parent column of the handle; onCheckCanStartDrag uses its bounds as the grab area.
         */
        public LinearLayout mDragHandleLayout;
        public View mDragHandle;
        public TextView mTextViewTitle;
        public TextView mTextViewStatus;
        public AppCompatButton mButton;
        public ToggleButton toggleButton;
        public LinearLayout mLinearLayoutContainer;


        /**
         * Walks the fixed child indexes created in onCreateViewHolder (card, row, then columns 0
         * to 2); any change to that add order must be made here too, or these casts will fail.
         */
        public MyViewHolder(View v) {
            super(v);
            mContainer = (CardView) v;
            mLinearLayoutContainer = (LinearLayout) mContainer.getChildAt(0);
            // first linear layout
            mTextViewTitle = (TextView) ((LinearLayout) mLinearLayoutContainer.getChildAt(0)).getChildAt(0);
            // Keeps long converter titles from wrapping, because the row height is fixed at 40dp.
            mTextViewTitle.setSingleLine(true);

            // text status
            mTextViewStatus = (TextView) ((LinearLayout) mLinearLayoutContainer.getChildAt(0)).getChildAt(1);
            // second linear layout for toggle and MP3 button
            toggleButton = (ToggleButton) ((LinearLayout) mLinearLayoutContainer.getChildAt(1)).getChildAt(0);
            mButton = (AppCompatButton) ((LinearLayout) mLinearLayoutContainer.getChildAt(1)).getChildAt(1);
            // third linear layout for drag element
            mDragHandle = ((LinearLayout) mLinearLayoutContainer.getChildAt(2)).getChildAt(0);
            // Same object as the row's third child, reached through the handle's parent.
            mDragHandleLayout = (LinearLayout) mDragHandle.getParent();
        }
    }

}
