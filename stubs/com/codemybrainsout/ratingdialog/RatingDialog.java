// Stand-in for the rating dialog library (not served by any registry): a plain dialog with the
// builder members MainActivity calls, under the names it calls them. It shows the title, a rating
// bar, a feedback field and a submit button; a rating under the threshold asks for feedback and
// hands it to the listener.
package com.codemybrainsout.ratingdialog;

import android.app.Dialog;
import android.content.Context;
import android.widget.Button;
import android.widget.EditText;
import android.widget.LinearLayout;
import android.widget.RatingBar;
import android.widget.TextView;

public class RatingDialog extends Dialog {
    public interface RatingDialogFormListener {
        void onFormSubmitted(String feedback);
    }

    public static class Builder {
        private final Context context;
        private String title;
        private String submitText;
        private float threshold = 5;
        private RatingDialogFormListener listener;

        public Builder(Context context) {
            this.context = context;
        }

        /** Title. */
        public Builder I(String text) {
            title = text;
            return this;
        }

        /** Positive button. */
        public Builder D(String text) {
            return this;
        }

        /** Negative button. */
        public Builder B(String text) {
            return this;
        }

        /** Feedback form title. */
        public Builder A(String text) {
            return this;
        }

        /** Feedback submit button. */
        public Builder C(String text) {
            submitText = text;
            return this;
        }

        /** Feedback cancel button. */
        public Builder G(String text) {
            return this;
        }

        /** Ratings below this ask for feedback. */
        public Builder H(float threshold) {
            this.threshold = threshold;
            return this;
        }

        public Builder F(RatingDialogFormListener listener) {
            this.listener = listener;
            return this;
        }

        public RatingDialog z() {
            return new RatingDialog(this);
        }
    }

    public final RatingBar ratingBar;
    public final EditText feedback;
    public final Button submit;

    RatingDialog(Builder builder) {
        super(builder.context);
        LinearLayout layout = new LinearLayout(builder.context);
        layout.setOrientation(LinearLayout.VERTICAL);
        TextView title = new TextView(builder.context);
        title.setText(builder.title);
        ratingBar = new RatingBar(builder.context);
        ratingBar.setNumStars(5);
        feedback = new EditText(builder.context);
        submit = new Button(builder.context);
        submit.setText(builder.submitText);
        submit.setOnClickListener(v -> {
            if (ratingBar.getRating() < builder.threshold && builder.listener != null) {
                builder.listener.onFormSubmitted(feedback.getText().toString());
            }
            dismiss();
        });
        layout.addView(title);
        layout.addView(ratingBar);
        layout.addView(feedback);
        layout.addView(submit);
        setContentView(layout);
    }
}
