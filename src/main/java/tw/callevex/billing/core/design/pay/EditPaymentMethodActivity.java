package tw.callevex.billing.core.design.pay;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.RecyclerView;

import java.util.List;

import tw.callevex.billing.BillingSdk;
import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.EditPayMeta;
import tw.callevex.billing.core.database.bean.PaymentInfo;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.alert.DeletePaymentMethodDialogAdapter;
import tw.callevex.billing.core.design.basic.view.extend.SimpleListAdapter;
import tw.callevex.billing.core.design.basic.view.extend.activities.SdkConsoleActivity;
import tw.callevex.billing.core.exceptions.GeneralException;
import tw.callevex.billing.libs.dialog.DexDialogHelper;
import tw.callevex.billing.libs.utils.ImageUtils;

/***
 * 編輯付款方式
 */
public class EditPaymentMethodActivity extends SdkConsoleActivity<SdkPresenter> implements IEditPaymentMethodView {

    /***
     * 刪除付款方式的adapter
     */
    private DeletePaymentMethodAdapter deletePaymentMethodAdapter;

    /***
     * 付款方式列表
     */
    private RecyclerView rv_edit_payment_method;


    /**
     * A null activity does nothing. The account id is stored as "account_id" and is read again on
     * every refresh.
     */
    public static void startActivity(Activity activity, String accountId) {
        if (activity != null) {
            Intent intent = new Intent(activity, EditPaymentMethodActivity.class);
            intent.putExtra("account_id", accountId);
            activity.startActivity(intent);
        }
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.activity_edit_payment_method;
    }

    private View ll_all;
    private View v_back;
    private View v_empty;
    private TextView tv_empty;

    @Override
    protected void onViewCreated(Bundle savedInstanceState) {
        super.onViewCreated(savedInstanceState);

        rv_edit_payment_method = findViewById(R.id.rv_edit_payment_method);
        ll_all = findViewById(R.id.ll_all);
        v_back = findViewById(R.id.v_back);
        v_empty = findViewById(R.id.v_empty);
        tv_empty = findViewById(R.id.tv_empty);
        // The list does not take part in nested scrolling.
        rv_edit_payment_method.setNestedScrollingEnabled(false);
        // The adapter is set before refreshMeta, so the success callback always has an adapter to
        // fill.
        rv_edit_payment_method.setAdapter(deletePaymentMethodAdapter = new DeletePaymentMethodAdapter());
        // Tapping the outer area or the back view both close the page through onBackPressed.
        ll_all.setOnClickListener(this::onClick);
        v_back.setOnClickListener(this::onClick);
        refreshMeta();
    }

    /***
     * 更新
     */
    public void refreshMeta() {
        // The id comes from the launching intent, so a refresh after a delete reloads the same
        // account.
        String accountId = getIntent().getStringExtra("account_id");
        getPresenter().getEditPayMethodMeta(accountId);
    }

    /**
     * 取得付款方式後更新列表
     */
    @Override
    public void onGetEditPayMetaSuccess(EditPayMeta editPayMeta) {
        // getPayments must not be null. An empty list shows both the empty view and its message.
        List<PaymentInfo> paymentInfos = editPayMeta.getPayments();
        deletePaymentMethodAdapter.setData(paymentInfos);

        v_empty.setVisibility(paymentInfos.isEmpty() ? View.VISIBLE : View.GONE);
        tv_empty.setVisibility(paymentInfos.isEmpty() ? View.VISIBLE : View.GONE);
    }


    @Override
    public void onDeletePayMethodSuccess(PaymentInfo paymentInfo) {
        // After a delete, the whole list is fetched again rather than the item being removed
        // locally.
        refreshMeta();
        BillingSdk.showToast(getString(R.string.ID_SuccessfullyDeleted));
    }

    @Override
    public void onDeletePayMethodFailed(GeneralException ex) {
        // On failure the list is left as it was; only a toast is shown.
        BillingSdk.showToast(getString(R.string.ID_FailedToDelete));
    }

    private void onClick(View v) {
        if (v.getId() == R.id.v_back || v.getId() == R.id.ll_all) {
            onBackPressed();
        }
    }

    @Override
    protected int getRootBackGroundColor() {
        return Color.TRANSPARENT;
    }


    /***
     * 刪除付款方式
     */
    private class DeletePaymentMethodAdapter extends SimpleListAdapter<PaymentInfo> {
        /**
         * Called when RecyclerView needs a new {@link RecyclerView.ViewHolder} of the given type to represent
         * an item.
         *
         * @param parent The ViewGroup into which the new View will be added after it is bound to
         *               an adapter position.
         * @param viewType The view type of the new View.
         * @return A new ViewHolder that holds a View of the given view type.
         */
        @NonNull
        @Override
        public RecyclerView.ViewHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            return new DeletePaymentMethodViewHolder(
                    LayoutInflater.from(parent.getContext()).inflate(R.layout.layout_item_edit_payment_method, parent, false));
        }

        /**
         * Called by RecyclerView to display the data at the specified position. This method should
         * update the contents of the {@link RecyclerView.ViewHolder#itemView} to reflect the item at the given
         * position.
         *
         * <p>Note that unlike {@link android.widget.ListView}, RecyclerView will not call this method
         * again if the position of the item changes in the data set unless the item itself is
         * invalidated or the new position cannot be determined. For this reason, you should only
         * use the <code>position</code> parameter while acquiring the related data item inside
         * this method and should not keep a copy of it. If you need the position of an item later
         * on (e.g. in a click listener), use {@link RecyclerView.ViewHolder#getAdapterPosition()} which will
         * have the updated adapter position.
         *
         * Override {@link #onBindViewHolder(RecyclerView.ViewHolder, int, List)} instead if Adapter can
         * handle efficient partial bind.
         *
         * @param holder The ViewHolder which should be updated to represent the contents of the
         *        item at the given position in the data set.
         * @param position The position of the item within the adapter's data set.
         */
        @Override
        public void onBindViewHolder(@NonNull RecyclerView.ViewHolder holder, int position) {
            // Only this holder type is created, so other holders are skipped.
            if (holder instanceof DeletePaymentMethodViewHolder) {
                ((DeletePaymentMethodViewHolder) holder).setItemData(position);
            }
        }


        private class DeletePaymentMethodViewHolder extends RecyclerView.ViewHolder implements View.OnClickListener {

            private final ImageView iv_payment_method;
            private final TextView tv_payment_method_title;
            private final TextView tv_payment_method_error;
            private final View v_delete_icon;

            public DeletePaymentMethodViewHolder(@NonNull View itemView) {
                super(itemView);
                iv_payment_method = itemView.findViewById(R.id.iv_payment_method);
                tv_payment_method_title = itemView.findViewById(R.id.tv_payment_method_title);
                tv_payment_method_error = itemView.findViewById(R.id.tv_payment_method_error);
                v_delete_icon = itemView.findViewById(R.id.v_delete_icon);
                // Only the delete icon reacts to taps, not the whole row.
                v_delete_icon.setOnClickListener(this);
            }


            private void setItemData(int position) {
                PaymentInfo paymentInfo = findDataByPosition(position);

                ImageUtils.bindPhoto(paymentInfo.getPhoto(), iv_payment_method);
                tv_payment_method_title.setText(paymentInfo.getDisplayName());
                // The error text shows only for methods that cannot be used.
                tv_payment_method_error.setVisibility(paymentInfo.isEnableUse() ? View.GONE : View.VISIBLE);
                tv_payment_method_error.setText(paymentInfo.getDisplayPayStatus());
                // The tag holds the bound item, so a click uses the current row data rather than a
                // position that may have gone stale.
                itemView.setTag(paymentInfo);
            }

            @Override
            public void onClick(View v) {
                PaymentInfo paymentInfo = (PaymentInfo) itemView.getTag();
                // Deletion goes through a confirmation dialog, which gets the presenter and the
                // tapped payment.
                DexDialogHelper.with(EditPaymentMethodActivity.this)
                        .setAdapter(new DeletePaymentMethodDialogAdapter(getPresenter(), paymentInfo))
                        .show("DeletePaymentMethodDialogAdapter");
            }
        }
    }


}
