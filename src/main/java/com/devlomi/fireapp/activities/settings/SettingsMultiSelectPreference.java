/*
 * Multi-select list preference whose summary names the chosen media kinds instead of the raw
 * stored codes. The summary is rebuilt whenever the preference reports a change or loads its
 * initial value. Each stored code from "0" to "3" is mapped to a localized label, and an empty
 * selection shows a fixed placeholder string.
 */
package com.devlomi.fireapp.activities.settings;

import android.content.Context;
import android.util.AttributeSet;

import androidx.preference.MultiSelectListPreference;

import com.devlomi.fireapp.utils.StringUtils;
import com.itbooh.minichat.R;

public class SettingsMultiSelectPreference extends MultiSelectListPreference {
    /**
     * Kept for the string lookups in updateSummary.
     */
    Context context;

    public SettingsMultiSelectPreference(Context context) {
        super(context);
        storeContext(context);
        // At construction the values may not be loaded yet; onSetInitialValue rebuilds the summary
        // once the stored set is read.
        updateSummary();
    }

    public SettingsMultiSelectPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
        storeContext(context);
        updateSummary();
    }

    private void storeContext(Context context) {
        this.context = context;
    }

    private void updateSummary() {
        if (getValues().isEmpty()) {
            setSummary(R.string.no_media_summary);
        } else {
            String summary = "";
            // Labels follow the set's iteration order, not code order; codes outside "0" to "3"
            // add nothing. For example, {"0","2"} builds "Photos , Videos , " before trimming.
            for (String v : getValues()) {
                if (v.equals("0"))
                    summary += context.getString(R.string.photos) + " , ";

                if (v.equals("1"))
                    summary += context.getString(R.string.audio) + " , ";

                if (v.equals("2"))
                    summary += context.getString(R.string.videos) + " , ";

                if (v.equals("3")) {
                    summary += context.getString(R.string.files) + " , ";
                }
            }

            // The trailing " , " left after the last label goes to StringUtils.trimSeparator along
            // with the same separator.
            summary = StringUtils.trimSeparator(summary, " , ");
            setSummary(summary);
        }
    }

    @Override
    protected void notifyChanged() {
        // Rebuilds the summary after any change notification, so a new selection shows at once.
        super.notifyChanged();
        updateSummary();
    }

    @Override
    protected void onSetInitialValue(Object defaultValue) {
        super.onSetInitialValue(defaultValue);
        updateSummary();
    }
}
