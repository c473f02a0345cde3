/*
 * Adds the spacing from a dimension resource above the item at adapter position 0 only, and leaves
 * every other item with the offsets the base decoration gives.
 */
package tw.callevex.billing.libs.others;

import android.graphics.Rect;
import android.view.View;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import tw.renteria.login.core.utils.StorageDir;

public class TopSpaceDecoration extends RecyclerView.ItemDecoration {

    private final int spaceSize;

    public TopSpaceDecoration(int r) {
        // The resource id is turned into pixels once, here, through the context held by
        // StorageDir, not on every layout pass.
        spaceSize = StorageDir.getContext().getResources().getDimensionPixelSize(r);
    }

    @Override
    public void getItemOffsets(@NonNull Rect outRect,
                               @NonNull View view,
                               @NonNull RecyclerView parent,
                               @NonNull RecyclerView.State state) {
        super.getItemOffsets(outRect, view, parent, state);
        // A view that is being removed has no adapter position (-1), so it never gets the top
        // space.
        int position = parent.getChildAdapterPosition(view);
        if (position == 0)
            outRect.top = spaceSize;
    }
}
