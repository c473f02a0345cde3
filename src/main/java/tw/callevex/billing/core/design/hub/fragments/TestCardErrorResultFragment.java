/*
 * Shows a failed test card result, its image and error message, and closes its host without
 * animation when the page is tapped.
 */
package tw.callevex.billing.core.design.hub.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.libs.utils.ImageUtils;

/**
 * 測試卡失敗結果的Fragment：顯示錯誤訊息，由使用者點擊關閉
 */
public class TestCardErrorResultFragment extends SdkConsoleFragment<SdkPresenter> {

    private TestCardResult result;

    private ImageView iv_icon;
    private TextView tv_title;

    public static TestCardErrorResultFragment newInstance(TestCardResult result) {
        TestCardErrorResultFragment fragment = new TestCardErrorResultFragment();
        // The result is read only in onViewAttached, so it must be set before the view is created.
        fragment.result = result;
        return fragment;
    }

    @Override
    protected boolean isReplace() {
        return true;
    }

    @Override
    protected int getLayoutID() {
        return R.layout.fragment_test_card_result;
    }

    @Override
    protected void onViewAttached() {
        super.onViewAttached();
        iv_icon = findViewById(R.id.iv_icon);
        tv_title = findViewById(R.id.tv_title);
        ImageUtils.bindPhoto(result.getPhoto(), iv_icon);
        // Unlike a success, the error stays until it is read and tapped away.
        tv_title.setText(result.getErrorMessage());
        // getView gives the holder built in onCreateView, so a tap anywhere on the page closes it.
        getView().setOnClickListener(v -> finishWithNoTransition());
    }

    @Override
    protected void onPresenterAndSubViewReady() {

    }
}
