/*
 * Holds a tab's id and fragment class, plus the fragment instance and arguments Bundle that
 * TabManager fills in: the fragment on first show, the extras through selectWithExtras.
 */
package tw.callevex.billing.libs.tabs;

import android.os.Bundle;

import androidx.annotation.Nullable;
import androidx.fragment.app.Fragment;

public class Tab {

    int id;
    Class<? extends Fragment> fragmentClass;
    @Nullable
    Fragment fragment;
    @Nullable
    Bundle extras;

    Tab(int id, Class<? extends Fragment> fragmentClass) {
        this.id = id;
        this.fragmentClass = fragmentClass;
    }

    public int getId() {
        return this.id;
    }

    public Fragment getFragment() {
        return fragment;
    }

    public static Tab create(int id, Class<? extends Fragment> fragmentClass) {
        return new Tab(id, fragmentClass);
    }
}
