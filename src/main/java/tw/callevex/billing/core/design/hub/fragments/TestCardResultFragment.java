package tw.callevex.billing.core.design.hub.fragments;

import android.widget.ImageView;
import android.widget.TextView;

import io.reactivex.android.schedulers.AndroidSchedulers;

import java.util.concurrent.TimeUnit;

import tw.callevex.billing.R;
import tw.callevex.billing.core.beans.TestCardResult;
import tw.callevex.billing.core.design.SdkPresenter;
import tw.callevex.billing.core.design.basic.view.extend.fragments.SdkConsoleFragment;
import tw.callevex.billing.libs.utils.ImageUtils;

/**
 * 測試卡結果的Fragment
 */
public class TestCardResultFragment extends SdkConsoleFragment<SdkPresenter> {

    /**
     * 測試卡的結果
     */
    private TestCardResult result;

    /**
     * 圖片
     */
    private ImageView iv_icon;
    /**
     * 描述
     */
    private TextView tv_title;

    /**
     * @param result 結果
     * @return TestCardResultFragment
     */
    public static TestCardResultFragment newInstance(TestCardResult result) {
        // The result is kept in a plain field and is not put into fragment arguments. Create the
        // fragment only through this method; a recreated fragment has no result and only closes itself.
        TestCardResultFragment fragment =  new TestCardResultFragment();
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
        // The icon and the message both come from the result given to newInstance.
        if (result != null) {
            ImageUtils.bindPhoto(result.getPhoto(), iv_icon);
            tv_title.setText(result.getDisplayMessage());
        }
        // The fragment closes itself 1500 ms after the result is shown, with no user action. The
        // delay is scheduled on the main thread.
        AndroidSchedulers.mainThread().scheduleDirect(new Runnable() {
            @Override
            public void run() {
                finishWithNoTransition();
            }
        }, 1500, TimeUnit.MILLISECONDS);
    }

    @Override
    protected void onPresenterAndSubViewReady() {

    }
}
