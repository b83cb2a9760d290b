/*
 * Lets a caller chain a title, a confirm listener and the cancel-button flag onto a single
 * fragment, then show it.
 */
package cc.cybenia.edu.zksc.hxhelper;

import androidx.appcompat.app.AppCompatActivity;

/** The confirm dialog of the chat screens, built with its Builder. */
public class SimpleDialogFragment extends DemoDialogFragment {

    public static class Builder {
        private final AppCompatActivity activity;
        /**
         * The fragment is created at once, so each setter writes straight into the fields that
         * DemoDialogFragment reads in onCreateDialog. Calling show twice shows this same instance.
         */
        private final SimpleDialogFragment fragment = new SimpleDialogFragment();

        public Builder(AppCompatActivity activity) {
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            fragment.title = title;
            return this;
        }

        public Builder setOnConfirmClickListener(OnConfirmClickListener listener) {
            fragment.listener = listener;
            return this;
        }

        public Builder showCancelButton(boolean show) {
            fragment.showCancel = show;
            return this;
        }

        /**
         * Shows the fragment under the tag "dialog" in the activity's support fragment manager,
         * and returns it so the caller can dismiss it later.
         */
        public SimpleDialogFragment show() {
            fragment.show(activity.getSupportFragmentManager(), "dialog");
            return fragment;
        }
    }
}
