package tw.callevex.billing.libs.bottomsheet;

import androidx.fragment.app.FragmentManager;

/**
 * Shows sheets on one FragmentManager through the manager, which shows only one sheet per tag.
 */
public class SheetBuilder {

    private final BottomSheetManger manager;
    private final FragmentManager fragmentManager;
    private boolean immersive;

    SheetBuilder(BottomSheetManger manager, FragmentManager fragmentManager) {
        this.manager = manager;
        this.fragmentManager = fragmentManager;
    }

    /**
     * The sheet lets the activity keep focus and take the touches outside it (full screen games).
     */
    public SheetBuilder setImmersive(boolean immersive) {
        this.immersive = immersive;
        return this;
    }

    public void show(DexBottomSheetDialogFragment sheet, String tag) {
        sheet.manager = manager;
        sheet.immersive = immersive;
        manager.trackAndShow(sheet, fragmentManager, tag);
    }
}
