package com.lorvilix.russian.MisharyRashidYasinSurah;

import android.content.Context;
import android.support.v7.preference.CheckBoxPreference;
import android.support.v7.preference.PreferenceViewHolder;
import android.util.AttributeSet;
import android.widget.TextView;

/**
 * Checkbox preference whose title is not limited to a single line.
 */
public class CustomCheckboxPreference extends CheckBoxPreference {

    /**
     * Construct a new CustomCheckBoxPreference with the given style options.
     *
     * @param context The Context in which the preference is running,
     *                used to access resources and the shared preferences.
     * @param attrs   The attribute set containing the attributes to be parsed
     *                inside the <code>&lt;Preference&gt;</code> tag,
     *                such as <code>title</code> and <code>summary</code>.
     *                This may be null if styling with defaults.
     * @param defStyle The default style resource ID, specifying the
     *                 default style attributes that apply
     *                 unless overridden in the <code>attrs</code>.
     *                 Specify 0 to have no special style override.
     */
    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyle) {
        super(context, attrs, defStyle);
    }

    /**
     * Construct a new CustomCheckBoxPreference with the given style options.
     *
     * @param context The Context in which the preference is running, used to access
     *                resources and the shared preferences.
     * @param attrs   The attribute set containing the attributes to be parsed inside the
     *                <code>&lt;Preference&gt;</code> tag, such as <code>title</code> and <code>summary</code>.
     *                This may be null if styling with defaults.
     * @param defStyleAttr An attribute in the current theme that contains a reference to a
     *                     style resource that holds default values for the view. Can be 0 to
     *                     not look for defaults.
     * @param defStyleRes A resource identifier of a style resource that supplies default values
     *                    for the view. Can be 0 to not look for defaults.
     */
    public CustomCheckboxPreference(Context context, AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
    }

    /**
     * Construct a new CustomCheckBoxPreference with the given style options.
     *
     * @param context The Context in which the preference is running,
     *                used to access resources and the shared preferences.
     * @param attrs   The attribute set containing the attributes to be parsed
     *                inside the <code>&lt;Preference&gt;</code> tag,
     *                such as <code>title</code> and <code>summary</code>.
     *                This may be null if styling with defaults.
     */
    public CustomCheckboxPreference(Context context, AttributeSet attrs) {
        super(context, attrs);
    }

    /**
     * Construct a new CustomCheckBoxPreference with the given style options.
     *
     * @param context The Context in which the preference is running,
     *                used to access resources and the shared preferences.
     */
    public CustomCheckboxPreference(Context context) {
        super(context);
    }

    /** Overridden so that the title TextView may wrap over several lines.
     */
    @Override
    public final void onBindViewHolder(PreferenceViewHolder holder) {
        // The base binding runs first, so the title text is set before wrapping is changed.
        super.onBindViewHolder(holder);

        // The title view can be missing from a custom layout, hence the null check.
        TextView titleView = (TextView) holder.findViewById(android.R.id.title);
        if (titleView != null) {
            // Applied on every bind, so each holder the list reuses gets wrapping too.
            titleView.setSingleLine(false);
        }
    }
}
