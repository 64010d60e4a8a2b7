// What the Android build generates from res/layout/activity_facts_auth.xml.
package com.renbera.general.databinding;

import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.databinding.ViewDataBinding;

import com.renbera.general.R;

/**
 * Finds the sign-in layout's views by id once and keeps them as fields.
 */
public final class ActivityFactsAuthBinding extends ViewDataBinding {
    public final TextView loginError;
    public final ProgressBar progressBar;

    private ActivityFactsAuthBinding(View root) {
        super(root);
        // findViewById returns null when the layout lacks that id, so these fields can be null.
        loginError = root.findViewById(R.id.login_error);
        progressBar = root.findViewById(R.id.progress_bar);
    }

    public static ActivityFactsAuthBinding inflate(LayoutInflater inflater, ViewGroup parent, boolean attachToParent) {
        // Inflates without attaching so parent supplies the layout params. The view is added
        // afterwards only when asked, so parent may be null only when attachToParent is false.
        View root = inflater.inflate(R.layout.activity_facts_auth, parent, false);
        if (attachToParent) {
            parent.addView(root);
        }
        return bind(root);
    }

    /**
     * Looks up the views under the given root.
     */
    public static ActivityFactsAuthBinding bind(View view) {
        return new ActivityFactsAuthBinding(view);
    }
}
