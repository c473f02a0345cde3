/*
 * Numeric on-screen keypad laid out as a RecyclerView grid whose cells come from a list of
 * KeyboardKey objects, by default the digits 1–9 and 0 with a blank and a delete key. Construction
 * inflates the layout, reads optional XML attributes for column count, digit colour and key
 * height, then wires a GridLayoutManager and the adapter. The adapter picks a cell layout per key
 * type, tags each cell with its key, and routes taps to onClick. A tap edits the registered
 * EditText directly when one is set; only when none is registered does it reach the
 * OnClickKeyboardListener.
 */
package tw.callevex.billing.core.widgets.keyboard;

import android.content.Context;
import android.content.res.ColorStateList;
import android.content.res.TypedArray;
import android.graphics.Color;
import android.text.Editable;
import android.util.AttributeSet;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;
import androidx.core.content.ContextCompat;
import androidx.recyclerview.widget.GridLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tw.callevex.billing.R;
import tw.callevex.billing.libs.utils.ScreenUtils;

public class CustomKeyboard extends RelativeLayout {

    /**
     * Column count used when no spanCount attribute is given; three columns lay the twelve-key
     * default list out as four rows.
     */
    private final int DEFAULT_SPAN_COUNT = 3;

    private RecyclerView gvKeyboard;

    private int spanCount = DEFAULT_SPAN_COUNT;

    /**
     * Keys in display order, read by adapter position; replaced as a whole by setKeyboardKeys.
     */
    private List<KeyboardKey> keyList = KeyboardKey.createDefault();

    private KeyboardAdapter keyboardAdapter;

    private EditText editText;

    private OnClickKeyboardListener onClickKeyboardListener;

    private ColorStateList textColor;

    /**
     * Key height in pixels, or -1 meaning BaseHolder.setHeight falls back to a tenth of the screen
     * height.
     */
    private int keyHeight;

    /**
     * The view type is the key type's int value, so getItemViewType and onCreateViewHolder stay in
     * agreement only through KeyboardKeyType's value mapping.
     */
    private class KeyboardAdapter extends RecyclerView.Adapter<RecyclerView.ViewHolder> {
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup viewGroup, int viewType) {
            // Function and delete keys share the image layout; any value that maps to TYPE_NONE
            // gets an empty cell with no click listener.
            switch (KeyboardKeyType.findKeyTypeByValue(viewType)) {
                case TYPE_FUNCTION:
                case TYPE_DELETE:
                    return new FunctionHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_custom_keyboard_item_function, viewGroup, false));
                case TYPE_NUMBER:
                    return new NumberHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_custom_keyboard_item_number, viewGroup, false));
                default:
                    return new NoneHolder(LayoutInflater.from(viewGroup.getContext()).inflate(R.layout.layout_custom_keyboard_item_none, viewGroup, false));
            }
        }

        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder viewHolder, int i) {
            final KeyboardKey key = keyList.get(i);
            // The tag is the only link from a clicked view back to its key; onClick reads it, so
            // it must be set on every bind, including for recycled views.
            viewHolder.itemView.setTag(key);
            if (viewHolder instanceof BaseHolder) {
                ((BaseHolder) viewHolder).setHeight();
            }
            if (viewHolder instanceof NumberHolder) {
                ((NumberHolder) viewHolder).setNumber(key.getNumber());
            } else if (viewHolder instanceof FunctionHolder) {
                ((FunctionHolder) viewHolder).setFunctionImage(key.getImageRes());
            }
        }

        @Override
        public int getItemViewType(int i) {
            return keyList.get(i).getKeyType().getValue();
        }

        @Override
        public int getItemCount() {
            // An unset list counts as zero cells.
            return keyList == null ? 0 : keyList.size();
        }

        /**
         * With an EditText registered, a number key appends its digit and delete removes the last
         * character, so "123" becomes "12"; function and blank keys then change nothing. The
         * listener is consulted only when no EditText is registered.
         */
        public void onClick(View view) {
            final KeyboardKey key = (KeyboardKey) view.getTag();
            if (editText != null) {
                final Editable editable = editText.getText();
                switch (key.getKeyType()) {
                    case TYPE_NUMBER:
                        editable.append(key.getNumber());
                        break;
                    case TYPE_DELETE:
                        final int length = editable.length();
                        // Guards the empty text, where delete(-1, 0) would be out of range.
                        if (length > 0) {
                            editable.delete(length - 1, length);
                        }
                        break;
                }
            } else {
                if (onClickKeyboardListener != null) {
                    onClickKeyboardListener.onKeyDown(key);
                }
            }
        }

        private class FunctionHolder extends BaseHolder {

            private ImageView ivFunction;

            public FunctionHolder(View itemView) {
                super(itemView);
                ivFunction = itemView.findViewById(R.id.ivFunction);
                itemView.setOnClickListener(KeyboardAdapter.this::onClick);
            }

            public void setFunctionImage(int image) {
                // isEnabled here is the keyboard's own state, so a disabled keyboard disables
                // every cell on its next bind; setEnabled forces that rebind.
                itemView.setEnabled(isEnabled());
                ivFunction.setEnabled(isEnabled());
                ivFunction.setImageDrawable(ContextCompat.getDrawable(itemView.getContext(), image));
            }
        }

        private class NumberHolder extends BaseHolder {

            private TextView tvKey;

            public NumberHolder(View itemView) {
                super(itemView);
                tvKey = itemView.findViewById(R.id.tv_keyboard_keys);
                // textColor must already be resolved, which initKeyboardView does before it
                // creates the adapter.
                tvKey.setTextColor(textColor);
                itemView.setOnClickListener(KeyboardAdapter.this::onClick);
            }

            void setNumber(String number) {
                itemView.setEnabled(isEnabled());
                tvKey.setEnabled(isEnabled());
                tvKey.setText(number);
            }
        }

        private class NoneHolder extends BaseHolder {
            public NoneHolder(View itemView) {
                super(itemView);
            }
        }

        private class BaseHolder extends RecyclerView.ViewHolder {
            public BaseHolder(View itemView) {
                super(itemView);
            }

            /**
             * Changes the height on the existing layout params; with keyHeight at -1 and
             * ScreenUtils.getScreenHeight() returning 1920, each cell becomes 192 pixels tall.
             */
            public void setHeight() {
                if (keyHeight != -1) {
                    itemView.getLayoutParams().height = keyHeight;
                } else {
                    itemView.getLayoutParams().height = ScreenUtils.getScreenHeight() / 10;
                }
            }
        }

    }

    public interface OnClickKeyboardListener {
        void onKeyDown(KeyboardKey key);
    }

    public CustomKeyboard(Context context) {
        super(context);
        // These defaults stand when no attributes are given; initKeyboardView overwrites them only
        // when an AttributeSet is present.
        textColor = ColorStateList.valueOf(Color.WHITE);
        keyHeight = -1;
        initKeyboardView(null);
    }

    public CustomKeyboard(Context context, @Nullable AttributeSet attrs) {
        super(context, attrs);
        textColor = ColorStateList.valueOf(Color.WHITE);
        keyHeight = -1;
        initKeyboardView(attrs);
    }

    public CustomKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr) {
        super(context, attrs, defStyleAttr);
        textColor = ColorStateList.valueOf(Color.WHITE);
        keyHeight = -1;
        initKeyboardView(attrs);
    }

    public CustomKeyboard(Context context, @Nullable AttributeSet attrs, int defStyleAttr, int defStyleRes) {
        super(context, attrs, defStyleAttr, defStyleRes);
        textColor = ColorStateList.valueOf(Color.WHITE);
        keyHeight = -1;
        initKeyboardView(attrs);
    }

    /**
     * Attributes are read before the layout manager and adapter are built because spanCount sizes
     * the grid and textColor is applied as number cells are created. Without a numberKeyColor
     * attribute the colour falls back to the selector resource, not the constructors' white.
     */
    private void initKeyboardView(AttributeSet attrs) {
        inflate(getContext(), R.layout.layout_custom_keyboard, this);
        if (attrs != null) {
            final TypedArray typedArray = getContext().obtainStyledAttributes(attrs, R.styleable.CustomKeyboard);
            spanCount = typedArray.getInteger(R.styleable.CustomKeyboard_spanCount, DEFAULT_SPAN_COUNT);
            textColor = ContextCompat.getColorStateList(getContext(), typedArray.getResourceId(R.styleable.CustomKeyboard_numberKeyColor, R.color.selector_keyboard_button_text));
            keyHeight = typedArray.getDimensionPixelSize(R.styleable.CustomKeyboard_keyHeight, -1);
            typedArray.recycle();
        }
        gvKeyboard = findViewById(R.id.rv_keyboard);
        gvKeyboard.setLayoutManager(new GridLayoutManager(getContext(), spanCount));
        keyboardAdapter = new KeyboardAdapter();
        gvKeyboard.setAdapter(keyboardAdapter);
    }

    @Override
    public void setEnabled(boolean enabled) {
        super.setEnabled(enabled);
        // Rebinding every cell is what pushes the new enabled state into the holders.
        keyboardAdapter.notifyDataSetChanged();
    }

    public void registerEditText(EditText editText) {
        this.editText = editText;
    }

    public void setOnClickKeyboardListener(OnClickKeyboardListener onClickKeyboardListener) {
        this.onClickKeyboardListener = onClickKeyboardListener;
    }

    /**
     * The list is used as given and all cells are rebound; its length and order define the grid
     * directly.
     */
    public void setKeyboardKeys(List<KeyboardKey> keyList) {
        this.keyList = keyList;
        keyboardAdapter.notifyDataSetChanged();
    }
}
