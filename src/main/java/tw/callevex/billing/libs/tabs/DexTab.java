/*
 * Lazily builds one process-wide TabManagerRetriever and hands it out through with(); the holder
 * is created once and reused for every later call.
 */
package tw.callevex.billing.libs.tabs;

import android.content.Context;

import androidx.annotation.NonNull;

public class DexTab {

    private static volatile DexTab dexTab;

    private TabManagerRetriever tabManagerRetriever;

    /**
     * Double-checked locking on the volatile field: only the first caller's context is used, and
     * the retriever keeps that context's application context.
     */
    private static DexTab get(@NonNull Context context) {
        if (dexTab == null) {
            synchronized (DexTab.class) {
                if (dexTab == null) {
                    dexTab = new DexTab(new TabManagerRetriever(context));
                }
            }
        }
        return dexTab;
    }

    DexTab(TabManagerRetriever tabManagerRetriever) {
        this.tabManagerRetriever = tabManagerRetriever;
    }

    private TabManagerRetriever getTabManagerRetriever() {
        return this.tabManagerRetriever;
    }

    @NonNull
    public static TabManagerRetriever with(Context context) {
        final DexTab dexTab = get(context);
        return dexTab.getTabManagerRetriever();
    }
}
