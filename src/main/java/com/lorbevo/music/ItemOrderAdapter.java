/*
 * Shows a reorderable list of subjects, one card per entry of the integer array returned by
 * AppUtils.getItemOrder. The user can drag rows by a handle on the right, switch each subject on
 * or off, and run a check per subject. Every count, bind and id call reads the order array again,
 * and a finished drag saves the shifted array with AppUtils.saveItemOrder before rebinding all
 * rows. onCreateViewHolder builds each row's view tree in code, and MyViewHolder finds its views
 * by child index in that tree, so the two must change together. The on/off state is kept as a list
 * of disabled subject ids through AppUtils.setItemDisabled and getDisabledItems.
 */
package com.lorbevo.music;

import android.content.Context;
import android.content.res.ColorStateList;
import android.graphics.Color;
import android.os.AsyncTask;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CompoundButton;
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

class ItemOrderAdapter extends RecyclerView.Adapter<ItemOrderAdapter.MyViewHolder>
                                implements
                                DraggableItemAdapter<ItemOrderAdapter.MyViewHolder> {
    private final Context context;

    /**
     * Holds one row's views, found by position in the tree built by onCreateViewHolder. The card's
     * child 0 is the horizontal row: its child 0 is the text column (title, then detail), child 1
     * is the toggle and button row, and child 2 is the handle column. Adding or reordering the
     * addView calls there makes these casts throw ClassCastException or fill the wrong fields.
     */
    public static class MyViewHolder extends AbstractDraggableItemViewHolder {
        public CardView card;
        public LinearLayout contentLayout;
        public TextView titleView;
        public TextView detailView;
        public ToggleButton toggle;
        public AppCompatButton actionButton;
        public View divider;
        public LinearLayout handleLayout;

        public MyViewHolder(View v) {
            super(v);
            card = (CardView) v;
            contentLayout = (LinearLayout) card.getChildAt(0);
            titleView = (TextView) ((LinearLayout) contentLayout.getChildAt(0)).getChildAt(0);
            // Keeps the title on one line inside a row whose height is fixed at 40dp.
            titleView.setSingleLine(true);
            detailView = (TextView) ((LinearLayout) contentLayout.getChildAt(0)).getChildAt(1);
            toggle = (ToggleButton) ((LinearLayout) contentLayout.getChildAt(1)).getChildAt(0);
            actionButton = (AppCompatButton) ((LinearLayout) contentLayout.getChildAt(1)).getChildAt(1);
            // The field called divider is the coloured strip inside the handle column, and
            // handleLayout is reached through its parent, the LinearLayout at contentLayout child
            // 2.
            divider = ((LinearLayout) contentLayout.getChildAt(2)).getChildAt(0);
            handleLayout = (LinearLayout) divider.getParent();
        }
    }

    /**
     * setHasStableIds makes RecyclerView use getItemId, which returns the subject id, so the ids
     * in the order array have to be distinct.
     */
    public ItemOrderAdapter(Context context) {
        VideoInfo jumpDemo = new VideoInfo(
                AppStrings.get(context, 2131952020));
        jumpDemo.videoLink = AppStrings.get(context, 2131952510) + jumpDemo.id;
        this.context = context;
        // stable ids for the draggable list
        setHasStableIds(true);
    }

    /**
     * Any drop position is accepted, so a row can be moved past every other row.
     */
    @Override
    public boolean onCheckCanDrop(int draggingPosition, int dropPosition) {
        return true;
    }

    /**
     * A drag starts only when the touch lands on the handle column. x becomes an offset from the
     * card's left edge, with each translation rounded by adding 0.5 and truncating. That offset is
     * then checked against the handle's left and right edges, both inclusive, and y is ignored.
     * Example: card left 0, handle spanning 300 to 380; x 320 gives offset 320, so the drag
     * starts, while x 100 returns false.
     */
    @Override
    public boolean onCheckCanStartDrag(MyViewHolder holder, int position, int x, int y) {
        View container = holder.card;
        LinearLayout handle = holder.handleLayout;
        int containerLeft = container.getLeft() + (int) (container.getTranslationX() + 0.5f);
        int handleLeft = handle.getLeft() + (int) (handle.getTranslationX() + 0.5f);
        int handleRight = handle.getRight() + (int) (handle.getTranslationX() + 0.5f);
        int clickableXOffset = x - containerLeft;
        return clickableXOffset >= handleLeft && clickableXOffset <= handleRight;
    }

    /**
     * Returns null for every row, so no ItemDraggableRange is supplied for any position.
     */
    @Override
    public ItemDraggableRange onGetItemDraggableRange(MyViewHolder holder, int position) {
        return null;
    }

    /**
     * The toggle's tag holds the subject id set in onBindViewHolder. Unchecked stores the subject
     * as disabled and checked as enabled. A toggle without an Integer tag writes nothing.
     */
    private void onToggleChanged(ToggleButton button, CompoundButton buttonView, boolean isChecked) {
        if (button.getTag() != null && button.getTag() instanceof Integer)
            AppUtils.setItemDisabled(context, (int) button.getTag(), !isChecked);
    }

    /**
     * Runs an ItemCheckTask for the subject in this row. The button tag holds the adapter
     * position, which is mapped to a subject id through the order array at click time. Using
     * THREAD_POOL_EXECUTOR lets checks from several rows run at once instead of queueing on
     * AsyncTask's serial default executor.
     */
    private void startFetchTask(AppCompatButton button, TextView textCredits, View button2) {

        new ItemCheckTask(context, new TaskListener() {
            @Override
            public void onTaskStarted() {
                // The button stays disabled while its check runs, so it cannot start a second task
                // until onTaskFinished re-enables it.
                button.setEnabled(false);
                textCredits.setText(AppStrings.get(context, 2131951872) + AppStrings.get(context,
                        2131952504));
            }

            @Override
            public void onTaskFinished(Object result, boolean firstAttempt) {
                button.setEnabled(true);
                // Only a Boolean true counts as success; null or any other result shows the
                // failure text after the same prefix.
                if (result instanceof Boolean && (boolean) result) {
                    textCredits.setText(AppStrings.get(context, 2131951872) + AppStrings.get(context,
                            android.R.string.ok));
                } else {
                    textCredits.setText(AppStrings.get(context, 2131951872) + AppStrings.get(context,
                            2131951732));
                }
            }
        }).executeOnExecutor(AsyncTask.THREAD_POOL_EXECUTOR,
                AppUtils.getItemOrder(context)[(int) button.getTag()]);
    }

    /**
     * Builds one row: a card holding a 40dp horizontal row made of a text column (weight 2), a
     * toggle and button column (weight 1) and a 30dp handle column at the right. The order of the
     * addView calls at the end fixes the child indices that MyViewHolder relies on.
     */
    @Override
    public MyViewHolder onCreateViewHolder(ViewGroup parent, int viewType) {

        final CardView card = new CardView(context);
        card.setClickable(true);
        card.setLayoutParams(new FrameLayout.LayoutParams(FrameLayout.LayoutParams.MATCH_PARENT,
                FrameLayout.LayoutParams.WRAP_CONTENT));
        // The foreground drawable is made from the resolved primary text colour, with a resource
        // colour passed alongside it.
        card.setForeground(
                AppUtils.createForegroundDrawable(
                        AppUtils.resolveColors(context,
                                new int[] { android.R.attr.textColorPrimary },
                                new int[] { 2131100156 })[0]));

        final LinearLayout contentLayout = new LinearLayout(context);
        LinearLayout.LayoutParams l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, AppUtils.dpToPx(context, 40));
        contentLayout.setLayoutParams(l);
        contentLayout.setOrientation(LinearLayout.HORIZONTAL);

        final int DEFAULT_MARGIN = AppUtils.dpToPx(context, 3);

        final LinearLayout handleLayout = new LinearLayout(context);
        LinearLayout.LayoutParams handleLayoutParams = new LinearLayout.LayoutParams(
                AppUtils.dpToPx(context, 30), LinearLayout.LayoutParams.MATCH_PARENT);
        handleLayoutParams.setMargins(0, 0, 0, 0);
        handleLayoutParams.gravity = Gravity.CENTER;
        handleLayout.setLayoutParams(handleLayoutParams);

        final View handle = new View(context);
        handle.setPadding(0, 0, 0, 0);
        handle.setBackgroundColor(
                AppUtils.resolveColors(context, new int[] { 2130968895 },
                        new int[] { 2131100147 })[0]);
        l = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.MATCH_PARENT, LinearLayout.LayoutParams.MATCH_PARENT);
        // The strip gets a margin on the left, top and bottom but none on the right, so it reaches
        // the right edge of its 30dp column.
        l.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, 0, DEFAULT_MARGIN);
        l.gravity = Gravity.CENTER;
        handle.setLayoutParams(l);

        LinearLayout contentLayout_0 = new LinearLayout(context);
        contentLayout_0.setClickable(true);
        // With WRAP_CONTENT widths and weights 2 and 1, the width left over after the children's
        // own widths is shared 2:1 between the text column and the toggle column.
        LinearLayout.LayoutParams contentLayout_0_1_1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 2);
        contentLayout_0_1_1.gravity = Gravity.NO_GRAVITY;
        contentLayout_0.setOrientation(LinearLayout.VERTICAL);
        contentLayout_0_1_1.setMargins(DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN, DEFAULT_MARGIN);
        // gravity is assigned twice on this params object; CENTER, set last, is the value used.
        contentLayout_0_1_1.gravity = Gravity.CENTER;
        contentLayout_0.setLayoutParams(contentLayout_0_1_1);

        LinearLayout contentLayout_1 = new LinearLayout(context);
        LinearLayout.LayoutParams contentLayout_1_1 = new LinearLayout.LayoutParams(
                LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT, 1);
        contentLayout_1_1.gravity = Gravity.RIGHT;
        contentLayout_1.setOrientation(LinearLayout.HORIZONTAL);
        contentLayout_1.setLayoutParams(contentLayout_1_1);
        contentLayout_1.setGravity(Gravity.RIGHT);
        contentLayout_1.setPadding(0, 0, DEFAULT_MARGIN, 0);

        TextView textViewTitle = new TextView(context);
        TextView textCredits = new TextView(context);
        textCredits.setText(AppStrings.get(context, 2131951872));
        textCredits.setTextSize(10);
        final AppCompatButton button = new AppCompatButton(context);
        // This 80dp params object is shared by the button and, further down, the toggle, so
        // changing l affects both.
        l = new LinearLayout.LayoutParams(AppUtils.dpToPx(context, 80), LinearLayout.LayoutParams.WRAP_CONTENT);
        l.setMargins(0, 0, 0, 0);
        button.setPadding(0, 0, 0, 0);
        button.setLayoutParams(l);
        ViewCompat.setBackgroundTintList(button,
                ColorStateList.valueOf(
                        AppUtils.resolveColors(context, new int[] { 2130968978 },
                                new int[] { 2131100151 })[0]));
        button.setTextColor(AppUtils.resolveColors(context,
                new int[] { android.R.attr.textColorPrimary }, new int[] { 2131100214 })[0]);
        button.setText(AppStrings.get(context, 2131952329));
        // The position comes from the button tag when the click happens, so a recycled row checks
        // the subject it is currently bound to.
        button.setOnClickListener(view -> startFetchTask(button,textCredits,view));

        final ToggleButton toggle = new ToggleButton(context);
        toggle.setPadding(0, 0, 0, 0);
        toggle.setLayoutParams(l);
        toggle.setTextColor(Color.BLACK);
        // The toggle is checked before its listener is attached, so creating a row writes no
        // disabled state.
        toggle.setChecked(true);
        toggle.setTextOn(AppStrings.get(context, 2131952513));
        toggle.setTextOff(AppStrings.get(context, 2131951868));
        toggle.setOnCheckedChangeListener((buttonView, isChecked) -> onToggleChanged(toggle, buttonView, isChecked));
        // State sets are matched in order and the empty set matches any state. That is why the
        // checked entry comes first: checked shows the green tint, and anything else shows red.
        int[] states = new int[] { android.R.attr.state_checked };
        int[] otherStates = new int[] {};
        ColorStateList tint = new ColorStateList(
                new int[][] { states, otherStates },
                new int[] { ContextCompat.getColor(context, android.R.color.holo_green_light),
                        ContextCompat.getColor(context, android.R.color.holo_red_light) });// set
                                                                                          // colors
        ViewCompat.setBackgroundTintList(toggle, tint);

        // This order fixes the child indices read by MyViewHolder: text column, then toggle row,
        // then handle column.
        contentLayout_0.addView(textViewTitle);
        contentLayout_0.addView(textCredits);
        contentLayout_1.addView(toggle);
        contentLayout_1.addView(button);
        handleLayout.addView(handle);
        contentLayout.addView(contentLayout_0);
        contentLayout.addView(contentLayout_1);
        contentLayout.addView(handleLayout);
        card.addView(contentLayout);

        return new MyViewHolder(card);
    }

    /**
     * Fills a row for the subject at this position of the order array. The title joins a label,
     * the subject id and a description whose middle part differs when the id is 4. The detail line
     * joins success rate, average duration and average speed from StatsDatabase with labels and
     * separators.
     */
    @Override
    public void onBindViewHolder(MyViewHolder holder, int position) {
        final int subjectId = AppUtils.getItemOrder(context)[position];
        String subjectDesc = AppStrings.get(context, 2131951880) +
                (subjectId == 4 ? AppStrings.get(context, 2131951644) : AppStrings.get(context, 2131951728)) +
                AppStrings.get(context, 2131952294);
        holder.titleView
                .setText(AppStrings.get(context, 2131951808) + AppConstants.SEPARATOR +
                        subjectId + AppConstants.SEPARATOR + subjectDesc);
        // The button tag is the position, not the subject id; startFetchTask maps it back through
        // the order array.
        holder.actionButton.setTag(position);
        holder.detailView.setText(
                AppStrings.get(context, 2131952575) +
                        StatsDatabase.getInstance().successRate(subjectId)
                        + AppStrings.get(AppUtils.getAppContext(), 2131951969) + AppConstants.SEPARATOR +
                        StatsDatabase.getInstance().averageDuration(subjectId) + AppConstants.SEPARATOR +
                        AppStrings.get(AppUtils.getAppContext(), 2131952033) +
                        AppStrings.get(AppUtils.getAppContext(), 2131952585) +
                        AppStrings.get(AppUtils.getAppContext(), 2131951969) + AppConstants.SEPARATOR +
                        StatsDatabase.getInstance().averageSpeed(subjectId) + AppConstants.SEPARATOR +
                        AppStrings.get(AppUtils.getAppContext(), 2131952566));

        ArrayList<Integer> subjectList = AppUtils.getDisabledItems(context);
        holder.toggle.setTag(subjectId); // in this case, toggle tag is the subject id itself
        // The tag is set before setChecked because setChecked on a recycled toggle can fire
        // onToggleChanged, which writes for the tagged subject. The value written then equals the
        // one just read from the disabled list.
        holder.toggle.setChecked(!subjectList.contains(subjectId));
        // drag state flags: 0x80000000 = updated, 2 = active, 1 = dragging
        final int flags = holder.getDragStateFlags();
        // Colours change only when the updated flag is set; otherwise the card keeps the
        // background it already had.
        if ((flags & 0x80000000) != 0) {
            int color;
            // The active row gets a translucent red and its foreground state is reset to an empty
            // state set. A dragging row that isn't active gets a darker translucent red, and any
            // other row gets the themed colour.
            if ((flags & 2) != 0) {
                color = Color.argb(50, 200, 100, 100);
                holder.card.getForeground().setState(new int[0]);
            } else {
                color = (flags & 1) != 0 ? Color.argb(50, 150, 100, 100)
                        : AppUtils.resolveColors(context, new int[] { 2130968981 },
                                new int[] { 2131099951 })[0];
            }
            holder.card.setBackgroundColor(color);
        }

    }

    @Override
    public void onItemDragStarted(int position) {
        // Rebinds every row when a drag begins, so each bound row reads its drag state flags
        // again.
        notifyDataSetChanged();

    }

    /**
     * Applies the whole move at once when the drag ends: entries between from and to shift one
     * place toward from, and the dragged subject is written at to. Example: order [5, 7, 2, 9]
     * from 0 to 2 gives replacedValue 5. The loop copies 7 to index 0 and 2 to index 1, then index
     * 2 gets 5, giving [7, 2, 5, 9]. From 2 to 0, with step -1, the same order becomes [2, 5, 7,
     * 9].
     */
    @Override
    public void onItemDragFinished(int from, int to, boolean pinned) {
        // Dropping a row where it started saves nothing and rebinds nothing.
        if (from == to)
            return;

        boolean up = from < to;
        int step = up ? 1 : -1;

        int[] subjects = AppUtils.getItemOrder(context);
        int replacedValue = subjects[from];

        int i = from;
        int temp;
        while (i != to) {
            temp = i;
            i += step;
            subjects[temp] = subjects[i];
        }
        subjects[to] = replacedValue;

        // The shifted array is saved first, then every row rebinds from the order read again.
        AppUtils.saveItemOrder(context, subjects);
        notifyDataSetChanged();
    }

    @Override
    public void onMoveItem(int position, int result) {

    }

    @Override
    public int getItemCount() {
        // The count is the length of the stored order array, read again on each call.
        return AppUtils.getItemOrder(context).length;
    }

    @Override
    public int getItemViewType(int position) {
        // There is a single view type, so any holder can be reused for any row.
        return 1;
    }

    @Override
    public long getItemId(int position) {
        // The id is the subject id rather than the position, so a row keeps its id when the order
        // changes.
        return AppUtils.getItemOrder(context)[position];
    }
}
