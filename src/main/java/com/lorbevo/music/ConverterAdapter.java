/*
 * Shows the converters as a draggable RecyclerView list, in the sequence that
 * App.getConverterOrder returns. Each row shows that converter's success rate and averages from
 * ConversionStats, an on/off toggle that is saved through App.setDisabledConverter, a test button
 * that runs ConvertAudioTask for that converter, and a drag handle on the right. The stored order
 * array is the only list state: the count, IDs, binding and the test button all read it fresh on
 * every call, and onItemDragFinished rewrites it and saves it back. Rows are built in code, and
 * MyViewHolder finds its views by child index, so the two must stay in step.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.graphics.drawable.Drawable;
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
import com.h6ah4i.android.widget.advrecyclerview.draggable.ItemDraggableRange;
import com.h6ah4i.android.widget.advrecyclerview.utils.AbstractDraggableItemViewHolder;

import java.util.ArrayList;

class ConverterAdapter extends RecyclerView.Adapter<ConverterAdapter.MyViewHolder> implements
        DraggableItemAdapter<ConverterAdapter.MyViewHolder> {
    /**
     * Used for every App, EncryptedStrings and view-construction call, so the adapter must not
     * outlive the screen that supplies it.
     */
    public final Context mContext;

    public ConverterAdapter(Context context) {

        VideoItem videoItem = new VideoItem(EncryptedStrings.get(context, R.string.video_item_value));
        videoItem.videoLink = EncryptedStrings.get(context, R.string.video_link_prefix) + videoItem.id;
        this.mContext = context;
        // Items are keyed by their converter value (see getItemId), which keeps a row's identity
        // across drags; the draggable-item library works with stable IDs.
        setHasStableIds(true);
    }

    @Override
    public int getItemCount() {
        // The count is re-read on each call rather than cached, so a saved reorder or a change in
        // the stored list shows up after the next notifyDataSetChanged.
        return App.getConverterOrder(mContext).length;
    }

    @Override
    public long getItemId(int position) {

        // The converter value at this position is the stable ID, so the stored order must not
        // contain the same value twice or two rows would share an ID.
        return App.getConverterOrder(mContext)[position];
    }

    @Override
    public int getItemViewType(int position) {
        // All rows share one layout, so a single constant view type is enough.
        return 1;
    }

    @Override
    public void onBindViewHolder(MyViewHolder holder, final int position) {

        // The row shows the converter value at this position, not the position, so after a reorder
        // the same value moves with its row.
        int order = App.getConverterOrder(mContext)[position];

        // Only the converter with value 4 gets the special info text; every other value gets the
        // default text.
        String info = EncryptedStrings.get(mContext, R.string.converter_info_prefix) + (order==4?EncryptedStrings.get(mContext, R.string.converter_info_special):EncryptedStrings.get(mContext, R.string.converter_info_default)) + EncryptedStrings.get(mContext, R.string.converter_info_suffix);
        holder.mTextViewTitle.setText(EncryptedStrings.get(mContext, R.string.converter_title_prefix) + ' ' + order + ' ' + info);

        // The click handler in onCreateViewHolder reads this tag to find the converter at click
        // time, since one holder is reused for different positions.
        holder.mButton.setTag(position);

        ConversionStats stats = ConversionStats.getInstance();

        // Each statistic is wrapped on its own, so a missing map entry, a non-Integer value or any
        // thrown Error only zeroes that one figure.
        int successRate = 0;
        try {
            if (stats.conversionCounts.containsKey(order) && stats.conversionSuccessCount.containsKey(order)) {
                Object successCount = stats.conversionSuccessCount.get(order);
                Object conversionCount = stats.conversionCounts.get(order);
                if (successCount != null && conversionCount != null) {
                    // The (float) cast applies to the success count before dividing, so the
                    // division is done in float: 3 successes out of 4 conversions gives 0.75 × 100
                    // = 75.
                    successRate = Math.round((float) ((Integer) successCount).intValue() / ((Integer) conversionCount).intValue() * 100.0f);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            successRate = 0;
        }

        int averageConversionTime = 0;
        try {
            if (stats.conversionTimes.containsKey(order)) {
                ArrayList<Integer> times = stats.conversionTimes.get(order);
                if (times != null) {
                    // An average is computed only when the converter has a recorded list;
                    // otherwise the shown value stays 0.
                    averageConversionTime = stats.calculateAverage(times);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            averageConversionTime = 0;
        }

        int averageDownloadSpeed = 0;
        try {
            if (stats.downloadSpeeds.containsKey(order)) {
                ArrayList<Integer> speeds = stats.downloadSpeeds.get(order);
                if (speeds != null) {
                    averageDownloadSpeed = stats.calculateAverage(speeds);
                }
            }
        } catch (Exception | Error e) {
            e.printStackTrace();
            averageDownloadSpeed = 0;
        }

        // The status line is built in a fixed order: success rate, average conversion time with
        // its unit, then the speed label and average download speed with its unit.
        holder.mTextViewStatus.setText(
                EncryptedStrings.get(mContext, R.string.status_success_rate_prefix)
                + successRate
                + EncryptedStrings.get(App.appContext, R.string.status_separator)
                + " "
                + averageConversionTime
                + " "
                + EncryptedStrings.get(App.appContext, R.string.status_time_unit)
                + EncryptedStrings.get(App.appContext, R.string.status_speed_label)
                + EncryptedStrings.get(App.appContext, R.string.status_separator)
                + " "
                + averageDownloadSpeed
                + " "
                + EncryptedStrings.get(App.appContext, R.string.status_speed_unit)
        );

        ArrayList<Integer> disabledConverters = App.getDisabledConverters(mContext);

        // The tag is cleared before setChecked so that the change listener, which acts only on an
        // Integer tag, does not write this rebinding back as a user toggle. The tag is then set to
        // the converter value.
        holder.toggleButton.setTag(null);
        holder.toggleButton.setChecked(!disabledConverters.contains(order));
        holder.toggleButton.setTag(order);

        final int dragState = holder.getDragStateFlags();

        // Colors are only touched when the top bit of the library's drag-state flags is set. Bit 1
        // is checked before bit 0, so it wins when both are set, and with neither set the theme's
        // card background is restored.
        if (((dragState & 0x80000000) != 0)) {
            int bgColor;

            if ((dragState & 2) != 0) {
                bgColor = Color.argb(50, 200, 100, 100);

                Drawable foregroundBG = holder.mContainer.getForeground();
                // Clearing the foreground's state removes the pressed or selected highlight from
                // the state-list foreground while the row shows this state's tint.
                foregroundBG.setState(new int[] {});
            } else if ((dragState & 1) != 0) {
                bgColor = Color.argb(50, 150, 100, 100);
            } else {
                bgColor = App.GetColorsForTheme(mContext,new int[] { R.attr.customAttrColorBackgrounds },new int[] {R.color.cardview_light_background}, Globals.gTheme)[0];
            }
            holder.mContainer.setBackgroundColor(bgColor);
        }
    }

    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        View containerView = holder.mContainer;
        View dragHandleView = holder.mDragHandleLayout;
        // Adding 0.5 before the int cast rounds the translation to the nearest pixel. Subtracting
        // the container's left edge and translation shifts the touch x so it can be compared with
        // the handle's bounds.
        final int offsetX = containerView.getLeft() + (int) (containerView.getTranslationX() + 0.5f);
        final int offsetX2 = (int) (dragHandleView.getTranslationX() + 0.5f);
        int c1x = dragHandleView.getLeft() + offsetX2;
        int c2x = dragHandleView.getRight() + offsetX2;
        // A drag starts only when the touch lies horizontally within the handle. For example, with
        // no offsets and the handle spanning 300 to 330 px, x = 310 starts a drag and x = 200 does
        // not. The y coordinate is not checked.
        return ((x - offsetX) >= c1x) && ((x - offsetX) <= c2x);
    }

    @Override
    public void onMoveItem(int fromPosition, int toPosition) {

    }

    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        // Every drop position is accepted.
        return true;
    }

    @Override
    public void onItemDragStarted(int position) {
        // A full rebind lets onBindViewHolder pick up the new drag-state flags and recolor rows
        // while dragging.
        notifyDataSetChanged();
    }

    @Override
    public void onItemDragFinished(int fromPosition, int toPosition, boolean result) {
        // A drop in place leaves the stored order untouched and skips the save.
        if (fromPosition == toPosition) {
            return;
        }

        // The shift walks toward the target: -1 when moving up the list, +1 when moving down.
        int increment = -1;

        if (fromPosition < toPosition) {
            increment = 1;
        }


        int[] currentOrder = App.getConverterOrder(mContext);
        int firstItemID = currentOrder[fromPosition];


        int currentItem = fromPosition;

        // Shift the items between the two positions by one, then drop the moved item in place
        while(currentItem != toPosition)
        {
            int nextOrderIndex = currentItem + increment;
            currentOrder[currentItem] = currentOrder[nextOrderIndex];
            currentItem = nextOrderIndex;
        }
        // Example for order [5,2,7,1] moved from 0 to 2: 5 is held, slots 0 and 1 take 2 and 7,
        // and 5 lands in slot 2, giving [2,7,5,1]. Moving from 2 to 0 instead gives [7,5,2,1].
        currentOrder[toPosition] = firstItemID;
        // The order is saved here, only once the drag ends, and the rebind then redraws every row
        // from the saved order.
        App.SaveCurrentConverterOrder(mContext,currentOrder);
        notifyDataSetChanged();
    }

    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        // Returning null sets no ItemDraggableRange, so the drag is not limited to part of the
        // list.
        return null;
    }

    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        // The card holds a 40dp horizontal row: a text column with weight 2, a button group with
        // weight 1, and a fixed 30dp drag handle at the right end.
        CardView cardView = new CardView(mContext, null);
        cardView.setClickable(true);
        FrameLayout.LayoutParams cardViewParams = new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT, FrameLayout.LayoutParams.WRAP_CONTENT);
        cardView.setLayoutParams(cardViewParams);
        cardView.setForeground(App.CreateStateListDrawable(App.GetColorsForTheme(mContext,new int[]{android.R.attr.textColorPrimary},new int[]{R.color.customColorPrimary},Globals.gTheme)[0]));

        LinearLayout holderLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams holderLayoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, App.GetDPtoPixel(mContext, 40));
        holderLayout.setLayoutParams(holderLayoutParams);
        holderLayout.setOrientation(LinearLayout.HORIZONTAL);
        int spacingBetweenItems = App.GetDPtoPixel(mContext, 3);

        LinearLayout dragHandleLayout = new LinearLayout(mContext);
        LinearLayout.LayoutParams dragLayoutParams = new LinearLayout.LayoutParams(App.GetDPtoPixel(mContext, 30), LinearLayout.LayoutParams.MATCH_PARENT);
        dragLayoutParams.setMargins(0,0,0,0);
        dragLayoutParams.gravity = Gravity.CENTER;
        dragHandleLayout.setLayoutParams(dragLayoutParams);

        View dragHandle = new View(mContext);
        dragHandle.setPadding(0, 0, 0, 0);
        int dragHandleColor = App.GetColorsForTheme(mContext,new int[]{R.attr.colorPrimaryDark},new int[]{R.color.customColorBtnDelete},Globals.gTheme)[0];
        dragHandle.setBackgroundColor(dragHandleColor);
        LinearLayout.LayoutParams dragHandleParams = new LinearLayout.LayoutParams(-1,-1);
        dragHandleParams.setMargins(spacingBetweenItems,spacingBetweenItems,0,spacingBetweenItems);
        dragHandleParams.gravity = Gravity.CENTER;
        dragHandle.setLayoutParams(dragHandleParams);

        LinearLayout container = new LinearLayout(mContext);
        container.setClickable(true);
        // Both the text column and the button group use WRAP_CONTENT with weights, so the space
        // left over is split 2:1 between them.
        LinearLayout.LayoutParams containerParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2.0f);
        containerParams.gravity = Gravity.NO_GRAVITY;
        container.setOrientation(LinearLayout.VERTICAL);
        containerParams.setMargins(spacingBetweenItems, spacingBetweenItems, spacingBetweenItems, spacingBetweenItems);
        containerParams.gravity = Gravity.CENTER;
        container.setLayoutParams(containerParams);

        LinearLayout.LayoutParams layoutParamsContainer = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1f);
        layoutParamsContainer.gravity = Gravity.RIGHT;

        LinearLayout layoutButtons = new LinearLayout(mContext);
        layoutButtons.setOrientation(LinearLayout.HORIZONTAL);
        layoutButtons.setLayoutParams(layoutParamsContainer);
        layoutButtons.setGravity(Gravity.RIGHT);
        layoutButtons.setPadding(0,0, spacingBetweenItems, 0);

        TextView titleTextView = new TextView(mContext);
        TextView statusTextView = new TextView(mContext);
        statusTextView.setText(EncryptedStrings.get(mContext, R.string.test_status_prefix));
        statusTextView.setTextSize(10);

        AppCompatButton button = new AppCompatButton(mContext, null);
        // This LayoutParams object is also given to the toggle below, so both buttons are 80dp
        // wide.
        LinearLayout.LayoutParams btnParams = new LinearLayout.LayoutParams(App.GetDPtoPixel(mContext, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
        btnParams.setMargins(0, 0, 0, 0);

        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(btnParams);

        int surfaceTintColor = App.GetColorsForTheme(mContext,new int[] { R.attr.customAttrBtnMP3Color },new int[] { R.color.customColorBtnNormal }, Globals.gTheme)[0];
        ViewCompat.setBackgroundTintList(button, ColorStateList.valueOf(surfaceTintColor));
        button.setTextColor(App.GetColorsForTheme(mContext,new int[]{android.R.attr.textColorPrimary},new int[]{R.color.customColorTextPrimaryBlack},Globals.gTheme)[0]);
        button.setText(EncryptedStrings.get(mContext, R.string.test_button_text));

        button.setOnClickListener(view -> {

            // The callback disables the button while the test runs and re-enables it when the test
            // ends. Only an output that is a Boolean true shows the OK text; any other output
            // shows the failure text, whatever the result flag says.
            TaskListener httpRequestCallback = new TaskListener() {

                @Override
                public void preExecute() {
                    button.setEnabled(false);
                    statusTextView.setText(EncryptedStrings.get(mContext, R.string.test_status_prefix)+EncryptedStrings.get(mContext, R.string.test_running_text));
                }

                @Override
                public void postExecute(Object output, boolean result) {
                    button.setEnabled(true);

                    if((output instanceof Boolean) && ((Boolean) output)) {
                        statusTextView.setText(EncryptedStrings.get(mContext, R.string.test_status_prefix)+EncryptedStrings.get(mContext, android.R.string.ok));
                    } else {
                        statusTextView.setText(EncryptedStrings.get(mContext, R.string.test_status_prefix)+EncryptedStrings.get(mContext, R.string.test_failed_text));
                    }
                }
            };
            // The converter is resolved from the tag set in onBindViewHolder, so the test uses
            // whichever converter this reused row shows right now.
            int order = App.getConverterOrder(mContext)[(int) button.getTag()];
            ConvertAudioTask test = new ConvertAudioTask(mContext, httpRequestCallback);
            // THREAD_POOL_EXECUTOR lets tests started from several rows run in parallel instead of
            // queueing on the serial default executor.
            test.executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR, order);
        });

        final ToggleButton toggleButton = new ToggleButton(mContext);
        toggleButton.setPadding(0, 0, 0, 0);
        toggleButton.setLayoutParams(btnParams);
        toggleButton.setTextColor(Color.BLACK);
        toggleButton.setChecked(true);
        toggleButton.setTextOn(EncryptedStrings.get(mContext, R.string.converter_enabled_text));
        toggleButton.setTextOff(EncryptedStrings.get(mContext, R.string.converter_disabled_text));

        toggleButton.setOnCheckedChangeListener((buttonView, isChecked) -> {

            if(toggleButton.getTag()!=null && toggleButton.getTag() instanceof Integer) {
                // Toggling on clears the converter's disabled flag and toggling off sets it. The
                // converter value comes from the tag, so a row that has not been bound yet (null
                // tag) never writes anything.
                App.setDisabledConverter(mContext, (Integer) toggleButton.getTag(), !isChecked);
            }
        });

        // Order matters here: the empty state set matches every state, so the checked entry must
        // come first or the toggle would always be red.
        int[][] states = new int[][] {
            new int[] { android.R.attr.state_checked}, 
            new int[] {}                        
        };


        // Green is used when checked and red otherwise, paired index by index with the states
        // above.
        int[] colors = new int[] {
            ContextCompat.getColor(mContext, android.R.color.holo_green_light),
            ContextCompat.getColor(mContext, android.R.color.holo_red_light)
        };

        ColorStateList cpl = new ColorStateList(states,colors);
        ViewCompat.setBackgroundTintList(toggleButton,cpl);
        
        // The order of these addView calls is the child order that MyViewHolder relies on: the
        // text column, then the buttons, then the handle inside holderLayout.
        container.addView(titleTextView);
        container.addView(statusTextView);
        layoutButtons.addView(toggleButton);
        layoutButtons.addView(button);
        dragHandleLayout.addView(dragHandle);
        holderLayout.addView(container);
        holderLayout.addView(layoutButtons);
        holderLayout.addView(dragHandleLayout);
        cardView.addView(holderLayout);

        return new MyViewHolder(cardView);
    }

    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public CardView mContainer;
        public LinearLayout mLinearLayoutContainer;
        public LinearLayout mDragHandleLayout;
        public TextView mTextViewTitle;
        public TextView mTextViewStatus;
        public View mDragHandle;
        public ToggleButton toggleButton;
        public AppCompatButton mButton;

        public MyViewHolder(View v) {
            super(v);

            // Each cast takes a child by index from the tree built in onCreateViewHolder: the
            // card's only child is the row, and the row's children 0, 1 and 2 hold the title and
            // status, the toggle and test button, and the handle. Reordering any addView breaks
            // these casts.
            mContainer = (CardView) v;
            mLinearLayoutContainer = (LinearLayout) mContainer.getChildAt(0);
            mTextViewTitle = (TextView) ((LinearLayout)mLinearLayoutContainer.getChildAt(0)).getChildAt(0);
            // Keeping the title on one line stops long titles from growing the fixed 40dp row.
            mTextViewTitle.setSingleLine(true);
            mTextViewStatus = (TextView) ((LinearLayout)mLinearLayoutContainer.getChildAt(0)).getChildAt(1);
            toggleButton = (ToggleButton) ((LinearLayout)mLinearLayoutContainer.getChildAt(1)).getChildAt(0);
            mButton = (AppCompatButton) ((LinearLayout)mLinearLayoutContainer.getChildAt(1)).getChildAt(1);
            mDragHandle = ((LinearLayout)mLinearLayoutContainer.getChildAt(2)).getChildAt(0);
            // The handle's parent is the 30dp handle column, and onCheckCanStartDrag measures
            // against that column, not against the thinner colored view.
            mDragHandleLayout = (LinearLayout) mDragHandle.getParent();
        }
    }
}
